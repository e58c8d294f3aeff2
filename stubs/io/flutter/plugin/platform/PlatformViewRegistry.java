// Stand-in for the Flutter engine's platform-view registry: view-type name to factory.
package io.flutter.plugin.platform;

import java.util.HashMap;

public final class PlatformViewRegistry {
    /**
     * A plain map; Flutter's registerViewFactory refuses duplicates.
     */
    public final HashMap<String, PlatformViewFactory> viewFactories = new HashMap<>();
}
