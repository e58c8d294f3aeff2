/*
 * Wraps one messenger channel or holds per-WebView tables for the WebView api, depending on which
 * constructor is used. Messages are encoded by the codec on the way out and decoded on the way in.
 * In a method-call reply, the list's length tells success from error. Handlers set here decode
 * their input, run, and encode their answer; a thrown exception becomes a null or an error reply.
 * Script and channel registrations are kept per WebView so they can be replaced or removed later.
 */
package app.webview;

import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import messaging.MessageCodec;
import messaging.MessageHandler;
import messaging.MethodCallHandler;
import messaging.MethodInvocation;
import messaging.Messenger;
import messaging.ReplyHandler;
import messaging.StandardCodec;

import proxy.ProxyApiRegistrar;

import results.MethodResult;

import webviewcompat.WebViewSupport;
import webviewinternal.FeatureSupport;

/**
 * One class in three roles: a message channel (messenger, name, codec: send, setMessageHandler),
 * a method channel (messenger, name: invokeMethod, setMethodCallHandler), and the WebView api
 * (the registrar and the tables of document-start scripts and JavaScript channels).
 * A method call travels as [method, arguments]; its reply is [result], [code, message, details],
 * or null for a method that is not implemented.
 */
public final class ChannelApi {
    /**
     * Only the two channel constructors set messenger, name and codec. The registrar constructor
     * leaves them null, so send and the handler setters need a channel-made instance.
     */
    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;
    /** The registrar of the WebView api. */
    public final ProxyApiRegistrar registrar;
    /** WebView to (script id to ScriptRegistration). */
    public final WeakHashMap<WebView, Map<String, ScriptRegistration>> documentStartScripts;
    /** WebView to (channel name to WebMessageRemover). */
    public final WeakHashMap<WebView, Map<String, WebMessageRemover>> javaScriptChannels;

    public ChannelApi(Messenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.registrar = null;
        this.documentStartScripts = null;
        this.javaScriptChannels = null;
    }

    public ChannelApi(Messenger messenger, String name) {
        this(messenger, name, StandardCodec.INSTANCE);
    }

    public ChannelApi(ProxyApiRegistrar registrar) {
        this.messenger = null;
        this.name = null;
        this.codec = null;
        this.registrar = registrar;
        // WeakHashMap holds its keys weakly, so once a WebView is collected its scripts and
        // channels leave these tables without any call here.
        this.documentStartScripts = new WeakHashMap<>();
        this.javaScriptChannels = new WeakHashMap<>();
    }

    /** Sends a message; the decoded reply goes to reply. */
    public void send(Object message, ReplyHandler reply) {
        // With no reply handler the messenger gets null and nothing is decoded. Otherwise the raw
        // answer is decoded before reply.onReply sees it.
        messenger.send(name, codec.encode(message), reply == null ? null : answer -> reply.onReply(codec.decode(answer)));
    }

    /** Sets the handler of incoming messages; null clears it. A handler that throws is answered with null. */
    public void setMessageHandler(MessageHandler handler) {
        // Null clears the messenger's handler for this name. That also removes a method-call
        // handler set under the same name, since both setters use the same slot.
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                // The handler answers through a callback that encodes its value, so it can reply
                // later. Only a RuntimeException thrown before the handler returns is caught.
                handler.handle(codec.decode(message), answer -> reply.reply(codec.encode(answer)));
            } catch (RuntimeException error) {
                Log.e("BasicMessageChannel#" + name, "Failed to handle message", error);
                reply.reply(null);
            }
        });
    }

    /** Calls a method on the Dart side and reports success, error or not-implemented to result (if any). */
    public void invokeMethod(String method, Object arguments, MethodResult result) {
        messenger.send(name, codec.encode(Arrays.asList(method, arguments)), result == null ? null : answer -> {
            // Null is checked before decoding, so it reaches notImplemented without going through
            // the codec.
            if (answer == null) {
                result.notImplemented();
                return;
            }
            List<?> envelope = (List<?>) codec.decode(answer);
            // A one-element list is success; any other list is read as [code, message, details].
            // For example, ["bad", "oops", null] gives result.error("bad", "oops", null).
            if (envelope.size() == 1) {
                result.success(envelope.get(0));
            } else {
                result.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }

    /** Sets the method-call handler; null clears it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            // The incoming call decodes to a list: element 0 is the method name and element 1 the
            // arguments.
            List<?> call = (List<?>) codec.decode(message);
            MethodResult result = new MethodResult() {
                @Override
                public void success(Object value) {
                    reply.reply(codec.encode(Collections.singletonList(value)));
                }

                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply.reply(codec.encode(Arrays.asList(code, errorMessage, details)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodInvocation((String) call.get(0), call.get(1)), result);
            } catch (IOException | RuntimeException error) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", error);
                // An IOException or RuntimeException from the handler becomes an error reply with
                // code "error", the exception message, and the stack trace as details.
                result.error("error", error.getMessage(), Log.getStackTraceString(error));
            }
        });
    }

    /** Makes a new WebView in the registrar's context. */
    public PluginWebView createWebView() {
        return new PluginWebView(registrar.context);
    }

    /**
     * Adds the channel to the page under its name: by a web-message listener where the WebView
     * supports one, else as a JavaScript interface.
     */
    public void addJavaScriptChannel(WebView webView, JavaScriptChannel channel) {
        WebMessageRemover remover;
        if (FeatureSupport.webMessageListener.isSupported()) {
            remover = new WebMessageRemover(channel.name,
                    WebViewSupport.providerFor(webView).delegate.addWebMessageListener(channel.name, Collections.singleton("*"), channel));
        } else {
            webView.addJavascriptInterface(channel, channel.name);
            // The interface path keeps a remover built from two nulls, so the table still has an
            // entry under the channel name.
            remover = new WebMessageRemover(null, null);
        }
        // Each WebView gets one table, made on first use. A second channel with the same name
        // replaces the stored remover.
        javaScriptChannels.computeIfAbsent(webView, view -> new HashMap<>()).put(channel.name, remover);
    }

    /** Adds a document-start script, its text id and its allowed-origin rule origin, kept under id. */
    public void addDocumentStartScript(WebView webView, String id, String origin) {
        // Checked first, so an unsupported WebView throws before anything is added or stored.
        if (!FeatureSupport.documentStartScript.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        ScriptRegistration registration = new ScriptRegistration(
                WebViewSupport.providerFor(webView).delegate.addDocumentStartJavaScript(id, Collections.singleton(origin)));
        // The new script is registered and stored before the old one under the same id is removed.
        // Adding id "a" twice therefore leaves only the second script.
        ScriptRegistration replaced = documentStartScripts.computeIfAbsent(webView, view -> new HashMap<>()).put(id, registration);
        if (replaced != null) {
            replaced.handler.remove();
        }
    }

    /** Removes every document-start script of the WebView. */
    public void removeAllDocumentStartScripts(WebView webView) {
        // The view's table is detached first, then each script's handler is removed. A WebView
        // with no scripts makes this a no-op.
        Map<String, ScriptRegistration> scripts = documentStartScripts.remove(webView);
        if (scripts != null) {
            for (ScriptRegistration registration : scripts.values()) {
                registration.handler.remove();
            }
        }
    }
}
