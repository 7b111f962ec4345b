// Stand-in for Flutter's embedding (no registry serves it): the codec a platform view factory is built with.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
