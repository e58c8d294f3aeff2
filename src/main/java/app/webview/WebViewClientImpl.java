/*
 * Turns WebViewClient events into messages for the Dart side. Most events go through send, which
 * tags the reply with a kind number for PigeonChannelHandler. When the client is unknown, send
 * reports a missing-instance failure instead of sending. Form resubmission and the HTTP, SSL and
 * request errors go to the registrar's executor as CallbackTask kinds 1 to 4 instead. Request
 * interception never reaches the Dart side; ResourceHandler answers it directly.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import errors.ChannelError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WebViewClient the Dart side makes: each event goes to the Dart side on
 * WebViewClient.X as [client, view, its values], while the client is in the instance manager.
 */
public class WebViewClientImpl extends WebViewClient {
    public final ProxyApi api;
    /** What shouldOverrideUrlLoading returns; set by setSynchronousReturnValueForShouldOverrideUrlLoading. */
    public boolean returnValueForShouldOverrideUrlLoading;

    public WebViewClientImpl(ProxyApi api) {
        this.api = api;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        send("doUpdateVisitedHistory", 0, view, url, isReload);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The message is sent and the stored flag returned at once, so the Dart reply cannot
        // change the answer for this load. The flag starts false, which lets the WebView go on
        // loading.
        send("requestLoading", 1, view, request);
        return returnValueForShouldOverrideUrlLoading;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        send("onReceivedHttpAuthRequest", 2, view, handler, host, realm);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        send("onPageCommitVisible", 3, view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        send("onLoadResource", 4, view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The favicon is not sent.
        send("onPageStarted", 5, view, url);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // Both scales are widened to double before sending.
        send("onScaleChanged", 6, view, (double) oldScale, (double) newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        send("onReceivedLoginRequest", 8, view, realm, account, args);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        send("onReceivedClientCertRequest", 9, view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        send("onPageFinished", 12, view, url);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // This goes through the registrar's executor as a CallbackTask of kind 1 rather than
        // through send. Kinds 2 to 4 below follow the same path.
        api.registrar.execute(new CallbackTask(this, view, dontResend, resend, 1));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        api.registrar.execute(new CallbackTask(this, view, request, response, 2));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        api.registrar.execute(new CallbackTask(this, view, handler, error, 3));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        api.registrar.execute(new CallbackTask(this, view, request, error, 4));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null result from ResourceHandler lets the WebView load the request itself.
        return ResourceHandler.interceptRequest(view, request);
    }

    /** Sends [this, values...] on WebViewClient.method, the reply decoded by PigeonChannelHandler(kind). */
    private void send(String method, int kind, Object... values) {
        // Built before the check, so the missing-instance path reports through the same callback
        // that the reply would use.
        coroutines.ReplyHandler callback = new coroutines.ReplyHandler(13);
        registry.ApiRegistrar registrar = api.registrar;
        if (!registrar.instanceManager.containsInstance(this)) {
            // Nothing is sent in this case. The callback gets a failure with code
            // missing-instance-error and empty details.
            callback.invoke(core.Failures.create(new ChannelError("missing-instance-error",
                    "Callback to `WebViewClient." + method + "` failed because native instance was not in the instance manager.",
                    "")));
            return;
        }
        List<Object> message = new ArrayList<>();
        message.add(this);
        message.addAll(Arrays.asList(values));
        // The channel suffix is the method string passed in, so shouldOverrideUrlLoading's message
        // travels on requestLoading.
        new ChannelApi(registrar.messenger,
                "com.abandoft.pigeon.webview_all_android.WebViewClient." + method, registrar.codec())
                .send(message, new PigeonChannelHandler(kind, callback));
    }
}
