/*
 * Serves one end of a message channel between a WebView plug-in and its remote caller, with the
 * int kind choosing the behaviour. dispatchCall decodes an incoming argument list, runs the
 * requested action and always answers through the Reply with either a wrapped result or a
 * three-entry error list. handleReply goes the other way: it decodes the answer to an outgoing
 * WebViewClient event and passes the callback either Unit.INSTANCE or a failure that wraps a
 * PluginException. The static helpers only build a message and throw, so none of them returns
 * normally.
 */
package app.webview;

import android.util.Log;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.List;

import channel.MessageHandler;
import channel.ReplyHandler;
import collection.ListFactory;
import functions.Callback;
import kotlin.Unit;
import mapping.MappedValue;
import mapping.Mapper;
import messaging.Reply;
import results.ResultWrapper;
import textops.TextHandler;
import util.RuntimeSupport;

/**
 * One class fills three roles (call handler, reply decoder, pass-through mapper), so a given
 * instance only makes sense for the role its constructor set up.
 */
public final class PigeonChannelHandler implements ReplyHandler, MessageHandler, Mapper {
    // Selects which channel call or reply this instance handles.
    public final int kind;
    // The plug-in's registrar, for the apis made with one (DownloadStartListener runs on it).
    public final proxy.ProxyApiRegistrar registrar;
    // What handleReply hands the decoded result to: Unit.INSTANCE, or the failure value.
    public final Object callback;

    /**
     * Delegates to the callback constructor with a null callback, so instances built here suit
     * dispatchCall, which never reads callback.
     */
    public PigeonChannelHandler(int kind) {
        this(kind, null);
    }

    /**
     * The registrar constructor also leaves callback null, so handleReply must not be driven
     * through an instance built this way.
     */
    public PigeonChannelHandler(proxy.ProxyApiRegistrar registrar, int kind) {
        this.kind = kind;
        this.registrar = registrar;
        this.callback = null;
    }

    /**
     * Satisfies Mapper by returning the same object, with no copy or conversion.
     */
    @Override
    public MappedValue passThrough(MappedValue value) {
        return value;
    }

