/*
 * Reads one named argument from a Flutter method call, typed by the caller's assignment; if it is
 * absent or null, it replies with an error and throws, so the calling handler stops before it
 * reaches the SDK.
 */
package com.callanex.dim_trtc;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TrtcUtil {
    public static <T> T getParam(MethodCall call, MethodChannel.Result result, String param) {
        T p = call.argument(param);
        if (p != null) {
            return p;
        } else {
            result.error("Missing parameter", "Cannot find parameter `" + param + "` or `" + param + "` is null!", 5);
            throw new RuntimeException("Cannot find parameter `" + param + "` or `" + param + "` is null!");
        }
    }
}
