/*
 * Calls one platform method on the object in the first argument slot; the kind given at creation
 * selects which method. That first argument is required and non-null for every kind, and any
 * further arguments are read by position in each case. Every call goes through
 * ApiCallHandler.answer, so void methods reply [null], value methods reply a one-element list, and
 * failures reply the three-element error list.
 */
package methods;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import channel.Reply;
import dispatch.ApiCallHandler;
import messaging.MessageHandler;
import webviewcompat.WebSettingsSupport;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Objects;

/**
 * The methods of the objects the callbacks bring (permission requests, custom-view and geolocation
 * callbacks, messages, SSL errors and their handlers, certificates) and the two WebSettingsCompat
 * settings; kind selects which. Arguments are read by position outside the try (a bad one throws,
 * and the channel answers null); the operation answers once, with the success list or the error
 * list.
 */
public final class ApiMethodHandler implements MessageHandler {
    public final int kind;
    public final Object api;

    public ApiMethodHandler(int kind, Object api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void handle(Object message, Reply reply) {
        List args = (List) message;
        // Decoded before the switch, so every kind fails the same way on a missing target; the
        // cast to the expected type happens in each case.
        Object target = Objects.requireNonNull(args.get(0));
        switch (kind) {
            // AndroidMessage.sendToTarget [message]
            case 6: {
                Message androidMessage = (Message) target;
                // sendToTarget delivers the Message to its target Handler, and answer wraps the
                // null return as [null].
                reply.reply(ApiCallHandler.answer(() -> {
                    androidMessage.sendToTarget();
                    return null;
                }));
                return;
            }
            // Certificate.getEncoded [certificate] -> byte[]
            case 7: {
                Certificate certificate = (Certificate) target;
                // getEncoded may throw CertificateEncodingException; the Callable reference lets
                // answer catch it and reply with an error list.
                reply.reply(ApiCallHandler.answer(certificate::getEncoded));
                return;
            }
            // CustomViewCallback.onCustomViewHidden [callback]
            case 8: {
                WebChromeClient.CustomViewCallback callback = (WebChromeClient.CustomViewCallback) target;
                reply.reply(ApiCallHandler.answer(() -> {
                    callback.onCustomViewHidden();
                    return null;
                }));
                return;
            }
            // GeolocationPermissionsCallback.invoke [callback, origin, allow, retain]
            case 10: {
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) target;
                String origin = (String) Objects.requireNonNull(args.get(1));
                boolean allow = (Boolean) Objects.requireNonNull(args.get(2));
                boolean retain = (Boolean) Objects.requireNonNull(args.get(3));
                // origin, allow and retain go straight to the WebView geolocation callback, where
                // retain asks WebView to remember the decision.
                reply.reply(ApiCallHandler.answer(() -> {
                    callback.invoke(origin, allow, retain);
                    return null;
                }));
                return;
            }
            // PermissionRequest.grant [request, resources]
            case 12: {
                PermissionRequest request = (PermissionRequest) target;
                // Any element that is not a String fails the array store in toArray inside answer,
                // so it becomes an error list.
                List<String> resources = (List<String>) Objects.requireNonNull(args.get(1));
                reply.reply(ApiCallHandler.answer(() -> {
                    request.grant(resources.toArray(new String[0]));
                    return null;
                }));
                return;
            }
            // PermissionRequest.deny [request]
            case 13: {
                PermissionRequest request = (PermissionRequest) target;
                reply.reply(ApiCallHandler.answer(() -> {
                    request.deny();
                    return null;
                }));
                return;
            }
            // SslError.getPrimaryError [error] -> Long
            case 14: {
                SslError error = (SslError) target;
                // The int primary error widens to long; for example, 3 replies [3L].
                reply.reply(ApiCallHandler.answer(() -> (long) error.getPrimaryError()));
                return;
            }
            // SslErrorHandler.cancel [handler]
            case 15: {
                SslErrorHandler handler = (SslErrorHandler) target;
                // Each SslErrorHandler call settles the pending SSL decision: cancel stops the
                // load and proceed continues it.
                reply.reply(ApiCallHandler.answer(() -> {
                    handler.cancel();
                    return null;
                }));
                return;
            }
            // SslErrorHandler.proceed [handler]
            case 16: {
                SslErrorHandler handler = (SslErrorHandler) target;
                reply.reply(ApiCallHandler.answer(() -> {
                    handler.proceed();
                    return null;
                }));
                return;
            }
            // WebSettingsCompat.setPaymentRequestEnabled [settings, enabled]
            case 25: {
                WebSettings settings = (WebSettings) target;
                boolean enabled = (Boolean) Objects.requireNonNull(args.get(1));
                reply.reply(ApiCallHandler.answer(() -> {
                    WebSettingsSupport.setPaymentRequestEnabled(settings, enabled);
                    return null;
                }));
                return;
            }
            // WebSettingsCompat.setWebAuthenticationSupport [settings, support]
            default: {
                // Any kind not matched above runs this case.
                WebSettings settings = (WebSettings) target;
                long support = (Long) Objects.requireNonNull(args.get(1));
                reply.reply(ApiCallHandler.answer(() -> {
                    // support narrows from long to int, so values beyond the int range wrap.
                    WebSettingsSupport.setWebAuthenticationSupport(settings, (int) support);
                    return null;
                }));
                return;
            }
        }
    }
}
