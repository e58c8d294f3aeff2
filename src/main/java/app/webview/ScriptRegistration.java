/*
 * Keeps the handler that ChannelApi stores per script id, so a replaced or cleared script can be
 * removed.
 */
package app.webview;

import webviewcompat.ScriptHandler;

/** A document-start script added to a WebView; handler.remove() takes it off. */
public final class ScriptRegistration {
    public final ScriptHandler handler;

    public ScriptRegistration(ScriptHandler handler) {
        this.handler = handler;
    }
}
