/*
 * Runs one operation on an Android WebView for each incoming channel message, with the integer
 * kind fixed at construction choosing which operation. Each call to handle reads positional
 * arguments from a List, performs one WebView or api action, and wraps the outcome with
 * ResultWrapper. When an operation fails, it builds a three-element error list instead. Every kind
 * but 22 replies through the Reply callback before handle returns, once its arguments have been
 * read. Several kinds read or change state held by the shared ChannelApi: its instance manager,
 * which maps ids to objects, and its weak per-view maps of JavaScript channels and document-start
 * scripts. Kind 22 instead hands the callback to a chain that replies when the script result
 * arrives.
 */
package app.webview;

import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import channel.Reply;
import collections.ListHelper;
import features.FeatureCheck;
import messaging.MessageHandler;
import results.ResultWrapper;
import text.Strings;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/** Handles WebView channel messages; {@code kind} selects which WebView operation runs. */
public final class WebViewMethodHandler implements MessageHandler {

    /**
     * Shared by every handler built for the same api; each handler uses it only through the case
     * selected by kind.
     */
    public final ChannelApi api;
    /**
     * Operation selector. Values 0 through 26 each have their own case, and any other value,
     * negative ones included, runs the default case, which replies with the page title.
     */
    public final int kind;

    /**
     * Stores both fields without checking them, so a null api only surfaces later, when handle
     * runs its getClass() checks.
     */
    public WebViewMethodHandler(ChannelApi api, int kind) {
        this.kind = kind;
        this.api = api;
    }

