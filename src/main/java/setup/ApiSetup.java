/*
 * Registers or clears the message handlers on the plug-in's named channels, each named by the
 * shared prefix plus Api.method. A non-null api installs handlers built around that api and
 * encodes with its registrar's instance codec. A null api installs null handlers with the standard
 * codec, which clears those channels. The instance manager channels always use the standard codec.
 */
package setup;

import app.webview.ChannelApi;
import app.webview.InstanceManager;
import app.webview.PigeonChannelHandler;
import app.webview.ProxyApiImpl;
import app.webview.WebViewMethodHandler;

import dispatch.ApiCallHandler;

import java.util.List;

import messaging.MessageCodec;
import messaging.Messenger;
import messaging.StandardCodec;

import results.ResultWrapper;

/** Sets the handlers of the plug-in's channels (or clears them, given null). */
public final class ApiSetup {
    public static final String PREFIX = "com.abandoft.pigeon.webview_all_android.";
    /** The WebView operations, by the kind of WebViewMethodHandler that runs each. */
    public static final String[] WEB_VIEW_METHODS = {
            "pigeon_defaultConstructor", "setWebContentsDebuggingEnabled", "settings", "setWebViewClient",
            "addJavaScriptChannel", "removeJavaScriptChannel", "setDownloadListener", "setWebChromeClient",
            "setBackgroundColor", "enableSecureMode", "destroy", "goForward", "loadData", "loadDataWithBaseUrl",
            "loadUrl", "postUrl", "getUrl", "canGoBack", "canGoForward", "goBack", "reload", "clearCache",
            "evaluateJavascript", "isDocumentStartScriptSupported", "addDocumentStartScript",
            "removeDocumentStartScript", "removeAllDocumentStartScripts", "getTitle"};

    /** InstanceManager.remove [identifier] and InstanceManager.clear []. */
    public static void setUpInstanceManager(Messenger messenger, InstanceManager instanceManager) {
        // Both channels are built even when clearing, since clearing means setting a null handler
        // on the same name.
        ChannelApi remove = new ChannelApi(messenger, PREFIX + "InstanceManager.remove", StandardCodec.INSTANCE);
        ChannelApi clear = new ChannelApi(messenger, PREFIX + "InstanceManager.clear", StandardCodec.INSTANCE);
        if (instanceManager == null) {
            remove.setMessageHandler(null);
            clear.setMessageHandler(null);
            return;
        }
        remove.setMessageHandler((message, reply) -> {
            // The identifier is accepted as any Number, unlike the constructor handlers, which
            // require Long.
            instanceManager.remove(((Number) ((List) message).get(0)).longValue());
            reply.reply(ResultWrapper.wrap(null));
        });
        clear.setMessageHandler((message, reply) -> {
            instanceManager.clear();
            reply.reply(ResultWrapper.wrap(null));
        });
    }

    /** WebView.X, one WebViewMethodHandler per operation. */
    public static void setUpChannelApi(Messenger messenger, ChannelApi api) {
        // The codec is chosen once, so every WebView channel set up by one call shares it.
        MessageCodec codec = api == null ? StandardCodec.INSTANCE : api.registrar.codec();
        // The array index is the kind; for example, index 14, loadUrl, is served by
        // WebViewMethodHandler(api, 14), so reordering the array changes which operation each
        // channel runs.
        for (int kind = 0; kind < WEB_VIEW_METHODS.length; kind++) {
            new ChannelApi(messenger, PREFIX + "WebView." + WEB_VIEW_METHODS[kind], codec)
                    .setMessageHandler(api == null ? null : new WebViewMethodHandler(api, kind));
        }
    }

    /** WebChromeClient.pigeon_defaultConstructor [identifier]. */
    public static void setUpPigeonApi(Messenger messenger, PigeonChannelHandler api) {
        MessageCodec codec = api == null ? StandardCodec.INSTANCE : api.registrar.codec();
        // Kind 4 matches no case in ApiCallHandler, so it takes the default branch and builds a
        // ChromeClient.
        new ChannelApi(messenger, PREFIX + "WebChromeClient.pigeon_defaultConstructor", codec)
                .setMessageHandler(api == null ? null : new ApiCallHandler(4, api));
    }

    /** The first commit names no channel for this api. */
    public static void setUpProxyApi(Messenger messenger, ProxyApiImpl api) {
    }

    /** The first commit names no channel for this api. */
    public static void setUpSecondaryProxyApi(Messenger messenger, ProxyApiImpl api) {
    }
}
