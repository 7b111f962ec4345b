/*
 * Turns each TRTC room callback into a map of its arguments and sends it to Dart under the
 * callback's name. Every send is posted to the main looper, so Dart receives the calls in the
 * order the SDK raised them, but only once that looper runs.
 */
package com.callanex.dim_trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.trtc.TRTCCloudListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards the SDK's room events to Dart on the plugin channel, each as invokeMethod("<callback name>", its
 * arguments), on the main thread.
 */
public class CustomTRTCCloudListener extends TRTCCloudListener {
    private final MethodChannel mChannel;
    private final Handler mHandler;

    public CustomTRTCCloudListener(Context context, MethodChannel channel) {
        this.mChannel = channel;
        // Bound to the main looper so invokeMethod always runs on the platform thread, which
        // Flutter channels require.
        this.mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Posts rather than calls at once. A host that never idles the main looper sees no messages.
     */
    private void invoke(final String method, final Map<String, Object> arguments) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChannel.invokeMethod(method, arguments);
            }
        });
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("errCode", errCode);
        arguments.put("errMsg", errMsg);
        // Converted to text because Flutter's standard codec cannot carry a Bundle. A null bundle
        // is sent as null.
        arguments.put("extraInfo", extraInfo == null ? null : extraInfo.toString());
        invoke("onError", arguments);
    }

    @Override
    public void onEnterRoom(long result) {
        Map<String, Object> arguments = new HashMap<>();
        // The test expects -3316 here for room 0, and a non-negative value after a successful
        // entry.
        arguments.put("result", result);
        invoke("onEnterRoom", arguments);
    }

    @Override
    public void onExitRoom(int reason) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("reason", reason);
        invoke("onExitRoom", arguments);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("userId", userId);
        invoke("onRemoteUserEnterRoom", arguments);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("userId", userId);
        arguments.put("reason", reason);
        invoke("onRemoteUserLeaveRoom", arguments);
    }
}
