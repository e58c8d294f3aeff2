/*
 * Answers constructor calls for the callback objects and one SslError query; the kind given at
 * creation selects which. Each case decodes its positional arguments, then builds or calls the
 * platform object inside answer and replies with the list that answer produces. Constructors
 * register the new object in the registrar's instance manager under the caller's identifier and
 * reply with a null result. ApiMethodHandler shares answer, so both handlers report failures in
 * the same three-element shape.
 */
package dispatch;

import android.net.http.SslError;
import android.util.Log;

import app.webview.ApiError;
import app.webview.ChromeClient;
import app.webview.DownloadStartListener;
import app.webview.JavaScriptChannel;
import app.webview.PigeonChannelHandler;
import app.webview.PluginWebViewClient;
import app.webview.ProxyApi;

import channel.Reply;
import collections.ListHelper;
import messaging.MessageHandler;
import results.ResultWrapper;
import text.Strings;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The constructors of the callback apis, and SslError.hasError; kind selects which. Arguments are
 * read by position outside the try (a bad one throws, and the channel answers null); the operation
 * answers once, with the success list or the error list.
 */
public final class ApiCallHandler implements MessageHandler {
    public final int kind;
    public final Object api;

    public ApiCallHandler(int kind, Object api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void handle(Object message, Reply reply) {
        List args = (List) message;
        switch (kind) {
            // DownloadListener.pigeon_defaultConstructor [id]
            case 8: {
                PigeonChannelHandler downloadListenerApi = (PigeonChannelHandler) api;
                // Identifiers must arrive as Long; any other number type fails this cast.
                long id = (Long) Objects.requireNonNull(args.get(0));
                // The instance is built inside answer, so a constructor failure becomes an error
                // list instead of an exception.
                reply.reply(answer(() -> add(downloadListenerApi.registrar, new DownloadStartListener(downloadListenerApi), id)));
                return;
            }
            // JavaScriptChannel.pigeon_defaultConstructor [id, name]
            case 13: {
                ProxyApi channelApi = (ProxyApi) api;
                long id = (Long) Objects.requireNonNull(args.get(0));
                String name = (String) Objects.requireNonNull(args.get(1));
                reply.reply(answer(() -> add(channelApi.registrar, new JavaScriptChannel(channelApi, name), id)));
                return;
            }
            // WebViewClient.pigeon_defaultConstructor [id]
            case 29: {
                ProxyApi clientApi = (ProxyApi) api;
                long id = (Long) Objects.requireNonNull(args.get(0));
                reply.reply(answer(() -> add(clientApi.registrar, new PluginWebViewClient(clientApi), id)));
                return;
            }
            // SslError.hasError [error, type] -> Boolean
            case 19: {
                SslError error = (SslError) Objects.requireNonNull(args.get(0));
                long type = (Long) Objects.requireNonNull(args.get(1));
                // The Long type narrows to int for hasError, so values past the int range wrap;
                // for example, 4294967296 becomes 0.
                reply.reply(answer(() -> error.hasError((int) type)));
                return;
            }
            // WebChromeClient.pigeon_defaultConstructor [id]
            default: {
                // Every kind not listed above lands here, such as the 4 that ApiSetup passes, and
                // builds a ChromeClient.
                PigeonChannelHandler chromeClientApi = (PigeonChannelHandler) api;
                long id = (Long) Objects.requireNonNull(args.get(0));
                reply.reply(answer(() -> add(chromeClientApi.registrar, new ChromeClient(chromeClientApi), id)));
                return;
            }
        }
    }

    /**
     * Registers the instance under the id the caller chose and returns null, so the reply is the
     * one-element list [null].
     */
    private static Object add(registry.ApiRegistrar registrar, Object instance, long id) {
        registrar.instanceManager.addInstance(instance, id);
        return null;
    }

    /** The success list of what the operation returns, or the error list of what it throws. */
    public static List answer(Callable<Object> operation) {
        try {
            // Success is wrapped as a single-element list; for example, true becomes [true].
            return ResultWrapper.wrap(operation.call());
        } catch (Throwable error) {
            // An ApiError keeps its own code, message and details.
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                return ListHelper.listOf(apiError.code, apiError.message, apiError.details);
            }
            // Any other throwable becomes [simple class name, toString, cause plus stack trace];
            // an IllegalStateException gives the code "IllegalStateException", and a missing cause
            // shows as "null".
            return ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
        }
    }
}
