/*
 * A WebView with a public secureMode flag that stays false until set.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

/** The plug-in's WebView; secure mode is set by enableSecureMode. */
public class CustomWebView extends WebView {
    public boolean secureMode;

    public CustomWebView(Context context) {
        super(context);
    }
}
