/*
 * Serves as both a method-call handler and a reply handler, with the meaning of target set by
 * kind. As a call handler, target is the activity, and two methods are handled: one sets a
 * wallpaper from an image file path and one opens an APK through a FileProvider URI. As a reply
 * handler, kinds 0 and 1 turn a list reply into a Result for a ResultCallback, and kind 4 reports
 * failures through ReplyAdapter. Any other kind treats target as another MessageHandler whose own
 * target is a KeyEventResponse, completed from a JSON "handled" flag.
 */
package app.webview;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.leadersandco.organic_wallpaper.MainActivity;

import errors.ChannelError;

import java.io.File;
import java.io.IOException;
import java.util.List;

import keyevents.KeyEventResponse;

import kotlin.Result;

import messaging.CallHandler;
import messaging.MethodInvocation;
import messaging.ReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

import registration.Registrar;

import results.MethodResult;

public final class MessageHandler implements CallHandler, ReplyHandler {
    public final int kind;
    public final Object target;

    // Reply handler for messages sent on the given channel name
    public MessageHandler(Registrar registrar, final String channel) {
        // Kind 4 makes onReply use the branch that reads target as a channel name.
        this.kind = 4;
        this.target = channel;
    }

    // Handles the "setWallpaper" and "installApk" calls; the target is the activity
    @Override
    public void onMethodCall(MethodInvocation call, MethodResult result) throws IOException {
        // The cast requires target to be the activity, which holds for handlers built with that
        // object.
        Context context = (MainActivity) target;
        String method = call.method;
        if (method.equals("setWallpaper")) {
            // The argument is expected to be a file path string; a null path gets
            // INVALID_ARGUMENT.
            String path = (String) call.arguments();
            if (path != null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // Any exception from decoding the file or setting the wallpaper is reported as
                    // WALLPAPER_ERROR with the exception's message.
                    WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(bitmap);
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    result.error("WALLPAPER_ERROR", e.getLocalizedMessage(), null);
                    return;
                }
            }
            result.error("INVALID_ARGUMENT", "Path is null", null);
            return;
        }
        if (method.equals("installApk")) {
            String path = (String) call.arguments();
            if (path != null) {
                try {
                    File file = new File(path);
                    // The authority is the package name plus ".fileprovider" and must match a
                    // provider declared for the app. getUriForFile throws for a file outside that
                    // provider's configured paths, which ends up as INSTALL_ERROR.
                    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The read-permission flag lets the receiving installer open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    result.error("INSTALL_ERROR", e.getLocalizedMessage(), null);
                    return;
                }
            }
            result.error("INVALID_ARGUMENT", "Path is null", null);
            return;
        }
        // Any other method name is answered as not implemented.
        result.notImplemented();
    }

    // Handles the reply to a message; the kind selects how the reply is reported
    @Override
    public void onReply(Object reply) {
        int i = kind;
        Object t = target;
        switch (i) {
            case 0:
                ResultCallback dispatcher = (ResultCallback) t;
                if (reply instanceof List) {
                    List<?> list = (List<?>) reply;
                    // A list with more than one element is read as an error triple, so such
                    // replies must carry three elements. An empty or one-element list counts as
                    // success.
                    if (list.size() > 1) {
                        // Error result: (errorCode, errorMessage, errorDetails)
                        Object field1 = list.get(0);
                        Object field2 = list.get(1);
                        Object field3 = list.get(2);

                        final ChannelError err = new ChannelError((String) field1, (String) field2, (String) field3);
                        // A failure is wrapped in kotlin Result.Failure, while a success passes
                        // Unit to the same onResult.
                        dispatcher.onResult(new kotlin.Result.Failure(err));
                    } else {
                        // Success result -> complete WITHOUT error
                        dispatcher.onResult(kotlin.Unit.INSTANCE);
                    }
                } else {
                    // Unexpected format
                    final ChannelError err = new ChannelError("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.WebViewPoint.pigeon_newInstance'.", "");
                    // Any non-list reply, null included, becomes a channel-error that names the
                    // fixed WebViewPoint constructor channel.
                    dispatcher.onResult(new Result.Failure(err));
                }
                break;
            // Same handling as kind 0, but the connection error names the X509Certificate
            // constructor channel.
            case 1:
                ResultCallback dispatcher1 = (ResultCallback) t;
                if (reply instanceof List) {
                    List<?> list = (List<?>) reply;
                    if (list.size() > 1) {
                        // Error result: (errorCode, errorMessage, errorDetails)
                        Object field1 = list.get(0);
                        Object field2 = list.get(1);
                        Object field3 = list.get(2);
                        final ChannelError err = new ChannelError((String) field1, (String) field2, (String) field3);
                        dispatcher1.onResult(new kotlin.Result.Failure(err));
                    } else {
                        // Success result -> complete WITHOUT error
                        dispatcher1.onResult(kotlin.Unit.INSTANCE);
                    }
                } else {
                    // Unexpected format
                    final ChannelError err = new ChannelError("channel-error", "Unable to establish connection on channel: 'com.abandoft.pigeon.webview_all_android.X509Certificate.pigeon_newInstance'.", "");
                    dispatcher1.onResult(new Result.Failure(err));
                }
                break;
            case 4:
                // Unlike cases 0 and 1, the channel name comes from target, so the error names
                // whichever channel this handler was built for. No caller waits on the reply, so an
                // error is logged.
                final String channel = (String) t;
                if (reply instanceof List) {
                    List<?> list = (List<?>) reply;
                    if (list.size() > 1) {
                        // Error result: (errorCode, errorMessage, errorDetails)
                        Object field1 = list.get(0);
                        Object field2 = list.get(1);
                        Object field3 = list.get(2);
                        final ChannelError err = new ChannelError((String) field1, (String) field2, (String) field3);
                        // Only the message text reaches ReplyAdapter.fail; a success reply
                        // triggers nothing.
                        callbacks.ReplyAdapter.fail(err.getMessage());
                    } else {
                        // Success result -> complete WITHOUT error
                    }
                } else {
                    // Unexpected format
                    final ChannelError err = new ChannelError("channel-error", "Unable to establish connection on channel: '" + channel + "'.", "");
                    callbacks.ReplyAdapter.fail(err.getMessage());
                }
                break;
            default:
                // For these kinds, target is another MessageHandler that wraps the
                // KeyEventResponse.
                KeyEventResponse callback = (KeyEventResponse) ((MessageHandler) t).target;
                boolean isHandledByEngine = false;
                try {
                    // A null reply, or a JSONException from a missing or non-boolean "handled"
                    // key, leaves the flag false, and the callback is still completed.
                    if (reply != null) {
                        isHandledByEngine = ((JSONObject) reply).getBoolean("handled");
                    }
                } catch (JSONException e) {
                    Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                }

                callback.complete(isHandledByEngine);
                break;
        }
    }

    /**
     * General constructor: kind picks the onReply branch and sets which type target must have.
     */
    public MessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
