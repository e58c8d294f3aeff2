/*
 * Drives the WebView host API the way the Dart side does. Each test starts MainActivity under
 * Robolectric, takes the instance manager from the platform-view factory registered for VIEW, and
 * creates WebView 1 with pigeon_defaultConstructor. send gathers every reply to one message, reply
 * requires exactly one, and call unwraps it with DartSide.success. Assertions read the
 * PluginWebView through its Robolectric shadow, or read the objects held under identifiers the
 * Dart side chose. FeatureSupport flags are shared static state, and featuresBackOn restores them.
 */
package app.webview;

import static app.webview.DartSide.PIGEON;
import static app.webview.DartSide.success;
import static java.util.Objects.requireNonNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import com.leadersandco.organic_wallpaper.MainActivity;

import embedding.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import messaging.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import registry.ApiRegistrar.InstanceId;
import webviewcompat.ScriptHandler;
import webviewcompat.WebViewSupport;
import webviewinternal.FeatureSupport;

/** The WebView operations, called by the Dart side on the running app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewOperationsTest {
    /**
     * The view-type name the plug-in registers its platform-view factory under; setup and the
     * factory test both look the factory up by it.
     */
    static final String VIEW = "com.abandoft.webview_all_android/webview";
    /**
     * Names the WebView that setup creates, so the 1L passed to the constructor and this
     * InstanceId(1) must refer to the same instance.
     */
    final InstanceId id = new InstanceId(1);
    Engine engine;
    Messenger dart;
    InstanceManager instances;
    PluginWebView web;
    ShadowWebView shadow;

    @Before
    public void startAndCreateAWebView() {
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().engine;
        dart = engine.messenger;
        // This is the instance manager the pigeon handlers fill, which is why lookups by
        // identifier find what the Dart side created.
        instances = ((PlatformViewResolver) engine.platformViews.viewFactories.get(VIEW)).instanceManager;
        assertNull(call("pigeon_defaultConstructor", 1L));
        web = (PluginWebView) instances.getInstance(1);
        shadow = shadowOf(web);
    }

    @After
    public void featuresBackOn() {
        // FeatureSupport.features is static, so a flag turned off in one test could otherwise
        // carry over into later tests.
        for (FeatureSupport.Feature feature : FeatureSupport.features) {
            feature.supported = true;
        }
    }

    /** Every reply the Dart side has got so far for one call. */
    List<Object> send(String channel, Object... args) {
        // Replies are collected in a list so a deferred operation can be seen unanswered (empty
        // list) and then answered once.
        List<Object> replies = new ArrayList<>();
        dart.sendFromDart(PIGEON + channel, Arrays.asList(args), replies::add);
        return replies;
    }

    /** The one reply to WebView.method. */
    Object reply(String method, Object... args) {
        List<Object> replies = send("WebView." + method, args);
        // No reply would mean the handler never answered, and two would mean it answered twice.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    Object call(String method, Object... args) {
        // Used where the operation must succeed. aFailingOperationGetsOneErrorReply reads the raw
        // error list instead.
        return success(reply(method, args));
    }

    @Test
    public void settingsDebuggingColorSecureModeCacheAndDestroy() {
        // The settings call registers the WebView's existing WebSettings under the new identifier
        // 2, not a new object, as assertSame shows.
        call("settings", id, 2L);
        assertSame(web.getSettings(), instances.getInstance(2));
        // This method is static on WebView, so no instance identifier is sent.
        assertNull(call("setWebContentsDebuggingEnabled", true));
        // The colour travels as a long. The shadow holds the int with the same bits, 0xFF336699,
        // which is -13408615.
        call("setBackgroundColor", id, 0xFF336699L);
        assertEquals(0xFF336699, shadow.getBackgroundColor());
        // One call must set secureMode, switch the cache to LOAD_NO_CACHE, and clear both history
        // and form data.
        call("enableSecureMode", id);
        assertTrue(web.secureMode);
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(shadow.wasClearHistoryCalled() && shadow.wasClearFormDataCalled());
        call("clearCache", id, true);
        assertTrue(shadow.didClearCacheIncludeDiskFiles());
        call("destroy", id);
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void loadsAndHistory() {
        call("loadUrl", id, "https://example.org/a", Map.of("X-Key", "v"));
        assertEquals("https://example.org/a", shadow.getLastLoadedUrl());
        assertEquals(Map.of("X-Key", "v"), shadow.getLastAdditionalHttpHeaders());
        // The last argument is the encoding, sent as null.
        call("loadData", id, "<b>d</b>", "text/html", null);
        assertEquals("<b>d</b>", shadow.getLastLoadData().data);
        // The order is base URL, data, MIME type, encoding and history URL. The comparison below
        // checks that each lands in its own parameter and that null stays null.
        call("loadDataWithBaseUrl", id, "https://example.org/", "<i>e</i>", "text/html", "utf-8", null);
        ShadowWebView.LoadDataWithBaseURL last = shadow.getLastLoadDataWithBaseURL();
        assertEquals(Arrays.asList("https://example.org/", "<i>e</i>", "text/html", "utf-8", null),
                Arrays.asList(last.baseUrl, last.data, last.mimeType, last.encoding, last.historyUrl));
        assertNull(call("postUrl", id, "https://example.org/form", new byte[] {1, 2}));

        // Two pushed entries leave the second current with one entry behind it, so canGoBack is
        // true and canGoForward false.
        shadow.pushEntryToHistory("https://example.org/1");
        shadow.pushEntryToHistory("https://example.org/2");
        assertEquals(true, call("canGoBack", id));
        assertEquals(false, call("canGoForward", id));
        call("goBack", id);
        assertEquals("https://example.org/1", call("getUrl", id));
        assertEquals(true, call("canGoForward", id));
        call("goForward", id);
        assertEquals("https://example.org/2", call("getTitle", id));
        call("reload", id);
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void clientsAndDownloadListenerAreWhatTheDartSideMadeOrNull() {
        String[] apis = {"WebViewClient", "WebChromeClient", "DownloadListener"};
        for (int i = 0; i < apis.length; i++) {
            // Identifiers follow the order of apis: i = 0 gives WebViewClient 10, and i = 2 gives
            // DownloadListener 12.
            success(DartSide.call(dart, PIGEON + apis[i] + ".pigeon_defaultConstructor", 10L + i));
        }
        call("setWebViewClient", id, new InstanceId(10));
        call("setWebChromeClient", id, new InstanceId(11));
        call("setDownloadListener", id, new InstanceId(12));
        // requireNonNull keeps a missing instance from matching a shadow slot that also holds
        // null.
        assertSame(requireNonNull(instances.getInstance(10)), shadow.getWebViewClient());
        assertSame(requireNonNull(instances.getInstance(11)), shadow.getWebChromeClient());
        assertSame(requireNonNull(instances.getInstance(12)), shadow.getDownloadListener());
        // A null identifier must clear each slot rather than fail.
        call("setWebViewClient", id, null);
        call("setWebChromeClient", id, null);
        call("setDownloadListener", id, null);
        assertTrue(shadow.getWebViewClient() == null && shadow.getWebChromeClient() == null
                && shadow.getDownloadListener() == null);
    }

    @Test
    public void javaScriptChannelCarriesPageMessagesToDartUntilRemoved() {
        List<Object> posted = new ArrayList<>();
        // Plays the Dart handler: it records each message and answers [null], an empty success.
        dart.setDartHandler(PIGEON + "JavaScriptChannel.postMessage", (message, answer) -> {
            posted.add(message);
            answer.reply(Arrays.asList((Object) null));
        });
        success(DartSide.call(dart, PIGEON + "JavaScriptChannel.pigeon_defaultConstructor", 20L, "bridge"));
        InstanceId channel = new InstanceId(20);
        // The support delegate lets the test act as the page, posting web messages as script
        // would.
        WebViewSupport.Delegate page = WebViewSupport.providerFor(web).delegate;

        call("addJavaScriptChannel", id, channel);
        // The host must forward channel, message, origin and the boolean in that order.
        page.postMessage("bridge", "hi", "https://example.org", true);
        assertEquals(List.of(List.of(channel, "hi", "https://example.org", true)), posted);
        // After removal by name, the late post adds nothing.
        call("removeJavaScriptChannel", id, "bridge");
        page.postMessage("bridge", "late", "https://example.org", true);
        assertEquals(1, posted.size());
        assertNull(call("removeJavaScriptChannel", id, "never-added"));

        // A WebView without web-message listeners gets a JavaScript interface.
        FeatureSupport.webMessageListener.supported = false;
        // With listeners unsupported, the same call installs the channel as a JavaScript interface
        // named "bridge". Messages from it carry null origin and flag; the listener delivered
        // posted.get(0).
        call("addJavaScriptChannel", id, channel);
        ((JavaScriptChannel) shadow.getJavascriptInterface("bridge")).postMessage("m");
        assertEquals(Arrays.asList(channel, "m", null, null), posted.get(1));
        call("removeJavaScriptChannel", id, "bridge");
        assertNull(shadow.getJavascriptInterface("bridge"));
    }

    @Test
    public void evaluateJavascriptAnswersWhenThePageValueArrives() {
        // send is used rather than call because the host replies only when the evaluation callback
        // delivers the page's value.
        List<Object> replies = send("WebView.evaluateJavascript", id, "1 + 1");
        assertEquals("1 + 1", shadow.getLastEvaluatedJavascript());
        assertTrue(replies.isEmpty());
        // Firing the captured callback with "2" produces the single success reply ["2"].
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(List.of(List.of("2")), replies);
    }

    @Test
    public void documentStartScriptsAreAddedAndRemovedOneOrAll() {
        assertEquals(true, call("isDocumentStartScriptSupported", id));
        call("addDocumentStartScript", id, "var a;", "https://example.org");
        call("addDocumentStartScript", id, "var b;", "*");
        // The test relies on this being the delegate's live list, so later removals show in it.
        List<ScriptHandler> scripts = WebViewSupport.providerFor(web).delegate.scripts;
        assertEquals(Set.of("https://example.org"), scripts.get(0).allowedOriginRules);
        // Scripts are removed by their text. A second removal of the same text finds nothing and
        // still answers null.
        call("removeDocumentStartScript", id, "var a;");
        assertNull(call("removeDocumentStartScript", id, "var a;"));
        // After the removal, "var b;" has shifted to index 0.
        assertEquals(List.of("var b;"), List.of(scripts.get(0).script));
        assertEquals(1, scripts.size());
        call("removeAllDocumentStartScripts", id);
        assertTrue(scripts.isEmpty());
    }

    @Test
    public void viewFactoryGivesTheWebViewAndReportsAMissingIdentifier() {
        assertSame(web, engine.createPlatformView(VIEW, 1).getView());
        call("settings", id, 2L);
        // Identifier 2 holds WebSettings, not a View, so the factory throws.
        assertThrows(IllegalStateException.class, () -> engine.createPlatformView(VIEW, 2));
        // A null identifier gives a null view and a log line under webview_all, not an exception.
        assertNull(engine.createPlatformView(VIEW, null));
        assertEquals("An identifier is required to retrieve a View instance.",
                ShadowLog.getLogsForTag("webview_all").get(0).msg);
    }

    @Test
    public void aFailingOperationGetsOneErrorReply() {
        // Identifier 1 is already taken by setup. The error reply lists code, message and details.
        List<?> taken = (List<?>) reply("pigeon_defaultConstructor", 1L);
        assertEquals(List.of("IllegalArgumentException", "java.lang.IllegalArgumentException: Identifier is not available: 1"),
                taken.subList(0, 2));
        assertTrue(((String) taken.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"));

        // With the feature off, adding a script must answer an UnsupportedOperationException error
        // and store nothing.
        FeatureSupport.documentStartScript.supported = false;
        assertEquals(false, call("isDocumentStartScriptSupported", id));
        assertEquals("UnsupportedOperationException", ((List<?>) reply("addDocumentStartScript", id, "var c;", "*")).get(0));
        assertTrue(WebViewSupport.providerFor(web).delegate.scripts.isEmpty());
    }
}
