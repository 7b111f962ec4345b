// Stand-in for Flutter's embedding (no registry serves it): creation arguments arrive already decoded.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
