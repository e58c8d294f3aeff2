/*
 * Tests WebView requests for a configured host that are served through a Flutter channel. A
 * MainActivity engine hosts a PluginWebView, the test configures its ResourceHandler over the
 * resources channel, and a fake Dart handler on "res" answers open, read and finish. Requests run
 * on a worker thread as in a real WebView, while offMain keeps idling the main looper so channel
 * calls get answered. openReply and chunks decide what open and read return, while calls and ids
 * record the conversation. The tests cover configuration checks, chunked bodies, error statuses,
 * HEAD and partial responses, and invalidation on reconfigure or detach.
 */
package app.webview;

import static app.webview.DartSide.PIGEON;
import static app.webview.DartSide.call;
import static app.webview.DartSide.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.leadersandco.organic_wallpaper.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import messaging.Messenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    static final String RES = "com.abandoft.webview_all_android/resources";
    ActivityController<MainActivity> app;
    Messenger dart;
    PluginWebView web;
    /** What the Dart side's "res" channel got: "open", "read <length>", "finish", each with the same id. */
    final List<String> calls = new ArrayList<>();
    final List<Object> ids = new ArrayList<>();
    Map<?, ?> openArgs;
    /**
     * What open replies with: a one-element list holding a response map, or another shape to
     * provoke a failure.
     */
    volatile List<?> openReply;
    /**
     * Each read reply takes the next chunk in insertion order.
     */
    final ArrayDeque<byte[]> chunks = new ArrayDeque<>();

    @Before
    public void start() {
        // setup runs the activity through its lifecycle, so its engine and messenger exist before
        // any channel call.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        dart = app.get().engine.messenger;
        success(call(dart, PIGEON + "WebView.pigeon_defaultConstructor", 1L));
        // The platform view for identifier 1 is the WebView just built over Pigeon.
        web = (PluginWebView) app.get().engine.createPlatformView("com.abandoft.webview_all_android/webview", 1).getView();
        dart.setDartHandler("res", (message, reply) -> {
            String method = (String) ((List<?>) message).get(0);
            Map<?, ?> args = (Map<?, ?>) ((List<?>) message).get(1);
            calls.add(method.equals("read") ? "read " + args.get("length") : method);
            ids.add(args.get("id"));
            if (method.equals("open")) {
                openArgs = args;
            }
            // open gets openReply as it is; read gets the next chunk and finish gets null, each
            // wrapped as a success list.
            reply.reply(method.equals("open") ? openReply : Collections.singletonList(method.equals("read") ? chunks.poll() : null));
        });
    }

    /**
     * Builds the argument map from alternating keys and values, so a test can omit or mistype
     * single entries.
     */
    Object configure(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return call(dart, RES, "configure", map);
    }

    void configure(boolean enabled) {
        // A success reply with a null value means the configuration was accepted.
        assertNull(success(configure("webViewId", 1L, "channel", "res", "host", "app.local", "enabled", enabled)));
    }

    /**
     * A successful open reply: status, MIME type, declared length and headers in one map.
     */
    static List<?> opened(long status, String mime, long length, Map<String, String> headers) {
        return List.of(Map.of("statusCode", status, "mimeType", mime, "contentLength", length, "headers", headers));
    }

    static WebResourceRequest request(String url, String method, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /** Runs work on a worker thread, as the WebView does, while the main looper answers the channel calls. */
    static <T> T offMain(Callable<T> work) throws Exception {
        // Polls every millisecond until the task is done, idling the main looper so the worker's
        // channel calls get answered, and fails after ten seconds; the last idle runs anything
        // posted as the task finished.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        long end = System.currentTimeMillis() + 10_000;
        while (!task.isDone()) {
            assertTrue("worker timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return task.get();
    }

    WebResourceResponse get(String url, String method, Map<String, String> headers) throws Exception {
        return offMain(() -> ResourceHandler.interceptRequest(web, request(url, method, headers)));
    }

    /** A stream invalidated since it opened fails its next read without asking the channel, and finishes its id once. */
    void assertReadFails(InputStream body) throws Exception {
        // The read runs off main so a channel call, had it been made, could be answered; the calls
        // check then shows none was made.
        assertTrue(offMain(() -> {
            try {
                body.read();
                return false;
            } catch (IOException expected) {
                body.close();
                return true;
            }
        }));
        assertEquals(List.of("open", "finish"), calls);
    }

    @Test
    public void configureAnswersSuccessAndRejectsWrongOrMissingValues() {
        configure(true);
        // The handler keeps the host it was given.
        assertEquals("app.local", web.resourceHandler.host);
        // An unknown WebView id, a missing host, a non-boolean enabled and a missing webViewId
        // each get the same error code.
        for (Object reply : List.of(
                configure("webViewId", 99L, "channel", "res", "host", "x", "enabled", true),
                configure("webViewId", 1L, "channel", "res", "enabled", true),
                configure("webViewId", 1L, "channel", "res", "host", "x", "enabled", "yes"),
                configure("channel", "res", "host", "x", "enabled", true))) {
            assertEquals("invalid_resource_configuration", ((List<?>) reply).get(0));
        }
        // A rejected configuration leaves the earlier one in force.
        assertEquals("app.local", web.resourceHandler.host);
        // Unknown methods and non-map arguments get a null reply rather than none.
        assertNull(call(dart, RES, "other", Map.of()));
        assertNull(call(dart, RES, "configure", "not a map"));
    }

    @Test
    public void getIsServedInChunksThroughTheChannelAndOtherUrlsAreLeftToTheNetwork() throws Exception {
        configure(true);
        // content-length and content-type are left out of the response headers; only x-a is passed
        // on.
        openReply = opened(200, "text/html", 6, Map.of("x-a", "1", "content-length", "6", "content-type", "text/html"));
        chunks.add("hell".getBytes());
        chunks.add("o!".getBytes());
        WebResourceResponse response = get("https://app.local/index.html", "GET", Map.of("Accept", "*/*"));
        assertEquals(200, response.getStatusCode());
        assertEquals("text/html", response.getMimeType());
        // With no charset given, text/html gets utf-8.
        assertEquals("utf-8", response.getEncoding());
        assertEquals(Map.of("x-a", "1"), response.getResponseHeaders());
        // The open call carries the URL, method and headers, plus the id that later reads and
        // finish reuse.
        assertEquals(Map.of("id", ids.get(0), "uri", "https://app.local/index.html", "method", "GET", "headers", Map.of("Accept", "*/*")), openArgs);

        // With a 3-byte buffer the stream hands out hel, then the leftover l without a channel
        // call, then o!; six bytes reach the declared length, so it ends and sends finish.
        assertEquals("hello!", readAll(response.getData(), 3));
        // The 4-byte chunk is served over two reads; the end finishes the id, and close finishes nothing more.
        assertEquals(List.of("open", "read 3", "read 3", "finish"), calls);
        // All four channel calls carry the same id.
        assertEquals(Collections.nCopies(4, ids.get(0)), ids);

        // Only https on the configured host with the default port and no user info is intercepted;
        // the rest get null, leaving them to the network, and make no channel calls.
        for (String url : List.of("http://app.local/", "https://other.local/", "https://app.local:8443/", "https://me@app.local/")) {
            assertNull(url, ResourceHandler.interceptRequest(web, request(url, "GET", Map.of())));
        }
        assertEquals(4, calls.size());

        // A chunk longer than the declared length delivers only that length, even to a larger buffer.
        calls.clear();
        openReply = opened(200, "text/plain", 3, Map.of());
        chunks.add("abcdef".getBytes());
        // The stream asks for the buffer's 8 bytes, keeps abc up to the declared 3, then ends with
        // finish rather than a second read.
        assertEquals("abc", readAll(get("https://app.local/", "GET", Map.of()).getData(), 8));
        assertEquals(List.of("open", "read 8", "finish"), calls);
    }

    /**
     * Reads in bufferLength steps off main until -1, then closes; the bytes are decoded with the
     * platform charset.
     */
    static String readAll(InputStream body, int bufferLength) throws Exception {
        return offMain(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferLength];
            for (int n; (n = body.read(buffer, 0, bufferLength)) != -1; ) {
                out.write(buffer, 0, n);
            }
            body.close();
            return out.toString();
        });
    }

    @Test
    public void disabledHostsFailedOpensAndUnservableResponsesGetErrorStatuses() throws Exception {
        // A disabled host answers 404 without opening anything on the channel.
        configure(false);
        assertEquals(404, get("https://app.local/", "GET", Map.of()).getStatusCode());
        assertTrue(calls.isEmpty());

        configure(true);
        // Open replies and their statuses: a non-map value 404, an error reply 500, a map missing
        // fields 500, and a three-billion-byte length 501.
        Map<List<?>, Integer> cases = new LinkedHashMap<>();
        cases.put(List.of("not a map"), 404);
        cases.put(List.of("boom", "open failed", ""), 500);
        cases.put(List.of(Map.of("statusCode", 200)), 500);
        cases.put(opened(200, "text/plain", 3_000_000_000L, Map.of()), 501);
        for (Map.Entry<List<?>, Integer> c : cases.entrySet()) {
            calls.clear();
            openReply = c.getKey();
            WebResourceResponse response = get("https://app.local/", "GET", Map.of());
            assertEquals(c.getKey().toString(), (int) c.getValue(), response.getStatusCode());
            // Error responses carry an empty body that must not be cached, and every opened id is
            // still finished.
            assertEquals(Map.of("Content-Length", "0", "Cache-Control", "no-store"), response.getResponseHeaders());
            assertEquals(List.of("open", "finish"), calls);
        }
        calls.clear();
        openReply = opened(200, "video/mp4", 10, Map.of());
        // A Range with If-Range against a plain 200 response is refused with 501 and its id
        // finished.
        assertEquals(501, get("https://app.local/", "GET", Map.of("Range", "bytes=2-", "If-Range", "\"v1\"")).getStatusCode());
        assertEquals(List.of("open", "finish"), calls);
    }

    @Test
    public void headEmptyPartialAndReconfiguredResponses() throws Exception {
        configure(true);
        openReply = opened(200, "application/json", 10, Map.of());
        WebResourceResponse head = get("https://app.local/a.json", "HEAD", Map.of());
        openReply = opened(204, "image/png", 0, Map.of());
        WebResourceResponse empty = get("https://app.local/a.png", "GET", Map.of());
        // HEAD and 204 responses have no body stream, and each open is finished at once.
        assertNull(head.getData());
        assertNull(empty.getData());
        assertEquals(200, head.getStatusCode());
        assertEquals("utf-8", head.getEncoding());
        // The empty image response gets no encoding, unlike the JSON one.
        assertNull(empty.getEncoding());
        assertEquals(List.of("open", "finish", "open", "finish"), calls);

        calls.clear();
        openReply = opened(206, "text/plain", 100,
                Map.of("content-range", "bytes 100-199/1000", "content-type", "text/plain; charset=ISO-8859-1"));
        WebResourceResponse partial = get("https://app.local/big.txt", "GET", Map.of("Range", "bytes=100-199"));
        assertEquals(206, partial.getStatusCode());
        // The charset in content-type becomes the encoding; content-range is passed on while
        // content-type is not.
        assertEquals("ISO-8859-1", partial.getEncoding());
        assertEquals(Map.of("content-range", "bytes 100-199/1000"), partial.getResponseHeaders());
        InputStream body = partial.getData();
        // Skipping within the declared 100 bytes asks the channel for nothing yet, so only open is
        // recorded.
        assertEquals(100, body.skip(100));
        assertEquals(List.of("open"), calls);

        // Configuring again, even with the same values, invalidates streams opened before it.
        configure(true);
        assertReadFails(body);
    }

    @Test
    public void detachingThePluginDisablesHandlersInvalidatesStreamsAndReleasesChannels() throws Exception {
        configure(true);
        openReply = opened(200, "text/plain", 5, Map.of());
        InputStream body = get("https://app.local/", "GET", Map.of()).getData();
        // Stands for what the plug-in's side of the resource channel holds.
        dart.setMessageHandler("res", (message, reply) -> reply.reply("held"));

        // Destroying the activity detaches the plug-in; idling lets anything posted during
        // teardown run.
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ResourceHandler handler = web.resourceHandler;
        assertFalse(handler.enabled);
        assertNull(handler.channel);
        // The released channel no longer has the handler, so a message gets a null reply instead
        // of "held".
        assertNull(DartSide.send(dart, "res", "anything"));
        // The disabled handler now answers 404 for the host it served before.
        assertEquals(404, ResourceHandler.interceptRequest(web, request("https://app.local/", "GET", Map.of())).getStatusCode());
        assertReadFails(body);
    }
}
