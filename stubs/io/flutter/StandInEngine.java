// Stand-in for Flutter's engine (no registry serves its embedding): holds the channels and the view factories,
// delivers calls from the Dart side to the plug-ins and records what the plug-ins send back to Dart.
package io.flutter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plug-in messages pass here as plain Java objects and are handled synchronously, with no codec.
 * What plug-ins send to Dart is only recorded in sent and never delivered, unlike Flutter's
 * engine, which encodes messages to bytes and passes them across.
 */
public class StandInEngine implements BinaryMessenger, PluginRegistry.Registrar, PlatformViewRegistry {
    private final Context context;
    private final Activity activity;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    public final Map<Integer, PlatformView> views = new HashMap<>();
    /** Each message a plug-in sent to Dart: channel, method, arguments. */
    public final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());

    public StandInEngine(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** A call from Dart; the reply holds what the handler answered, if anything. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            if (!reply.done) reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    public PlatformView createView(String viewType, int id, Object arguments) {
        PlatformView view = factories.get(viewType).create(activity, id, arguments);
        // Flutter sizes the view to its widget: here a phone screen.
        view.getView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.getView().layout(0, 0, 1080, 1920);
        views.put(id, view);
        return view;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        sent.add(new Object[]{channel, method, arguments});
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        // Here a second factory for the same type replaces the first and the call returns false,
        // while Flutter keeps the first factory and returns false.
        return factories.put(viewTypeId, factory) == null;
    }

    @Override
    public BinaryMessenger messenger() {
        return this;
    }

    @Override
    public Context context() {
        return context;
    }

    @Override
    public Context activeContext() {
        return activity;
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        return this;
    }

    /** The answer to one call: a value, an error, not implemented, or none. */
    public static class Reply implements MethodChannel.Result {
        public boolean done, notImplemented;
        public Object value, details;
        public String code, message;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            done = true;
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override
        public void notImplemented() {
            done = notImplemented = true;
        }

        @Override
        public String toString() {
            return !done ? "no reply" : notImplemented ? "not implemented"
                    : code != null ? "error " + code + ": " + message + (details == null ? "" : " (" + details + ")")
                    : "-> " + value;
        }
    }
}
