// Stand-in for androidx.webkit's WebViewCompat: keeps, per WebView, the web-message listeners and
// document-start scripts added to it, and lets a test play the page that posts a message.
package webviewcompat;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import webviewinternal.ListenerHandle;

public final class WebViewSupport {
    public static final WeakHashMap<WebView, Provider> webViewMap = new WeakHashMap<>();

    public static Provider providerFor(WebView webView) {
        return webViewMap.computeIfAbsent(webView, view -> new Provider(view));
    }

    public static final class Provider {
        public final Delegate delegate;

        Provider(WebView webView) {
            delegate = new Delegate(webView);
        }
    }

    public static final class Delegate {
        // Weak: the map's value must not hold its key, or no WebView would ever be collected.
        public final WeakReference<WebView> webView;
        public final Map<String, ListenerHandle> listeners = new HashMap<>();
        public final List<ScriptHandler> scripts = new ArrayList<>();

        Delegate(WebView webView) {
            this.webView = new WeakReference<>(webView);
        }

        /**
         * Ignores allowedOriginRules and skips the WEB_MESSAGE_LISTENER check that androidx.webkit
         * makes before throwing.
         */
        public ListenerHandle addWebMessageListener(String name, Set<String> allowedOriginRules, WebMessageListener listener) {
            ListenerHandle handle = new ListenerHandle(listener);
            listeners.put(name, handle);
            return handle;
        }

        public void removeWebMessageListener(String name) {
            listeners.remove(name);
        }

        /**
         * Skips androidx.webkit's DOCUMENT_START_SCRIPT support check.
         */
        public ScriptHandler addDocumentStartJavaScript(String script, Set<String> allowedOriginRules) {
            ScriptHandler handler = new ScriptHandler(this, script, allowedOriginRules);
            scripts.add(handler);
            return handler;
        }

        /** What the page does: posts a message to the listener added under name, if any. */
        public void postMessage(String name, String message, String sourceOrigin, boolean isMainFrame) {
            // No origin-rule matching is done on sourceOrigin.
            ListenerHandle handle = listeners.get(name);
            if (handle != null && !handle.released) {
                handle.listener.onPostMessage(webView.get(), message, sourceOrigin, isMainFrame);
            }
        }
    }
}
