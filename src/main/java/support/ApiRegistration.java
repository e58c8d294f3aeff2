/*
 * Registration entry points that take a messenger and an api, or null to clear; every body is
 * empty, so calling them registers no handler.
 */
package support;

import app.webview.PigeonChannelHandler;
import app.webview.ProxyApiImpl;

import messaging.Messenger;

/** Registration functions the plug-in calls (null clears); the first commit names no channel for their apis. */
public final class ApiRegistration {
    public static void registerProxyApi(Messenger messenger, ProxyApiImpl api) {
    }

    public static void registerSecondaryProxyApi(Messenger messenger, ProxyApiImpl api) {
    }

    public static void registerPigeonApi(Messenger messenger, PigeonChannelHandler api) {
    }
}
