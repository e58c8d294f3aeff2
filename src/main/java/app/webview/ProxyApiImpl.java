/*
 * A ProxyApi built from a proxy.ProxyApiRegistrar and tagged with an int kind fixed at
 * construction.
 */
package app.webview;

/** An api of the plug-in; kind 2 is the JavaScriptChannel api, 6 the WebViewClient api. */
public final class ProxyApiImpl extends ProxyApi {
    public final int kind;

    public ProxyApiImpl(proxy.ProxyApiRegistrar registrar, int kind) {
        super(registrar);
        this.kind = kind;
    }
}
