/*
 * Static set-up entry points, each taking the messenger together with a PigeonChannelHandler or
 * ProxyApiImpl api.
 */
package callbacks;

import app.webview.PigeonChannelHandler;
import app.webview.ProxyApiImpl;

import messaging.Messenger;

/** Set-up functions the plug-in calls (null clears); the first commit names no channel for their apis. */
public final class CallbackSetup {
    public static void setUpHandlerApi(Messenger messenger, PigeonChannelHandler api) {
    }

    public static void setUpProxyCallbacks(Messenger messenger, ProxyApiImpl api) {
    }

    public static void setUpHandlerCallbacks(Messenger messenger, PigeonChannelHandler api) {
    }

    public static void setUpHandlerListeners(Messenger messenger, PigeonChannelHandler api) {
    }
}
