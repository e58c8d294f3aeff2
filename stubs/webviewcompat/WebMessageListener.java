// Stand-in for androidx.webkit's listener of the messages a page posts.
package webviewcompat;

import android.webkit.WebView;

public interface WebMessageListener {
    void onPostMessage(WebView view, String message, String sourceOrigin, boolean isMainFrame);
}
