/*
 * Bridges the Flutter "dim_trtc" method channel to the TRTC SDK and registers the
 * "dim_trtc/dim_video" platform view type. registerWith builds the plugin and installs it as the
 * channel handler. onMethodCall then sends each call by name to a private helper. Each helper
 * reads its named arguments through TrtcUtil.getParam, calls the matching TRTCCloud method on the
 * instance held in mTRTCCloud, and replies success with null. enterRoom re-fetches that instance,
 * attaches a listener built from the stored context and channel, and applies fixed encoder
 * settings before entering the room, so those steps precede each entry.
 */
package com.callanex.dim_trtc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Handles the "dim_trtc" channel by forwarding each call to the shared TRTCCloud, taken at
 * registration so that settings the SDK wants before entering a room can be made first.
 */
public class DimTrtcPlugin implements MethodCallHandler {

    /**
     * Kept so that enterRoom can re-fetch the shared instance and build its listener.
     */
    private Context mContext;
    private TRTCCloud mTRTCCloud;
    /**
     * The same channel that dispatches to this handler; enterRoom passes it to each new listener.
     */
    private MethodChannel mChannel;

    /**
     * The messenger and registry arguments are accepted but not stored; only the context and
     * channel are kept.
     */
    private DimTrtcPlugin(BinaryMessenger messenger, Context context, MethodChannel channel, PlatformViewRegistry registry) {
        this.mContext = context;
        // Console logging is switched off through the static setter before the shared instance is
        // first obtained.
        TRTCCloud.setConsoleEnabled(false);
        this.mChannel = channel;
        mTRTCCloud = TRTCCloud.sharedInstance(context);
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {
        // The channel name must match the one the Dart side opens, or no call reaches
        // onMethodCall.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "dim_trtc");
        channel.setMethodCallHandler(new DimTrtcPlugin(registrar.messenger(), registrar.context(), channel, registrar.platformViewRegistry()));
        // Dart widgets create VideoView surfaces by this view type string, through a factory that
        // gets the activity rather than the application context.
        registrar.platformViewRegistry().registerViewFactory("dim_trtc/dim_video", new VideoViewFactory(registrar.messenger(), registrar.activity()));
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Any method name not listed below is answered with notImplemented, so Dart sees a
        // missing-plugin error rather than a silent success.
        switch (call.method) {
            case "enterRoom":
                enterRoom(call, result);
                break;
            case "exitRoom":
                exitRoom(result);
                break;
            case "setDefaultStreamRecvMode":
                setDefaultStreamRecvMode(call, result);
                break;
            case "muteRemoteAudio":
                muteRemoteAudio(call, result);
                break;
            case "setRemoteViewFillMode":
                setRemoteViewFillMode(call, result);
                break;
            case "setRemoteViewRotation":
                setRemoteViewRotation(call, result);
                break;
            case "setLocalViewFillMode":
                setLocalViewFillMode(call, result);
                break;
            case "startLocalAudio":
                startLocalAudio(call, result);
                break;
            case "stopLocalAudio":
                stopLocalAudio(call, result);
                break;
            case "setLocalViewRotation":
                setLocalViewRotation(call, result);
                break;
            case "setLocalViewMirror":
                setLocalViewMirror(call, result);
                break;
            case "setPriorRemoteVideoStreamType":
                setPriorRemoteVideoStreamType(call, result);
                break;
            case "setRemoteVideoStreamType":
                setRemoteVideoStreamType(call, result);
                break;
            case "switchCamera":
                switchCamera(call, result);
                break;
            case "enableEncSmallVideoStream":
                enableEncSmallVideoStream(call, result);
                break;
            case "setSystemVolumeType":
                setSystemVolumeType(call, result);
                break;
            case "enableAudioEarMonitoring":
                enableAudioEarMonitoring(call, result);
                break;
            case "setAudioRoute":
                setAudioRoute(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * If any of the four arguments is missing or null, getParam replies with an error and throws,
     * so the room is never entered and no success is sent.
     */
    private void enterRoom(MethodCall call, Result result) {
        mTRTCCloud = TRTCCloud.sharedInstance(mContext);
        // A new listener replaces the previous one on every entry, and it is set before enterRoom
        // so that callbacks raised while entering are delivered.
        mTRTCCloud.setListener(new CustomTRTCCloudListener(mContext, mChannel));
        // Encoder settings are applied before entering, so each entry starts with the same fixed
        // values.
        initVideoEncoderParam();

        // Each getParam result is unboxed or cast to the type of the field it is assigned to, so
        // Dart must send app_id and room_id as integers and user_id and user_sign as strings.
        TRTCCloudDef.TRTCParams param = new TRTCCloudDef.TRTCParams();
        param.sdkAppId = TrtcUtil.getParam(call, result, "app_id");
        param.userId = TrtcUtil.getParam(call, result, "user_id");
        param.userSig = TrtcUtil.getParam(call, result, "user_sign");
        param.roomId = TrtcUtil.getParam(call, result, "room_id");
        // The video-call scene is fixed here; Dart cannot choose another scene.
        mTRTCCloud.enterRoom(param, TRTCCloudDef.TRTCAppSceneVideoCall);
        // Replies as soon as the SDK call returns; whether the room was actually entered is not
        // awaited here.
        result.success(null);
    }

    private void exitRoom(Result result) {
        mTRTCCloud.exitRoom();
        result.success(null);
    }

    private void setDefaultStreamRecvMode(MethodCall call, Result result) {
        // Both flags are unboxed from Boolean, so each must be present; getParam stops the call
        // first if either is null.
        boolean autoRecvAudio = TrtcUtil.getParam(call, result, "autoRecvAudio");
        boolean autoRecvVideo = TrtcUtil.getParam(call, result, "autoRecvVideo");
        mTRTCCloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        result.success(null);
    }

    private void muteRemoteAudio(MethodCall call, Result result) {
        String userId = TrtcUtil.getParam(call, result, "user_id");
        boolean mute = TrtcUtil.getParam(call, result, "mute");
        mTRTCCloud.muteRemoteAudio(userId, mute);
        result.success(null);
    }

    private void setRemoteViewFillMode(MethodCall call, Result result) {
        String userId = TrtcUtil.getParam(call, result, "user_id");
        // The mode integer is passed to the SDK unchanged; any mapping from names to values is
        // left to the Dart side.
        int mode = TrtcUtil.getParam(call, result, "mode");
        mTRTCCloud.setRemoteViewFillMode(userId, mode);
        result.success(null);
    }

    private void setLocalViewFillMode(MethodCall call, Result result) {
        int mode = TrtcUtil.getParam(call, result, "mode");
        mTRTCCloud.setLocalViewFillMode(mode);
        result.success(null);
    }

    private void startLocalAudio(MethodCall call, Result result) {
        mTRTCCloud.startLocalAudio();
        result.success(null);
    }

    private void stopLocalAudio(MethodCall call, Result result) {
        mTRTCCloud.stopLocalAudio();
        result.success(null);
    }

    private void setLocalViewRotation(MethodCall call, Result result) {
        int rotation = TrtcUtil.getParam(call, result, "rotation");
        mTRTCCloud.setLocalViewRotation(rotation);
        result.success(null);
    }

    private void setRemoteViewRotation(MethodCall call, Result result) {
        String userId = TrtcUtil.getParam(call, result, "user_id");
        int rotation = TrtcUtil.getParam(call, result, "rotation");
        mTRTCCloud.setRemoteViewRotation(userId, rotation);
        result.success(null);
    }

    private void setLocalViewMirror(MethodCall call, Result result) {
        int mirrorType = TrtcUtil.getParam(call, result, "mirrorType");
        mTRTCCloud.setLocalViewMirror(mirrorType);
        result.success(null);
    }

    private void setPriorRemoteVideoStreamType(MethodCall call, Result result) {
        // Sets which stream type is preferred for remote users by default, while
        // setRemoteVideoStreamType below sets it for one user.
        int streamType = TrtcUtil.getParam(call, result, "streamType");
        mTRTCCloud.setPriorRemoteVideoStreamType(streamType);

        result.success(null);
    }

    private void switchCamera(MethodCall call, Result result) {
        mTRTCCloud.switchCamera();
        result.success(null);
    }

    private void enableEncSmallVideoStream(MethodCall call, Result result) {
        boolean enable = TrtcUtil.getParam(call, result, "enable");
        // The encoder parameters arrive as a JSON string rather than a map.
        String smallVideoEncParam = TrtcUtil.getParam(call, result, "smallVideoEncParam");

        // fastjson maps JSON keys onto TRTCVideoEncParam fields by name, so a string like
        // {"videoFps":15,"videoBitrate":300} sets just those two fields and leaves the others at
        // their defaults.
        mTRTCCloud.enableEncSmallVideoStream(enable, JSON.parseObject(smallVideoEncParam, TRTCCloudDef.TRTCVideoEncParam.class));
        result.success(null);
    }

    private void setRemoteVideoStreamType(MethodCall call, Result result) {
        String userId = TrtcUtil.getParam(call, result, "user_id");
        int streamType = TrtcUtil.getParam(call, result, "streamType");
        mTRTCCloud.setRemoteVideoStreamType(userId, streamType);
        result.success(null);
    }

    private void setSystemVolumeType(MethodCall call, Result result) {
        int type = TrtcUtil.getParam(call, result, "type");
        mTRTCCloud.setSystemVolumeType(type);
        result.success(null);
    }

    private void enableAudioEarMonitoring(MethodCall call, MethodChannel.Result result) {
        boolean enable = TrtcUtil.getParam(call, result, "enable");
        mTRTCCloud.enableAudioEarMonitoring(enable);
        result.success(null);
    }

    private void setAudioRoute(MethodCall call, MethodChannel.Result result) {
        // The key is "enable" even though it chooses the route: true routes audio to the speaker
        // and false to the earpiece.
        boolean speaker = TrtcUtil.getParam(call, result, "enable");
        if (speaker) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        } else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        }

        result.success(null);
    }

    /**
     * Called only from enterRoom; it sets 24 fps, a bitrate of 1200 and portrait mode, and lets
     * the SDK adjust the resolution.
     */
    private void initVideoEncoderParam() {
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        videoEncParam.enableAdjustRes = true;
        videoEncParam.videoFps = 24;
        videoEncParam.videoResolution = 112;
        videoEncParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        videoEncParam.videoBitrate = 1200;
        mTRTCCloud.setVideoEncoderParam(videoEncParam);
    }
}
