// Stand-in for what the Flutter engine hands a plug-in when it attaches.
package plugins;

import android.content.Context;

import assets.AssetLocator;
import io.flutter.plugin.platform.PlatformViewRegistry;
import messaging.Messenger;

/**
 * Flutter's FlutterPluginBinding also supplies the engine and a texture registry.
 */
public final class EngineBinding {
    public final Context applicationContext;
    public final Messenger messenger;
    public final AssetLocator assets;
    public final PlatformViewRegistry viewRegistry;

    public EngineBinding(Context applicationContext, Messenger messenger, AssetLocator assets, PlatformViewRegistry viewRegistry) {
        this.applicationContext = applicationContext;
        this.messenger = messenger;
        this.assets = assets;
        this.viewRegistry = viewRegistry;
    }
}
