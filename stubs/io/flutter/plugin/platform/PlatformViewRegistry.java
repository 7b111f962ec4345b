// Stand-in for Flutter's embedding (no registry serves it): where view factories are registered.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
