// Stand-in for Flutter's embedding (no registry serves it): the messenger between the Dart side and the plug-ins.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, String method, Object arguments);
}
