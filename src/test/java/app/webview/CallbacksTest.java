/*
 * Drives the plug-in through an embedding Engine the way the Dart side would. call sends a Pigeon
 * message on a prefixed channel and returns the reply captured during the send, while record
 * installs Dart handlers that log what the plug-in sends. Objects travel as InstanceId values: id
 * encodes an object through the plug-in's codec, registering it if new, and get looks one up by
 * identifier. Tests create instances, attach them to a WebView, fire Android callbacks and compare
 * the log, then call back to see the Android objects react. The last tests cover reply decoders
 * and error-message helpers.
 */
package app.webview;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.*;

import embedding.Engine;
import functions.Callback;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Result;
import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import registry.ApiRegistrar.InstanceId;
import webviewcompat.WebSettingsSupport;
import webviewinternal.FeatureSupport;

/** The callbacks to the Dart side and the small apis, through the plug-in on an engine. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    /**
     * Prefix of every Pigeon channel name; the api and method names follow it.
     */
    static final String P = "com.abandoft.pigeon.webview_all_android.";
    final WebViewAllAndroidPlugin plugin = new WebViewAllAndroidPlugin();
    final List<Object> log = new ArrayList<>();
    /**
     * Created fresh before each test, so registered instances and channel handlers never carry
     * over between tests.
     */
    Engine engine;

    @Before
    public void start() {
        engine = new Engine(RuntimeEnvironment.getApplication());
        engine.add(plugin);
    }

    Object call(String channel, Object... args) {
        // The default marks a missing reply, so an unanswered call can be told apart from a null
        // or error reply.
        AtomicReference<Object> reply = new AtomicReference<>("(no reply)");
        engine.messenger.sendFromDart(P + channel, asList(args), reply::set);
        return reply.get();
    }

    /** The Dart side logs [method, message] of what the plug-in sends, and answers success. */
    void record(String api, String... methods) {
        for (String m : methods) {
            // Replying with an empty list is what decoders read as success, so each plug-in call
            // continues normally after being logged.
            engine.messenger.setDartHandler(P + api + "." + m, (message, reply) -> {
                log.add(asList(m, message));
                reply.reply(asList());
            });
        }
    }

    /** The identifier of an object on the wire (added to the instance manager if new). */
    Object id(Object o) {
        // Encoding the same object again yields an equal InstanceId, which is why expected lists
        // can be built after the events were sent.
        return plugin.channelHandler.codec.encode(o);
    }

    Object get(long id) {
        return plugin.channelHandler.instanceManager.getInstance(id);
    }

    /**
     * A success reply that carries no value: a one-element list holding null.
     */
    static final List<Object> OK = Collections.singletonList(null);

    @Test
    public void webViewClientSendsItsEventsWhileInTheInstanceManager() {
        // The Dart side chooses the identifiers: the client gets 1 and the WebView 2.
        assertEquals(OK, call("WebViewClient.pigeon_defaultConstructor", 1L));
        call("WebView.pigeon_defaultConstructor", 2L);
        call("WebView.setWebViewClient", new InstanceId(2), new InstanceId(1));
        WebView view = (WebView) get(2);
        // The client set on the view must be the very instance registered under identifier 1.
        PluginWebViewClient client = (PluginWebViewClient) shadowOf(view).getWebViewClient();
        assertSame(get(1), client);
        record("WebViewClient", "onPageStarted", "onPageFinished", "onLoadResource", "onPageCommitVisible",
                "doUpdateVisitedHistory", "onScaleChanged", "requestLoading", "onReceivedHttpAuthRequest",
                "onReceivedLoginRequest", "onReceivedClientCertRequest", "onFormResubmission",
                "onReceivedHttpError", "onReceivedSslError", "onReceivedRequestError");
        HttpAuthHandler auth = new HttpAuthHandler();
        Message dontResend = Message.obtain(), resend = Message.obtain();
        WebResourceResponse response = new WebResourceResponse("text/plain", "utf-8", null);
        SslErrorHandler sslHandler = new SslErrorHandler();
        SslError sslError = new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"));
        client.onPageStarted(view, "u", null);
        client.onPageFinished(view, "u");
        client.onLoadResource(view, "u");
        client.onPageCommitVisible(view, "u");
        client.doUpdateVisitedHistory(view, "u", true);
        client.onScaleChanged(view, 1f, 2f);
        // shouldOverrideUrlLoading answers false here and still reports the null request to Dart
        // as requestLoading.
        assertFalse(client.shouldOverrideUrlLoading(view, (WebResourceRequest) null));
        client.onReceivedHttpAuthRequest(view, auth, "h", "r");
        client.onReceivedLoginRequest(view, "r", "a", "x");
        client.onReceivedClientCertRequest(view, null);
        client.onFormResubmission(view, dontResend, resend);
        client.onReceivedHttpError(view, null, response);
        client.onReceivedSslError(view, sslHandler, sslError);
        client.onReceivedError(view, null, (WebResourceError) null);
        Object c = new InstanceId(1), v = new InstanceId(2);
        // The scale floats arrive as doubles, Android objects the plug-in had not seen arrive as
        // fresh identifiers, and null arguments stay null.
        assertEquals(asList(
                asList("onPageStarted", asList(c, v, "u")),
                asList("onPageFinished", asList(c, v, "u")),
                asList("onLoadResource", asList(c, v, "u")),
                asList("onPageCommitVisible", asList(c, v, "u")),
                asList("doUpdateVisitedHistory", asList(c, v, "u", true)),
                asList("onScaleChanged", asList(c, v, 1.0, 2.0)),
                asList("requestLoading", asList(c, v, null)),
                asList("onReceivedHttpAuthRequest", asList(c, v, id(auth), "h", "r")),
                asList("onReceivedLoginRequest", asList(c, v, "r", "a", "x")),
                asList("onReceivedClientCertRequest", asList(c, v, null)),
                asList("onFormResubmission", asList(c, v, id(dontResend), id(resend))),
                asList("onReceivedHttpError", asList(c, v, null, id(response))),
                asList("onReceivedSslError", asList(c, v, id(sslHandler), id(sslError))),
                asList("onReceivedRequestError", asList(c, v, null, null))), log);
        // Objects sent to Dart were added to the instance manager, so Dart can later call methods
        // on them.
        assertSame(auth, get(((InstanceId) id(auth)).identifier()));

        log.clear();
        // Once the instance manager is cleared the client is no longer known, so its events,
        // including ones bringing new objects, send nothing to Dart.
        call("InstanceManager.clear");
        client.onPageStarted(view, "u", null);
        client.onFormResubmission(view, dontResend, resend);
        assertEquals(asList(), log);
    }

    @Test
    public void setSynchronousReturnValueForShouldOverrideUrlLoading() {
        // The setter works only on the plug-in's WebViewClientImpl; a plain WebViewClient yields
        // an error reply whose first element is the exception's class name.
        call("WebViewClient.pigeon_defaultConstructor", 1L);
        WebViewClientImpl client = (WebViewClientImpl) get(1);
        String set = "WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading";
        assertEquals(OK, call(set, new InstanceId(1), true));
        assertTrue(client.shouldOverrideUrlLoading(null, (WebResourceRequest) null));
        List<?> error = (List<?>) call(set, id(new WebViewClient()), true);
        assertEquals("IllegalStateException", error.get(0));
    }

    @Test
    public void downloadReachesDart() {
        call("DownloadListener.pigeon_defaultConstructor", 1L);
        call("WebView.pigeon_defaultConstructor", 2L);
        call("WebView.setDownloadListener", new InstanceId(2), new InstanceId(1));
        record("DownloadListener", "onDownloadStart");
        // The shadow returns the listener the plug-in set; its message starts with the listener's
        // identifier and carries the length as a long.
        shadowOf((WebView) get(2)).getDownloadListener().onDownloadStart("u", "ua", "cd", "text/plain", 5L);
        assertEquals(asList(asList("onDownloadStart", asList(new InstanceId(1), "u", "ua", "cd", "text/plain", 5L))), log);
    }

    @Test
    public void chromeClientEventsAndTheObjectsTheyBring() {
        call("WebChromeClient.pigeon_defaultConstructor", 1L);
        call("WebView.pigeon_defaultConstructor", 2L);
        call("WebView.setWebChromeClient", new InstanceId(2), new InstanceId(1));
        WebChromeClient chrome = shadowOf((WebView) get(2)).getWebChromeClient();
        // The view holds the plug-in's ChromeClient, not a plain WebChromeClient.
        assertTrue(chrome instanceof ChromeClient);
        record("WebChromeClient", "onPermissionRequest", "onShowCustomView", "onGeolocationPermissionsShowPrompt");
        List<Object> acts = new ArrayList<>();
        // Records grant and deny, so calls from Dart can be shown to reach this Android object.
        PermissionRequest request = new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return null; }
            public void grant(String[] resources) { acts.add(asList(resources)); }
            public void deny() { acts.add("deny"); }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        WebChromeClient.CustomViewCallback hidden = () -> acts.add("hidden");
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> acts.add(asList(origin, allow, retain));
        chrome.onPermissionRequest(request);
        chrome.onShowCustomView(view, hidden);
        chrome.onGeolocationPermissionsShowPrompt("o", geo);
        Object c = new InstanceId(1);
        assertEquals(asList(asList("onPermissionRequest", asList(c, id(request))),
                asList("onShowCustomView", asList(c, id(view), id(hidden))),
                asList("onGeolocationPermissionsShowPrompt", asList(c, "o", id(geo)))), log);
        // The Dart list arrives as a String array, which grant records back as the list ["r"].
        call("PermissionRequest.grant", id(request), asList("r"));
        call("PermissionRequest.deny", id(request));
        call("CustomViewCallback.onCustomViewHidden", id(hidden));
        call("GeolocationPermissionsCallback.invoke", id(geo), "o", true, false);
        assertEquals(asList(asList("r"), "deny", "hidden", asList("o", true, false)), acts);
    }

    @Test
    public void smallApis() {
        List<Object> acts = new ArrayList<>();
        // The message has what 7 and targets a main-looper handler that records it; sendToTarget
        // only posts it, so the looper is idled before the check.
        Message message = Message.obtain(new Handler(Looper.getMainLooper(), m -> acts.add(m.what)), 7);
        assertEquals(OK, call("AndroidMessage.sendToTarget", id(message)));
        shadowOf(Looper.getMainLooper()).idle();
        SslErrorHandler handler = new SslErrorHandler() {
            public void cancel() { acts.add("cancel"); }
            public void proceed() { acts.add("proceed"); }
        };
        call("SslErrorHandler.cancel", id(handler));
        call("SslErrorHandler.proceed", id(handler));
        assertEquals(asList(7, "cancel", "proceed"), acts);

        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"));
        error.addError(SslError.SSL_UNTRUSTED);
        // Android's SSL_EXPIRED is 1 and SSL_UNTRUSTED is 3; the primary error is the highest
        // added, and hasError is true for 1 but false for 2, which was never added.
        assertEquals(asList(3L), call("SslError.getPrimaryError", id(error)));
        assertEquals(asList(true), call("SslError.hasError", id(error), 1L));
        assertEquals(asList(false), call("SslError.hasError", id(error), 2L));
        // Encodes to two known bytes, so the byte array must come through the reply unchanged.
        Certificate certificate = new Certificate("X.509") {
            public byte[] getEncoded() { return new byte[]{1, 2}; }
            public void verify(PublicKey key) {}
            public void verify(PublicKey key, String provider) {}
            public String toString() { return "c"; }
            public PublicKey getPublicKey() { return null; }
        };
        assertArrayEquals(new byte[]{1, 2}, (byte[]) ((List<?>) call("Certificate.getEncoded", id(certificate))).get(0));

        call("WebView.pigeon_defaultConstructor", 1L);
        // The returned WebSettings is registered under the identifier Dart supplies, here 2.
        call("WebView.settings", new InstanceId(1), 2L);
        WebSettings settings = (WebSettings) get(2);
        assertEquals(OK, call("WebSettingsCompat.setPaymentRequestEnabled", new InstanceId(2), true));
        assertEquals(OK, call("WebSettingsCompat.setWebAuthenticationSupport", new InstanceId(2), 1L));
        assertTrue(WebSettingsSupport.getPaymentRequestEnabled(settings));
        assertEquals(1, WebSettingsSupport.getWebAuthenticationSupport(settings));
        assertEquals(asList(true), call("WebViewFeature.isFeatureSupported", "PAYMENT_REQUEST"));
        assertEquals(asList(false), call("WebViewFeature.isFeatureSupported", "NO_SUCH_FEATURE"));
        // FeatureSupport is shared static state; finally restores the flag so later tests see web
        // authentication as supported.
        FeatureSupport.webAuthentication.supported = false;
        try {
            List<?> unsupported = (List<?>) call("WebSettingsCompat.setWebAuthenticationSupport", new InstanceId(2), 2L);
            assertEquals("UnsupportedOperationException", unsupported.get(0));
        } finally {
            FeatureSupport.webAuthentication.supported = true;
        }
    }

    /** The result a decoder hands on: "ok" for Unit, else the failure's code and message. */
    static String decoded(Object result) {
        // The casts expect a Result.Failure holding an ApiError, so any other result fails the
        // test with a ClassCastException.
        if (result == kotlin.Unit.INSTANCE) return "ok";
        ApiError e = (ApiError) ((Result.Failure) result).exception;
        return e.code + " " + e.message;
    }

    @Test
    public void replyDecodersAndErrorHelpers() {
        List<String> got = new ArrayList<>();
        Callback callback = r -> got.add(decoded(r));
        // Three reply shapes meet each decoder: an empty list is success, a three-element list
        // gives code and message, and any other value is a channel error. MessageHandler with "ch"
        // takes no callback and adds nothing, so got holds four entries per reply, twelve in all,
        // and the constructor number picks the channel named in each error.
        for (Object reply : asList(asList(), asList("c", "m", "d"), "x")) {
            new PigeonChannelHandler(12, callback).handleReply(reply);
            new callbacks.ReplyAdapter(28, callback).handleReply(reply);
            new MessageHandler(0, new ResultCallback(callback, 0)).onReply(reply);
            new MessageHandler(1, new ResultCallback(callback, 0)).onReply(reply);
            new MessageHandler(4, "ch").onReply(reply);
        }
        String no = "channel-error Unable to establish connection on channel: '" + P;
        assertEquals(asList("ok", "ok", "ok", "ok", "c m", "c m", "c m", "c m",
                no + "WebViewClient.onPageFinished'.", no + "WebViewClient.onReceivedHttpError'.",
                no + "WebViewPoint.pigeon_newInstance'.", no + "X509Certificate.pigeon_newInstance'."), got);

        // Each helper builds its message from its arguments in a fixed order: throwIllegalState
        // puts the number after the prefix, throwIoException puts its second argument first, and
        // throwIndexOutOfBounds joins all five pieces.
        assertEquals(asList("RuntimeException: r", "IllegalStateException: bad state: 7",
                "IllegalArgumentException: Unknown field x", "IllegalArgumentException: a1b",
                "IndexOutOfBoundsException: Index 5 out of bounds for [0, 3)",
                "IllegalArgumentException: abc", "IOException: p: m", "IllegalArgumentException: m",
                "IllegalArgumentException: xyz"), asList(
                thrown(() -> PigeonChannelHandler.throwRuntime("r")),
                thrown(() -> PigeonChannelHandler.throwIllegalState(7, "bad state: ")),
                thrown(() -> PigeonChannelHandler.throwIllegalArgument("x", "Unknown field ")),
                thrown(() -> PigeonChannelHandler.throwIllegalArgumentIndexed("a", 1, "b")),
                thrown(() -> PigeonChannelHandler.throwIndexOutOfBounds("Index ", 5, " out of bounds for [0, ", 3, ")")),
                thrown(() -> PigeonChannelHandler.throwIllegalArgumentPair("a", "b", "c")),
                thrown(() -> PigeonChannelHandler.throwIoException("m", "p: ")),
                thrown(() -> PigeonChannelHandler.throwIllegalArgumentMessage("m")),
                thrown(() -> PigeonChannelHandler.throwIllegalArgumentConcat("x", "y", "z"))));
    }

    /**
     * Returns the class's simple name and the message, so one expected string covers both the
     * exception type and its text.
     */
    static String thrown(ThrowingRunnable helper) {
        Throwable e = assertThrows(Exception.class, helper);
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
