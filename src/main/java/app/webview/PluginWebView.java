/*
 * A CustomWebView with a ResourceHandler field that is null until set; ChannelApi.createWebView
 * builds these.
 */
package app.webview;

import android.content.Context;

/** The plug-in's WebView (the fullest of its names): it also holds its resource handler. */
public final class PluginWebView extends CustomWebView {
    public ResourceHandler resourceHandler;

    public PluginWebView(Context context) {
        super(context);
    }
}
