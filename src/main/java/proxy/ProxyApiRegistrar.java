/*
 * Extends the shared registrar with an Android Context and an asset lookup, and exposes the
 * registrar's instance codec as a Codec.
 */
package proxy;

import android.content.Context;

import app.webview.AssetLookup;

import messaging.Codec;
import messaging.Messenger;

/** The registrar of the WebView plug-in: the shared registrar plus the context and assets it works in. */
public final class ProxyApiRegistrar extends registry.ApiRegistrar {
    /** The activity while one is attached, else the application context. */
    public Context context;
    public final AssetLookup assets;

    public ProxyApiRegistrar(Messenger messenger, Context context, AssetLookup assets) {
        super(messenger);
        // context stays mutable, unlike assets, so holders should read the field when they need it
        // instead of keeping a copy.
        this.context = context;
        this.assets = assets;
    }

    public Codec getCodec() {
        // Returns the same InstanceCodec that codec() in ApiRegistrar returns.
        return codec;
    }
}
