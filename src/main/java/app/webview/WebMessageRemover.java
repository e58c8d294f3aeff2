package app.webview;

import android.webkit.WebView;

import webviewcompat.WebViewSupport;
import webviewinternal.FeatureSupport;
import webviewinternal.ListenerHandle;

/**
 * Removes a JavaScript bridge from a WebView: a web message listener when a
 * listener name is set, otherwise a JavaScript interface.
 */
public final class WebMessageRemover {

    /**
     * Null when the bridge was registered as a JavaScript interface rather than a web message
     * listener.
     */
    public final String listenerId;
    public final ListenerHandle listener;

    public WebMessageRemover(String listenerId, ListenerHandle listener) {
        this.listenerId = listenerId;
        this.listener = listener;
    }

    /**
     * Releases the listener handle, then removes the web message listener or the
     * JavaScript interface from the WebView.
     *
     * @param webview      {@link android.webkit.WebView} the listener is to be removed
     *                     from.
     * @param jsObjectName name of the JavaScript interface removed when no listener name is set.
     */
    public void removeListener(@androidx.annotation.NonNull WebView webview, @androidx.annotation.NonNull String jsObjectName) {
        // The handle is released before either removal path, so it is released whichever kind of
        // bridge is removed.
        if (listener != null) {
            listener.release();
        }
        if (listenerId != null) {
            // Checked before the provider is looked up, so unsupported WebViews throw without
            // attempting removal.
            if (!FeatureSupport.webMessageListener.isSupported()) {
                throw FeatureSupport.unsupportedOperation();
            }
            WebViewSupport.providerFor(webview).delegate.removeWebMessageListener(listenerId);
        } else {
            // No listener name means the bridge was added as an interface under jsObjectName.
            webview.removeJavascriptInterface(jsObjectName);
        }
    }
}
