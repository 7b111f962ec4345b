// Stand-in for Tencent's TRTC SDK: the served one needs its Android native libraries and Tencent's cloud.
// One cloud per process: it keeps what it is told in state, answers room entry as the cloud would, and lets the
// host make a remote party enter or leave the room.
package com.tencent.trtc;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Nothing is sent, captured or rendered here: each setting and view is only recorded in state, and
 * enterRoom answers at once on the caller's thread, whereas Tencent's TRTCCloud streams through
 * its cloud and calls onEnterRoom later. The public state map and remoteUser have no counterpart
 * in the real class.
 */
public class TRTCCloud {
    /** The cloud's error for missing or invalid room parameters. */
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static TRTCCloud instance;
    public static boolean consoleEnabled;
    public final Map<String, Object> state = new TreeMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.currentTimeMillis();
        if (params == null || params.sdkAppId == 0 || params.roomId == 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            listener.onError(ERR_ENTER_ROOM_PARAM_NULL, "enter room: missing or invalid parameters", null);
            listener.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
            return;
        }
        room = params;
        state.put("room", params.roomId + " as " + params.userId + ", scene " + scene);
        listener.onEnterRoom(System.currentTimeMillis() - start);
    }

    public void exitRoom() {
        room = null;
        state.remove("room");
        if (listener != null) listener.onExitRoom(0);
    }

    /** A remote party enters or leaves the current room. */
    public void remoteUser(String userId, boolean enter) {
        if (room == null || listener == null) return;
        if (enter) listener.onRemoteUserEnterRoom(userId);
        else listener.onRemoteUserLeaveRoom(userId, 0);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        state.put("videoEncoderParam", param);
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) {
        state.put("smallVideoStream", enable);
        state.put("smallVideoEncParam", param);
        return 0;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        state.put("autoRecvAudio", autoRecvAudio);
        state.put("autoRecvVideo", autoRecvVideo);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        state.put("muteRemoteAudio " + userId, mute);
    }

    public void setRemoteViewFillMode(String userId, int mode) {
        state.put("remoteViewFillMode " + userId, mode);
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        state.put("remoteViewRotation " + userId, rotation);
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
        state.put("remoteVideoStreamType " + userId, streamType);
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        state.put("priorRemoteVideoStreamType", streamType);
    }

    public void setLocalViewFillMode(int mode) {
        state.put("localViewFillMode", mode);
    }

    public void setLocalViewRotation(int rotation) {
        state.put("localViewRotation", rotation);
    }

    public void setLocalViewMirror(int mirrorType) {
        state.put("localViewMirror", mirrorType);
    }

    public void startLocalAudio() {
        state.put("localAudio", true);
    }

    public void stopLocalAudio() {
        state.put("localAudio", false);
    }

    public void setSystemVolumeType(int type) {
        state.put("systemVolumeType", type);
    }

    public void enableAudioEarMonitoring(boolean enable) {
        state.put("audioEarMonitoring", enable);
    }

    public void setAudioRoute(int route) {
        state.put("audioRoute", route == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER ? "speaker" : "earpiece");
    }

    public void switchCamera() {
        state.put("frontCamera", Boolean.FALSE.equals(state.get("frontCamera")));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        state.put("frontCamera", frontCamera);
        state.put("localPreview", view);
    }

    public void stopLocalPreview() {
        state.remove("localPreview");
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        state.put("remoteView " + userId, view);
    }

    public void stopRemoteView(String userId) {
        state.remove("remoteView " + userId);
    }
}
