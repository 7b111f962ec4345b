/*
 * Builds a BmapView for each map platform view that Flutter asks for, passing it the registering
 * activity and the messenger.
 */
package com.example.baidu_map;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the BmapView for each "com.example.baidu_map/baidu_map" platform view, in the registering activity.
 */
public class BmapViewFactory extends PlatformViewFactory {
    private final BinaryMessenger mMessenger;
    private final Activity mActivity;

    public BmapViewFactory(BinaryMessenger messenger, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.mMessenger = messenger;
        this.mActivity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The Context argument is ignored in favour of the stored activity. The creation arguments
        // are cast to a map without a check, and null stays null.
        return new BmapView(mActivity, mMessenger, viewId, (Map<String, Object>) args);
    }
}
