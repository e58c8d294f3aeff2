/*
 * Serves https requests for one configured host from application code instead of the network.
 * interceptRequest filters the request, asks the channel to "open" the resource through
 * invokeBlocking, and turns the reply into a WebResourceResponse whose body is a
 * WebResourceStream. Channel calls are posted to the main looper and awaited on the calling
 * thread. The generation and enabled fields are rechecked after each wait so reconfiguration drops
 * stale requests.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public final class ResourceHandler {
    /// The channel used to send URI requests to application code.
    public volatile ChannelApi channel;
    /// The host handled by this WebView.
    public volatile String host = "";
    /// Whether this WebView handles resource URIs.
    public volatile boolean enabled;
    /// A generation used to ignore stale streams after host or channel changes.
    public volatile int generation;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null to let the WebView load normally when the view has no handler or the URI is out
     * of scope; in-scope requests always get a response, errors included.
     */
    public static WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        if (!(view instanceof PluginWebView)) {
            return null;
        }
        final var handler = ((PluginWebView) view).resourceHandler;
        if (handler == null) {
            return null;
        }

        final var requestUri = request.getUrl();
        if (!"https".equals(requestUri.getScheme())
            || !handler.host.equals(requestUri.getHost())
            || requestUri.getPort() != -1
            || requestUri.getUserInfo() != null) {
            return null;
        }
        if (!handler.enabled) {
            return errorResponse(404);
        }

        final var channel = handler.channel;
        // Channel and generation are read once, so one request uses a consistent pair and a
        // configure call during the wait is caught by the check after open.
        final var generation = handler.generation;
        final var id = UUID.randomUUID().toString();
        final var args = new HashMap<String, Object>();
        args.put("id", id);
        args.put("uri", requestUri.toString());
        args.put("method", request.getMethod());
        args.put("headers", request.getRequestHeaders());
        try {
            final var result = handler.invokeBlocking(channel, "open", args);
            // A null or non-Map reply, a generation change or disabling during the wait releases
            // the id and answers 404.
            if (!(result instanceof Map) || handler.generation != generation || !handler.enabled) {
                handler.finish(channel, id);
                return errorResponse(404);
            }
            @SuppressWarnings("unchecked")
            final var resource = (Map<String, Object>) result;
            // statusCode, contentLength and mimeType must be present; a missing one throws, which
            // the catch below turns into 500.
            final var statusCode = ((Number) resource.get("statusCode")).intValue();
            final var mimeType = (String) resource.get("mimeType");
            // Only String-to-String header pairs are copied, with keys as given; later lookups use
            // lowercase names, so only lowercase keys are matched.
            final var headers = new HashMap<String, String>();
            final var rawHeaders = resource.get("headers");
            if (rawHeaders instanceof Map) {
                for (final var header : ((Map<?, ?>) rawHeaders).entrySet()) {
                    if (header.getKey() instanceof String && header.getValue() instanceof String) {
                        headers.put((String) header.getKey(), (String) header.getValue());
                    }
                }
            }
            final var requestHeaders = request.getRequestHeaders();
            final var requestedRangePresent = requestHeaders != null && requestHeaders.keySet().stream()
                .anyMatch(key -> "range".equalsIgnoreCase(key));
            final var conditionalRangePresent = requestHeaders != null && requestHeaders.keySet().stream()
                .anyMatch(key -> "if-range".equalsIgnoreCase(key));
            final long contentLength = ((Number) resource.get("contentLength")).longValue();
            // A full 200 body for a Range request is refused with 501 only when If-Range is also
            // sent; Range alone continues as a full response.
            if (statusCode == 200
                && !"HEAD".equals(request.getMethod())
                && contentLength != 0
                && requestedRangePresent) {
                if (conditionalRangePresent) {
                    handler.finish(channel, id);
                    Log.w(
                        "webview_all",
                        "Android WebView cannot ignore Range for a conditional "
                        + "resource response. Retry without Range or If-Range."
                    );
                    return errorResponse(501);
                }
            }
            long sourceOffset = 0;
            long sourceLength = contentLength;
            // For a 206 with "bytes 100-199/1000", the stream skips from offset 100 and reports
            // total length 1000; any other Content-Range form keeps the defaults.
            if (statusCode == 206 && headers.get("content-range") != null) {
                final var match = Pattern
                    .compile("bytes (\\d+)-(\\d+)/(\\d+)")
                    .matcher(headers.get("content-range"));
                if (match.matches()) {
                    sourceOffset = Long.parseLong(match.group(1));
                    sourceLength = Long.parseLong(match.group(3));
                }
            }
            final boolean headResponse = "HEAD".equals(request.getMethod()) || contentLength == 0;
            // A known length above Integer.MAX_VALUE is refused; a negative length, which the
            // stream treats as unbounded, passes.
            if (!headResponse && sourceLength > Integer.MAX_VALUE) {
                handler.finish(channel, id);
                Log.w(
                    "webview_all",
                    "Android WebView cannot represent a resource length above 2147483647 "
                    + "bytes. Use a stream without contentLength for sequential reads."
                );
                return errorResponse(501);
            }
            // The stream gets the total length, contentLength as bytes still to deliver and the
            // offset as skippable bytes; the 206 example with contentLength 100 gives 1000, 100
            // and 100.
            final WebResourceStream body = headResponse
                ? null
                : new WebResourceStream(
                    handler,
                    channel,
                    id,
                    generation,
                    sourceLength,
                    contentLength,
                    sourceOffset
                );
            // Content-Length is dropped only for a body of known in-range length; an unknown
            // length keeps whatever header application code sent.
            if (!headResponse && sourceLength >= 0 && sourceLength <= Integer.MAX_VALUE) {
                headers.remove("content-length");
            }
            if (headResponse) {
                handler.finish(channel, id);
            }
            // Text and JSON types default to utf-8; a charset parameter in content-type wins, so
            // "text/html; Charset=\"latin1\"" gives latin1.
            String encoding =
                mimeType.startsWith("text/") || mimeType.contains("json") ? "utf-8" : null;
            if (headers.get("content-type") != null) {
                final var charset = Pattern
                    .compile("(?:^|;)\\s*charset\\s*=\\s*\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE)
                    .matcher(headers.get("content-type"));
                if (charset.find()) {
                    encoding = charset.group(1);
                }
            }
            if (!headResponse) {
                // The MIME type and encoding are passed to the response separately.
                headers.remove("content-type");
            }
            return new WebResourceResponse(mimeType, encoding, statusCode, "Resource", headers, body);
        } catch (Exception ignored) {
            handler.finish(channel, id);
            Log.w("webview_all", "Application resource request failed.", ignored);
            return errorResponse(500);
        }
    }

    /**
     * Runs one channel call on the main looper and waits for its outcome, which the posted
     * runnable reports through the result, failure and latch.
     */
    public final Object invokeBlocking(
        ChannelApi channel,
        String method,
        HashMap<String, Object> args
    ) throws IOException {
        // The posted call can only run on the main thread, so waiting there would always end in
        // the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("A resource read must not block the platform thread.");
        }
        final var latch = new CountDownLatch(1);
        final var result = new AtomicReference<Object>();
        final var failure = new AtomicReference<String>();
        mainHandler.post(new MethodCallRunnable(
            this,
            channel,
            method,
            args,
            result,
            latch,
            failure
        ));
        try {
            if (!latch.await(30, TimeUnit.SECONDS)) {
                throw new IOException("Resource callback timed out.");
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw new IOException(exception);
        }
        // A reported failure message wins over any result; with neither set, null is returned.
        if (failure.get() != null) {
            throw new IOException(failure.get());
        }
        return result.get();
    }

    /**
     * Does nothing without a channel; otherwise posts a task with the channel and id and returns
     * without waiting.
     */
    public final void finish(ChannelApi channel, String id) {
        if (channel == null) {
            return;
        }
        mainHandler.post(new registry.PostedTask(3, channel, id));
    }

    public static WebResourceResponse errorResponse(int statusCode) {
        final var headers = new HashMap<String, String>();
        headers.put("Content-Length", "0");
        headers.put("Cache-Control", "no-store");
        return new WebResourceResponse(
            "text/plain",
            "utf-8",
            statusCode,
            "Resource",
            headers,
            null
        );
    }
}
