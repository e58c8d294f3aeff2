/*
 * Runs one of several deferred jobs picked by an integer type, with its inputs held in four
 * untyped fields that each branch casts. Types 0 to 4 forward a WebView or JavaScript channel
 * callback over a named message channel, but only when the holder object is registered in the
 * registrar's instance manager. Type 5 joins two results and hands the inner value to a completer.
 * Any other type cancels a work spec on every scheduler and then schedules again.
 */
package app.webview;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import errors.ChannelError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackTask implements Runnable {
    /**
     * Branch selector for run; an unlisted value, such as 6, falls to the scheduling branch rather
     * than failing.
     */
    public final int type;
    /**
     * Holder, first, second and third change meaning per branch; in type 3 they are the client,
     * WebView, SslErrorHandler and SslError.
     */
    public final Object holder;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The parameter names only describe a callback branch; values are stored in argument order,
     * with the type given last.
     */
    public CallbackTask(Object pigeonInstanceArg, Object urlArg, Object isForMainFrameArg, Object isRedirectArg, int typeArg) {
        this.type = typeArg;
        this.holder = pigeonInstanceArg;
        this.first = urlArg;
        this.second = isForMainFrameArg;
        this.third = isRedirectArg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Forwards a JavaScript channel message; the channel instance is sent as the first
                // list element, followed by the three values.
                JavaScriptChannel channel = (JavaScriptChannel) this.holder;
                String message = (String) this.first;
                String detail = (String) this.second;
                Boolean flag = (Boolean) this.third;
                ProxyApi api = channel.api;
                coroutines.ReplyHandler callback = new coroutines.ReplyHandler(11);
                registry.ApiRegistrar registrar = api.registrar;
                // An unregistered channel sends nothing; a missing-instance ChannelError is
                // created instead and the ReplyHandler is never handed to a send.
                if (!registrar.instanceManager.containsInstance(channel)) {
                    core.Failures.create(new ChannelError("missing-instance-error",
                            "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                            ""));
                } else {
                    messaging.Messenger messenger = registrar.messenger;
                    messaging.MessageCodec codec = registrar.codec();
                    // The reply reaches the ReplyHandler through a ReplyAdapter wrapped around it.
                    new ChannelApi(messenger,
                            "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.postMessage", codec)
                            .send(lists.Lists.of(channel, message, detail, flag), new callbacks.ReplyAdapter(11, callback));
                }
                return;
            }
            case 1: {
                // Same check-then-send pattern for form resubmission; the list is client, WebView,
                // then the original and resend Messages.
                PluginWebViewClient client = (PluginWebViewClient) this.holder;
                WebView view = (WebView) this.first;
                Message message = (Message) this.second;
                Message resendMessage = (Message) this.third;
                ProxyApi api = client.api;
                coroutines.ReplyHandler callback = new coroutines.ReplyHandler(13);
                registry.ApiRegistrar registrar = api.registrar;
                if (!registrar.instanceManager.containsInstance(client)) {
                    core.Failures.create(new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                            ""));
                } else {
                    messaging.Messenger messenger = registrar.messenger;
                    messaging.MessageCodec codec = registrar.codec();
                    new ChannelApi(messenger,
                            "com.abandoft.pigeon.webview_all_android.WebViewClient.onFormResubmission", codec)
                            .send(lists.Lists.of(client, view, message, resendMessage), new PigeonChannelHandler(10, callback));
                }
                return;
            }
            case 2: {
                // HTTP error callback: sends client, WebView, request and response, so the
                // receiver gets the failed response alongside its request.
                PluginWebViewClient client = (PluginWebViewClient) this.holder;
                WebView view = (WebView) this.first;
                WebResourceRequest request = (WebResourceRequest) this.second;
                WebResourceResponse response = (WebResourceResponse) this.third;
                ProxyApi api = client.api;
                coroutines.ReplyHandler callback = new coroutines.ReplyHandler(13);
                registry.ApiRegistrar registrar = api.registrar;
                if (!registrar.instanceManager.containsInstance(client)) {
                    core.Failures.create(new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                            ""));
                } else {
                    messaging.Messenger messenger = registrar.messenger;
                    messaging.MessageCodec codec = registrar.codec();
                    new ChannelApi(messenger,
                            "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedHttpError", codec)
                            .send(lists.Lists.of(client, view, request, response), new callbacks.ReplyAdapter(28, callback));
                }
                return;
            }
            case 3: {
                // SSL error callback; the SslErrorHandler is sent together with the SslError,
                // after the client and WebView.
                PluginWebViewClient client = (PluginWebViewClient) this.holder;
                WebView view = (WebView) this.first;
                SslErrorHandler handler = (SslErrorHandler) this.second;
                SslError error = (SslError) this.third;
                ProxyApi api = client.api;
                coroutines.ReplyHandler callback = new coroutines.ReplyHandler(13);
                registry.ApiRegistrar registrar = api.registrar;
                if (!registrar.instanceManager.containsInstance(client)) {
                    core.Failures.create(new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                            ""));
                } else {
                    messaging.Messenger messenger = registrar.messenger;
                    messaging.MessageCodec codec = registrar.codec();
                    new ChannelApi(messenger,
                            "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedSslError", codec)
                            .send(lists.Lists.of(client, view, handler, error), new PigeonChannelHandler(7, callback));
                }
                return;
            }
            case 4: {
                // Request error callback: sends client, WebView, request and WebResourceError in
                // that order.
                PluginWebViewClient client = (PluginWebViewClient) this.holder;
                WebView view = (WebView) this.first;
                WebResourceRequest request = (WebResourceRequest) this.second;
                WebResourceError error = (WebResourceError) this.third;
                ProxyApi api = client.api;
                coroutines.ReplyHandler callback = new coroutines.ReplyHandler(13);
                registry.ApiRegistrar registrar = api.registrar;
                if (!registrar.instanceManager.containsInstance(client)) {
                    core.Failures.create(new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                            ""));
                } else {
                    messaging.Messenger messenger = registrar.messenger;
                    messaging.MessageCodec codec = registrar.codec();
                    new ChannelApi(messenger,
                            "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedRequestError", codec)
                            .send(lists.Lists.of(client, view, request, error), new callbacks.ReplyAdapter(29, callback));
                }
                return;
            }
            case 5: {
                futures.SettableResult outer = (futures.SettableResult) this.holder;
                BackgroundWorker worker = (BackgroundWorker) this.first;
                futures.SettableResult innerResult = worker.result;
                // The flag is shared by every task built with it; compareAndSet runs only after
                // both isDone checks pass, so a run that finds a result pending leaves it false
                // for a later run.
                AtomicBoolean completed = (AtomicBoolean) this.second;
                futures.Completer completer = (futures.Completer) this.third;
                // Completes once both results are done, and only once.
                if (!outer.delegate.isDone() || !innerResult.delegate.isDone() || !completed.compareAndSet(false, true)) {
                    return;
                }
                // A cancelled outer result is not read at all; otherwise it is read only for its
                // outcome, which is discarded.
                futures.SettableResult resultToUse = outer.isCancelled() ? null : outer;
                if (resultToUse != null) {
                    try {
                        // Any exception from reading the outer result is caught, so the completer
                        // below still receives the inner value.
                        resultToUse.get();
                    } catch (Exception ignored) {
                        worker.context.getClass();
                    }
                }
                // Both delegates reported done above, so this get returns the inner value without
                // waiting.
                completer.set(innerResult.delegate.get());
                return;
            }
            default: {
                // Fallback branch: holder is the scheduler list, first the work id, second the
                // configuration and third the WorkDatabase.
                List<work.Scheduler> schedulers = (List<work.Scheduler>) this.holder;
                support.WorkId workId = (support.WorkId) this.first;
                core.Configuration config = (core.Configuration) this.second;
                WorkDatabase workDatabase = (WorkDatabase) this.third;
                // Every scheduler drops the spec id first, so the scheduling call that follows
                // starts with no scheduler still holding it.
                for (work.Scheduler scheduler : schedulers) {
                    scheduler.cancel(workId.workSpecId);
                }
                // Scheduling runs over the same scheduler list with the given configuration and
                // database.
                work.Schedulers.schedule(config, workDatabase, schedulers);
                return;
            }
        }
    }
}
