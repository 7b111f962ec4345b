/*
 * Builds a VideoView for each dim_video platform view that Flutter asks for, passing it the
 * registering activity and the messenger.
 */
package com.callanex.dim_trtc;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the VideoView for each "dim_trtc/dim_video" platform view, in the activity that registered the plugin.
 */
public class VideoViewFactory extends PlatformViewFactory {
    private final BinaryMessenger mMessenger;
    private final Activity mActivity;

    public VideoViewFactory(BinaryMessenger messenger, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.mMessenger = messenger;
        this.mActivity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The Context argument is ignored in favour of the stored activity. The creation arguments
        // are cast to a map without a check, and null stays null.
        return new VideoView(mActivity, mMessenger, viewId, (Map<String, Object>) args);
    }
}
