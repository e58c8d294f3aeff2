/*
 * Shared state of the resource feature: a weakly keyed map from each WebView to its
 * ResourceHandler, and the method channel for resource calls.
 */
package plugin;

import java.util.WeakHashMap;

/** The plug-in's resource state: a ResourceHandler per WebView, and the resources channel. */
public class PluginState {
    /**
     * Weak keys let an entry disappear once its WebView is no longer strongly reachable; a
     * WeakHashMap is not synchronized.
     */
    public final WeakHashMap<app.webview.PluginWebView, app.webview.ResourceHandler> resourceHandlers = new WeakHashMap<>();
    public final app.webview.ChannelApi channel;

    public PluginState(messaging.Messenger messenger) {
        channel = new app.webview.ChannelApi(messenger, "com.abandoft.webview_all_android/resources");
    }
}