    /**
     * Each case decodes its arguments before its try block. A short list, a wrong element type or
     * a required null element therefore throws out of handle as IndexOutOfBoundsException,
     * ClassCastException or NullPointerException, and no reply is sent. Only failures inside the
     * try become error replies.
     */
    @Override
    public final void handle(Object args, final Reply callback) {
        // Every case has the same shape: cast args to List, read elements by position, run one
        // operation, wrap its return value (null for operations with no result), reply, then
        // return so that no case falls through into the next.
        switch (this.kind) {
            case 0: {
                // getClass() serves only as a null check on api; a null api throws
                // NullPointerException before any argument is read. The repeated calls in the
                // other cases do the same.
                api.getClass();
                Object first = ((List) args).get(0);
                // requireNonNull rejects a null id explicitly before the cast and unboxing, so a
                // missing id fails here rather than inside the conversion.
                Objects.requireNonNull(first);
                long objectId = ((Long) first).longValue();
                // result is assigned on both the success path and the catch path, so the reply
                // below always has a value to send.
                List result;
                try {
                    // createWebView runs before registration, so if creation throws, nothing is
                    // added to the instance manager and the caller gets an error reply.
                    api.registrar.instanceManager.addInstance(api.createWebView(), objectId);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    // An ApiError keeps its own code, message and details. Any other Throwable is
                    // reported as its simple class name, its toString text, and a string joining
                    // its cause with the full stack trace from Log.getStackTraceString. Every case
                    // below repeats this same mapping.
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                // The reply sits outside the try, so the success path and the failure path both
                // reach callback.
                callback.reply(result);
                return;
            }
            case 1: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                // The flag is unboxed from element 0, and this case has no WebView argument,
                // because the static WebView method changes the setting for the whole app rather
                // than for one view.
                boolean debug = ((Boolean) first).booleanValue();
                List result;
                try {
                    api.getClass();
                    WebView.setWebContentsDebuggingEnabled(debug);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            // Unlike case 0, this case takes an existing WebView in element 0 and the id in
            // element 1.
            case 2: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                // Element 0 must already be a WebView object, so the message must carry the view
                // instance itself and not its id.
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                long objectId = ((Long) second).longValue();
                List result;
                try {
                    // The WebSettings object belonging to this view is registered under element
                    // 1's id, in the same instance manager that case 0 fills.
                    api.registrar.instanceManager.addInstance(webView.getSettings(), objectId);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 3: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                // A null element 1 is passed through as a null client; a non-null element of
                // another type fails the cast before the try.
                WebViewClient client = (second == null) ? null : (WebViewClient) second;
                List result;
                try {
                    api.getClass();
                    webView.setWebViewClient(client);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 4: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // Element 1 must be a non-null JavaScriptChannel; it is handed unchanged to api.addJavaScriptChannel.
                JavaScriptChannel channel = (JavaScriptChannel) second;
                List result;
                try {
                    api.addJavaScriptChannel(webView, channel);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 5: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // Element 1 is the channel name. It serves both as the key in this view's channel
                // map and as the interface name removed from the view.
                String name = (String) second;
                List result;
                try {
                    // api.javaScriptChannels maps each WebView to a map from channel name to a
                    // WebMessageRemover. Its WeakHashMap keys do not keep the views alive.
                    WeakHashMap interfacesByView = api.javaScriptChannels;
                    Map map = (Map) interfacesByView.get(webView);
                    // map.remove looks up and drops the entry in one step, so the name is gone
                    // from the map whichever branch runs below.
                    WebMessageRemover wrapper = map == null ? null : (WebMessageRemover) map.remove(name);
                    // A stored wrapper performs its own removal through removeListener. When there
                    // is no map, or no entry for the name, the view's JavaScript interface of that
                    // name is removed directly instead. Example: with map {"a": w}, removing "a"
                    // calls w.removeListener, while removing "b" calls
                    // removeJavascriptInterface("b").
                    if (wrapper != null) {
                        wrapper.removeListener(webView, name);
                    } else {
                        webView.removeJavascriptInterface(name);
                    }
                    // An emptied map is dropped so that api.javaScriptChannels keeps no empty
                    // entries. Continuing the example, once "a" is removed the inner map is empty,
                    // so the view's key is removed as well.
                    if (map != null && map.isEmpty()) {
                        interfacesByView.remove(webView);
                    }
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 6: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                // Element 1 is cast without a null check, so null reaches setDownloadListener as a
                // null listener; a non-null value of another type fails the cast before the try.
                DownloadListener downloadListener = (DownloadListener) list.get(1);
                List result;
                try {
                    api.getClass();
                    webView.setDownloadListener(downloadListener);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 7: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                // ChromeClient is cast directly from element 1 and handed to setWebChromeClient;
                // null passes the cast and reaches the view as a null client.
                ChromeClient client = (ChromeClient) list.get(1);
                List result;
                try {
                    api.getClass();
                    webView.setWebChromeClient(client);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 8: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // The color arrives as a Long holding an ARGB value, the form Android's
                // setBackgroundColor expects once it is narrowed to an int.
                long color = ((Long) second).longValue();
                List result;
                try {
                    api.getClass();
                    // The narrowing cast keeps the low 32 bits, turning an unsigned ARGB value
                    // into Android's signed color int. Example: 0xFF0000FF (4278190335) becomes
                    // -16776961, which is opaque blue. Any bits above the low 32 are dropped.
                    int colorValue = (int) color;
                    webView.setBackgroundColor(colorValue);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            // Element 0 is the only argument. Every change below applies to that one view, and the
            // reply carries no value.
            case 9: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                final WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // These settings calls change this view's own WebSettings object, so they hold
                    // only for this view.
                    WebSettings settings = webView.getSettings();
                    // LOAD_NO_CACHE makes this view's loads skip the cache, and the two false
                    // flags that follow stop it from storing passwords and form data.
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    settings.setSavePassword(false);
                    settings.setSaveFormData(false);
                    // IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS excludes the view and all of
                    // its children from autofill.
                    webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
                    // History and stored form data are cleared after the settings change, so
                    // entries recorded before this call are dropped as well.
                    webView.clearHistory();
                    webView.clearFormData();
                    // Only a CustomWebView has the secureMode flag. For a plain WebView, the steps
                    // above still run and only the flag is skipped.
                    if (webView instanceof CustomWebView) {
                        ((CustomWebView) webView).secureMode = true;
                    }
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 10: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    webView.destroy();
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 11: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // Case 18 reports whether a forward entry exists. This case replies with
                    // success without checking that first, and case 19 does the same for goBack.
                    webView.goForward();
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 12: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // Element 1, the data, is required. Elements 2 and 3, the MIME type and encoding,
                // may be null and are passed through as null.
                String data = (String) second;
                Object third = list.get(2);
                String mimeType = (third == null) ? null : (String) third;
                Object fourth = list.get(3);
                String encoding = (fourth == null) ? null : (String) fourth;
                List result;
                try {
                    api.getClass();
                    // loadData receives the values in element order, with the data first.
                    webView.loadData(data, mimeType, encoding);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 13: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                // The positions are base URL (1), data (2), MIME type (3), encoding (4) and
                // history URL (5). All may be null except the data, and they are passed to
                // loadDataWithBaseURL in that order.
                String baseUrl = (second == null) ? null : (String) second;
                Object third = list.get(2);
                Objects.requireNonNull(third);
                String data = (String) third;
                Object fourth = list.get(3);
                String mimeType = (fourth == null) ? null : (String) fourth;
                Object fifth = list.get(4);
                String encoding = (fifth == null) ? null : (String) fifth;
                Object sixth = list.get(5);
                String historyUrl = (sixth == null) ? null : (String) sixth;
                List result;
                try {
                    api.getClass();
                    webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 14: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                String url = (String) second;
                Object third = list.get(2);
                Objects.requireNonNull(third);
                // The header map must be non-null even when no extra headers are sent, and it is
                // handed to loadUrl as it is.
                Map additionalHttpHeaders = (Map) third;
                List result;
                try {
                    api.getClass();
                    webView.loadUrl(url, additionalHttpHeaders);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 15: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                String url = (String) second;
                Object third = list.get(2);
                Objects.requireNonNull(third);
                // The POST body must arrive as a byte[]; any other array or list type fails the
                // cast before the try.
                byte[] data = (byte[]) third;
                List result;
                try {
                    api.getClass();
                    // Both url and data were null-checked above, so neither reaches postUrl as
                    // null.
                    webView.postUrl(url, data);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 16: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // Whatever getUrl returns, which can be null before any page has loaded, is
                    // wrapped as the reply value.
                    result = ResultWrapper.wrap(webView.getUrl());
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 17: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // The boolean is boxed so that ResultWrapper receives an object; case 18 does
                    // the same.
                    result = ResultWrapper.wrap(Boolean.valueOf(webView.canGoBack()));
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 18: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    result = ResultWrapper.wrap(Boolean.valueOf(webView.canGoForward()));
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 19: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    webView.goBack();
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 20: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    webView.reload();
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 21: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                boolean includeDiskFiles = ((Boolean) second).booleanValue();
                List result;
                try {
                    api.getClass();
                    webView.clearCache(includeDiskFiles);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 22: {
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // Element 1 is the script source and is handed unchanged to evaluateJavascript.
                String jsString = (String) second;
                // The reply is sent later, when the script's result arrives.
                ResultCallback resultCallback = new ResultCallback(callback, 2);
                // No try block surrounds this case, so an exception thrown here or by
                // evaluateJavascript leaves handle directly, and this case sends no reply.
                api.getClass();
                // The value callback passed to evaluateJavascript holds resultCallback, which
                // holds the channel callback; the reply travels back through that chain.
                webView.evaluateJavascript(jsString, new ValueCallbackHandler(resultCallback, 1));
                return;
            }
            case 23: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // The answer comes from FeatureCheck.isSupported for the named feature, so it
                    // does not depend on which view is passed. Element 0 is still required and
                    // cast to WebView before this line runs.
                    result = ResultWrapper.wrap(FeatureCheck.isSupported("DOCUMENT_START_SCRIPT"));
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 24: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                // Case 25 later removes entries from api.documentStartScripts by an id string read
                // from element 1 in the same way.
                String id = (String) second;
                Object third = list.get(2);
                Objects.requireNonNull(third);
                String origin = (String) third;
                List result;
                try {
                    // id and origin are both required non-null and are passed unchanged to api.addDocumentStartScript.
                    api.addDocumentStartScript(webView, id, origin);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                // Replies only after api.addDocumentStartScript returns, so any script registration has already been
                // attempted by the time the caller hears back.
                return;
            }
            case 25: {
                api.getClass();
                List list = (List) args;
                Object first = list.get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                Object second = list.get(1);
                Objects.requireNonNull(second);
                String id = (String) second;
                List result;
                try {
                    // api.documentStartScripts maps each WebView to its scripts, keyed by id. If
                    // the view has no map, nothing is removed and success is still replied.
                    WeakHashMap scriptsByView = api.documentStartScripts;
                    Map map = (Map) scriptsByView.get(webView);
                    if (map != null) {
                        // The entry is removed by id and then its handler's remove is called,
                        // keeping the map and the registration in step. An unknown id leaves the
                        // map unchanged and still replies success.
                        ScriptRegistration registration = (ScriptRegistration) map.remove(id);
                        if (registration != null) {
                            registration.handler.remove();
                        }
                        // An emptied map is removed from api.documentStartScripts, as case 5 does
                        // for channels. Example: with scripts {"s1"}, removing "s1" drops the
                        // view's key, and a later removal of "s2" finds no map at all.
                        if (map.isEmpty()) {
                            scriptsByView.remove(webView);
                        }
                    }
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            case 26: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    // Only the WebView is required; the whole operation is delegated to api.removeAllDocumentStartScripts.
                    api.removeAllDocumentStartScripts(webView);
                    result = ResultWrapper.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
            // Every kind outside 0 through 26 lands here.
            default: {
                api.getClass();
                Object first = ((List) args).get(0);
                Objects.requireNonNull(first);
                WebView webView = (WebView) first;
                List result;
                try {
                    api.getClass();
                    // Whatever getTitle returns is wrapped as the reply value, just as case 16
                    // does with getUrl.
                    result = ResultWrapper.wrap(webView.getTitle());
                } catch (Throwable error) {
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        result = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        result = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                callback.reply(result);
                return;
            }
        }
    }
}