    @Override
    public void dispatchCall(Object obj, Reply reply) {
        // Only kind 12 has its own branch here; every other kind, 0 included, falls to the
        // text-handling default.
        switch (kind) {
            case 12: {
                List result;
                // Argument 0 must be the WebViewClient and argument 1 a Boolean; a shorter list
                // throws before the try, so no reply is sent.
                List args = (List) obj;
                Object clientArg = args.get(0);
                // getClass() is called only for its implicit null check, so a null argument throws
                // NullPointerException here, outside the try, and escapes dispatchCall.
                clientArg.getClass();
                WebViewClient webViewClient = (WebViewClient) clientArg;
                Object valueArg = args.get(1);
                valueArg.getClass();
                // Unboxing after the null check, so a non-Boolean value fails with
                // ClassCastException rather than being treated as false.
                boolean booleanValue = (Boolean) valueArg;
                try {
                    // Only the plug-in's own client subclass carries the flag; any other client
                    // throws inside the try and is answered as an error list whose first entry is
                    // "IllegalStateException".
                    if (!(webViewClient instanceof WebViewClientImpl)) {
                        throw new IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.");
                    }
                    ((WebViewClientImpl) webViewClient).returnValueForShouldOverrideUrlLoading = booleanValue;
                    // Reached only after the flag is stored, so a success reply means the value is
                    // now in place on that client.
                    result = ResultWrapper.wrapResult((Object) null);
                } catch (Throwable th) {
                    // A PluginException keeps its own code, message and details, giving a
                    // three-entry list that handleReply on the other side reads as an error
                    // because its size is greater than one.
                    if (th instanceof PluginException) {
                        PluginException pluginException = (PluginException) th;
                        result = ListFactory.listOf(new Object[]{pluginException.code, pluginException.message, pluginException.details});
                    } else {
                        // Any other Throwable is reported as [simple class name, toString(), cause
                        // plus stack trace]; for example an IllegalStateException gives
                        // "IllegalStateException" first.
                        String simpleName = th.getClass().getSimpleName();
                        String description = th.toString();
                        String causeText = RuntimeSupport.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th));
                        result = ListFactory.listOf(new String[]{simpleName, description, causeText});
                    }
                }
                // Every path that gets past argument decoding sends exactly one reply, success or
                // error.
                reply.reply(result);
                return;
            }
            default: {
                List result;
                List args = (List) obj;
                // Only argument 0 is read, and it must be a non-null String; the null check and
                // the cast both run before the try.
                Object textArg = args.get(0);
                textArg.getClass();
                String text = (String) textArg;
                try {
                    // Whatever TextHandler.handle returns is wrapped as the success result;
                    // anything it throws is turned into the same error-list shapes as in kind 12.
                    result = ResultWrapper.wrapResult(TextHandler.handle(text));
                } catch (Throwable th) {
                    if (th instanceof PluginException) {
                        PluginException pluginException = (PluginException) th;
                        result = ListFactory.listOf(new Object[]{pluginException.code, pluginException.message, pluginException.details});
                    } else {
                        String simpleName = th.getClass().getSimpleName();
                        String description = th.toString();
                        String causeText = RuntimeSupport.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th));
                        result = ListFactory.listOf(new String[]{simpleName, description, causeText});
                    }
                }
                reply.reply(result);
                return;
            }
        }
    }

    @Override
    public void handleReply(Object obj) {
        // Kinds 0 to 10 and the default differ only in the channel named in the connection-error
        // message: 0 doUpdateVisitedHistory, 1 requestLoading, 2 onReceivedHttpAuthRequest, 3
        // onPageCommitVisible, 4 onLoadResource, 5 onPageStarted, 6 onScaleChanged, 7
        // onReceivedSslError, 8 onReceivedLoginRequest, 9 onReceivedClientCertRequest, 10
        // onFormResubmission, any other kind onPageFinished.
        switch (kind) {
            case 0: {
                // A reply that is not a List, null included, means the other side never answered,
                // and it becomes a "channel-error" failure with empty details.
                if (obj instanceof List) {
                    List list = (List) obj;
                    // More than one entry marks an error: ["bad", "oops", "more"] becomes
                    // PluginException("bad", "oops", "more"), while an empty or one-entry list
                    // counts as success.
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        // Code and message must be non-null; the details at index 2 are only cast,
                        // so a null there is passed on as null.
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.doUpdateVisitedHistory'.", "")));
                return;
            }
            case 1: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.requestLoading'.", "")));
                return;
            }
            case 2: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedHttpAuthRequest'.", "")));
                return;
            }
            case 3: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onPageCommitVisible'.", "")));
                return;
            }
            case 4: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onLoadResource'.", "")));
                return;
            }
            case 5: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onPageStarted'.", "")));
                return;
            }
            case 6: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onScaleChanged'.", "")));
                return;
            }
            case 7: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedSslError'.", "")));
                return;
            }
            case 8: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedLoginRequest'.", "")));
                return;
            }
            case 9: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedClientCertRequest'.", "")));
                return;
            }
            case 10: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onFormResubmission'.", "")));
                return;
            }
            // Any kind outside 0 to 10 lands here, including kind 12, which dispatchCall uses.
            default: {
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object codeValue = list.get(0);
                        codeValue.getClass();
                        String code = (String) codeValue;
                        Object messageValue = list.get(1);
                        messageValue.getClass();
                        ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException(code, (String) messageValue, (String) list.get(2))));
                        return;
                    }
                    ((Callback) callback).invoke(Unit.INSTANCE);
                    return;
                }
                ((Callback) callback).invoke(RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewClient.onPageFinished'.", "")));
                return;
            }
        }
    }

    /**
     * None of these helpers return; each builds its message by plain concatenation and throws, so
     * callers use them as terminal statements.
     */
    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    public static void throwIllegalState(Object cause, String message) {
        // The message comes first and the cause is appended after it; a null cause is appended as
        // the text "null" by StringBuilder.
        throw new IllegalStateException(new StringBuilder(message).append(cause).toString());
    }

    public static void throwIllegalArgument(Object name, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(name).toString());
    }

    /**
     * Joins the three parts in order, for example ("size ", 3, " too big") gives "size 3 too big".
     */
    public static void throwIllegalArgumentIndexed(String current, int value, Object line) {
        String text = new StringBuilder(current).append(value).append(line).toString();
        throw new IllegalArgumentException(text);
    }

    /**
     * Concatenates five parts in order, for example ("Index ", 5, " out of [0, ", 3, ")") gives
     * "Index 5 out of [0, 3)".
     */
    public static void throwIndexOutOfBounds(String current, int index, Object msg, int length, Object max) {
        throw new IndexOutOfBoundsException(new StringBuilder(current).append(index).append(msg).append(length).append(max).toString());
    }

    public static void throwIllegalArgumentPair(String start, Object mid, Object end) {
        String text = new StringBuilder(start).append(mid).append(end).toString();
        throw new IllegalArgumentException(text);
    }

    /**
     * The only helper that throws a checked exception, so callers must handle or declare
     * IOException; the prefix comes before msg.
     */
    public static void throwIoException(Object msg, String prefix) throws IOException {
        String text = new StringBuilder(prefix).append(msg).toString();
        throw new IOException(text);
    }

    public static void throwIllegalArgumentMessage(String msg) {
        throw new IllegalArgumentException(msg);
    }

    /**
     * Same shape as throwIllegalArgumentPair, with the three parts joined in order and no
     * separators added.
     */
    public static void throwIllegalArgumentConcat(String current, Object line, Object suffix) {
        throw new IllegalArgumentException(new StringBuilder(current).append(line).append(suffix).toString());
    }

    /**
     * The reply decoder's constructor: handleReply hands its result to callback, a
     * functions.Callback.
     */
    public PigeonChannelHandler(int kind, Object callback) {
        // Used for the reply decoder; a non-null callback that is a functions.Callback is needed,
        // because every handleReply path casts it and invokes it.
        this.kind = kind;
        this.registrar = null;
        this.callback = callback;
    }
}
