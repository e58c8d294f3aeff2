// Stand-in for the Flutter engine's platform-view registry: view-type name to factory.
package io.flutter.plugin.platform;

import java.util.HashMap;

public final class p_2 {
    public final HashMap<String, PlatformViewFactory> d = new HashMap<>();
}
