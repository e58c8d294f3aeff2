// Stand-in for androidx.webkit's handle of a web-message listener added to a WebView.
package webviewinternal;

import webviewcompat.WebMessageListener;

public final class ListenerHandle {
    public final WebMessageListener listener;
    public boolean released;

    public ListenerHandle(WebMessageListener listener) {
        this.listener = listener;
    }

    /** The listener gets no more messages. */
    public void release() {
        released = true;
    }
}
