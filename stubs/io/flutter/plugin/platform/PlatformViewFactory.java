// Stand-in for the Flutter engine's platform-view factory: gives the view of an identifier.
package io.flutter.plugin.platform;

public interface PlatformViewFactory {
    /**
     * Flutter's factory creates from context, view id and arguments.
     */
    PlatformView getPlatformView(Object identifier);
}
