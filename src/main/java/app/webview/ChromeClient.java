/*
 * Forwards three WebChromeClient events to the Dart side, each on a channel named after the event.
 * Each message is a list of this client followed by the event's arguments. The instance-manager
 * check comes first, so a client the Dart side does not know sends nothing.
 */
package app.webview;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The WebChromeClient the Dart side makes: permission requests, custom views and geolocation
 * prompts go to the Dart side on WebChromeClient.X, while the client is in the instance manager.
 */
public final class ChromeClient extends WebChromeClient {
    public final PigeonChannelHandler api;

    public ChromeClient(PigeonChannelHandler api) {
        this.api = api;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        send("onPermissionRequest", request);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        send("onShowCustomView", view, callback);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        send("onGeolocationPermissionsShowPrompt", origin, callback);
    }

    /** Sends [this, values...] on WebChromeClient.method. */
    private void send(String method, Object... values) {
        registry.ApiRegistrar registrar = api.registrar;
        if (!registrar.instanceManager.containsInstance(this)) {
            return;
        }
        String channelName = "com.abandoft.pigeon.webview_all_android.WebChromeClient." + method;
        List<Object> message = new ArrayList<>();
        message.add(this);
        message.addAll(Arrays.asList(values));
        // A new ChannelApi is built for each event from the registrar's messenger and codec. The
        // reply goes to a MessageHandler of kind 4 tagged with the channel name.
        new ChannelApi(registrar.messenger, channelName, registrar.codec())
                .send(message, new MessageHandler(4, channelName));
    }
}
