/*
 * Receives page messages by either path and hands each to the registrar's executor as a
 * CallbackTask of kind 0.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import webviewcompat.WebMessageListener;

/**
 * A channel the page posts messages to, by a web-message listener or as a JavaScript interface;
 * each message goes to the Dart side as JavaScriptChannel.postMessage.
 */
public final class JavaScriptChannel implements WebMessageListener {
    public final ProxyApi api;
    public final String name;

    public JavaScriptChannel(ProxyApi api, String name) {
        this.api = api;
        this.name = name;
    }

    @Override
    public void onPostMessage(WebView view, String message, String sourceOrigin, boolean isMainFrame) {
        api.registrar.execute(new CallbackTask(this, message, sourceOrigin, isMainFrame, 0));
    }

    @JavascriptInterface
    public void postMessage(String message) {
        // The JavaScript-interface path has no source origin or frame flag, so those go as null.
        api.registrar.execute(new CallbackTask(this, message, null, null, 0));
    }
}
