// Stand-in for Flutter's embedding (no registry serves it): what a plug-in's registerWith is handed.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        Context activeContext();

        Activity activity();

        PlatformViewRegistry platformViewRegistry();
    }
}
