/*
 * Native video surface behind each Dart platform view. Each instance opens its own channel named
 * "dim_video" plus its view id, so id 3 listens on "dim_video3". It renders either a remote user's
 * stream or the local camera preview into one TXCloudVideoView through the shared TRTCCloud. It
 * records what it started so that dispose can stop it, and it forwards taps on the view to Dart.
 */
package com.callanex.dim_trtc;

import android.content.Context;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class VideoView implements PlatformView, MethodChannel.MethodCallHandler, View.OnClickListener {
    private final TXCloudVideoView mVView;
    private final MethodChannel mChannel;
    private TRTCCloud mTRTCCloud;
    private final Context mContext;
    /**
     * The user whose stream was last started here, or null once stopped; if a second user is
     * started, only the latest is remembered.
     */
    private String mRemoteUserId;
    /**
     * True between startLocalPreview and stopLocalPreview, so that dispose stops a preview only if
     * this view still shows one.
     */
    private boolean mLocalPreview;

    VideoView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.mContext = context;
        mChannel = new MethodChannel(messenger, "dim_video" + id);
        mChannel.setMethodCallHandler(this);
        mTRTCCloud = TRTCCloud.sharedInstance(mContext);
        mVView = new TXCloudVideoView(mContext);
        mVView.setOnClickListener(this);
    }

    @Override
    public void dispose() {
        // The handler is cleared first, so no Dart call can start rendering again while the view
        // is being torn down.
        mChannel.setMethodCallHandler(null);
        if (mRemoteUserId != null) mTRTCCloud.stopRemoteView(mRemoteUserId);
        if (mLocalPreview) mTRTCCloud.stopLocalPreview();
    }

    @Override
    public View getView() {
        return mVView;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "startRemoteView":
                startRemoteView(methodCall, result);
                break;
            case "stopRemoteView":
                stopRemoteView(methodCall, result);
                break;
            case "startLocalPreview":
                startLocalPreview(methodCall, result);
                break;
            case "stopLocalPreview":
                stopLocalPreview(methodCall, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void startRemoteView(MethodCall call, MethodChannel.Result result) {
        String userId = call.argument("user_id");
        // The fill mode is reset to 0 before every start, so it overrides any mode set earlier
        // through the plugin channel.
        mTRTCCloud.setRemoteViewFillMode(userId, 0);
        mTRTCCloud.startRemoteView(userId, mVView);
        mRemoteUserId = userId;
        result.success(null);
    }

    private void stopRemoteView(MethodCall call, MethodChannel.Result result) {
        String userId = call.argument("user_id");
        mTRTCCloud.stopRemoteView(userId);
        mRemoteUserId = null;
        result.success(null);
    }

    private void startLocalPreview(MethodCall call, MethodChannel.Result result) {
        // Unboxing a missing frontCamera argument fails here, before any SDK call is made.
        boolean frontCamera = call.argument("frontCamera");
        // As with remote views, the local fill mode is forced to 0 each time a preview starts.
        mTRTCCloud.setLocalViewFillMode(0);
        mTRTCCloud.startLocalPreview(frontCamera, mVView);
        mLocalPreview = true;
        result.success(null);
    }

    private void stopLocalPreview(MethodCall call, MethodChannel.Result result) {
        mTRTCCloud.stopLocalPreview();
        mLocalPreview = false;
        result.success(null);
    }

    @Override
    public void onClick(View v) {
        // Sends "onClick" with no arguments over this view's own channel, so Dart can tell which
        // view was tapped by the channel it listens on.
        mChannel.invokeMethod("onClick", null);
    }
}
