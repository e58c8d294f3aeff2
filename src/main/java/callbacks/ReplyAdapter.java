/*
 * Turns a raw callback reply into Unit.INSTANCE or a PluginException failure, then passes it to
 * the stored callback. The channel name chosen by kind is used only in the connection-error
 * message.
 */
package callbacks;

import android.util.Log;

import app.webview.PluginException;

import java.util.List;

import kotlin.Unit;

import util.RuntimeSupport;

/**
 * Decodes the reply to a callback sent to the Dart side, as PigeonChannelHandler.handleReply does,
 * and hands the result (Unit.INSTANCE, or the failure value) to callback, a functions.Callback.
 * kind names the channel: 11 JavaScriptChannel.postMessage, 28 WebViewClient.onReceivedHttpError,
 * 29 (and any other) WebViewClient.onReceivedRequestError.
 */
public final class ReplyAdapter implements channel.ReplyHandler {
    public final int kind;
    public final Object callback;

    public ReplyAdapter(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void handleReply(Object reply) {
        String channelName;
        switch (kind) {
            case 11:
                channelName = "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.postMessage";
                break;
            case 28:
                channelName = "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedHttpError";
                break;
            default:
                channelName = "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedRequestError";
                break;
        }
        Object result;
        // Anything that is not a list, null included, becomes a channel-error failure naming the
        // channel. For example, kind 28 names WebViewClient.onReceivedHttpError.
        if (reply instanceof List) {
            List list = (List) reply;
            // [code, message, details] is an error; an empty or one-element list is success.
            if (list.size() > 1) {
                Object codeValue = list.get(0);
                // getClass is called only so that a null code or message throws
                // NullPointerException.
                codeValue.getClass();
                Object messageValue = list.get(1);
                messageValue.getClass();
                // Details are cast to String. For example, ["bad", "oops", null] gives
                // PluginException("bad", "oops", null).
                result = RuntimeSupport.createFailure(new PluginException((String) codeValue, (String) messageValue, (String) list.get(2)));
            } else {
                result = Unit.INSTANCE;
            }
        } else {
            result = RuntimeSupport.createFailure(new PluginException("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", ""));
        }
        ((functions.Callback) callback).invoke(result);
    }

    /** Reports a failure that has no caller to answer. */
    public static void fail(String message) {
        // Logs at error level under the webview_all tag; nothing is thrown or replied.
        Log.e("webview_all", message);
    }
}
