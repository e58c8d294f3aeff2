/*
 * Adds nothing to WebViewClientImpl; every event follows its send and CallbackTask paths.
 */
package app.webview;

/** The WebViewClient under the name CallbackTask uses; WebViewClient.pigeon_defaultConstructor makes these. */
public final class PluginWebViewClient extends WebViewClientImpl {
    public PluginWebViewClient(ProxyApi api) {
        super(api);
    }
}
