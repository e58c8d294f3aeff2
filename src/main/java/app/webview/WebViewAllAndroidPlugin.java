/*
 * Connects the WebView proxy APIs to a Flutter engine. onAttachedToEngine builds a
 * ProxyApiRegistrar from the messenger, application context and assets, registers the platform
 * view factory, installs a message handler on every API channel and creates the Reply handler. The
 * activity callbacks switch the registrar's context between the activity and the application
 * context. onDetachedFromEngine undoes all of this: it disables the resource handlers, clears
 * every channel handler, and stops the instance manager. Activity callbacks other than
 * onAttachedToActivity dereference the registrar and binding without checks, so they require an
 * attached engine.
 */
package app.webview;

import activity.ActivityAwarePlugin;
import activity.ActivityBinding;

import callbacks.CallbackSetup;

import codecs.DefaultCodec;

import dispatch.ApiCallHandler;

import embedding.ActivityBindingImpl;

import handlers.Reply;

import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.WeakHashMap;

import messaging.Codec;
import messaging.Messenger;

import methods.ApiMethodHandler;

import plugins.EngineBinding;
import plugins.EnginePlugin;

import proxy.ProxyApiRegistrar;

import setup.ApiSetup;

import support.ApiRegistration;
import support.StatelessApi;

public class WebViewAllAndroidPlugin implements EnginePlugin, ActivityAwarePlugin {
    /**
     * Registrar shared by every API handler; null before engine attach and after engine detach.
     */
    public ProxyApiRegistrar channelHandler;
    /**
     * Kept so the activity-detach callbacks can fall back to the application context.
     */
    public EngineBinding flutterBinding;
    /**
     * Created last during attach; set to null on detach, so a repeated detach skips its cleanup.
     */
    public Reply webViewHandler;

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
        flutterBinding = binding;
        // The registrar starts with the application context, which the activity callbacks later
        // replace.
        channelHandler = new ProxyApiRegistrar(
                binding.messenger,
                binding.applicationContext,
                    new AssetLookup(
                            binding.applicationContext.getAssets(),
                            binding.assets
                    )
        );
        PlatformViewRegistry viewRegistry = binding.viewRegistry;
        // The factory resolves platform views through the registrar's instance manager.
        PlatformViewResolver factory = new PlatformViewResolver(channelHandler.instanceManager);
        // Register the platform view factory unless one already exists under this name
        HashMap factories = viewRegistry.viewFactories;
        if (!factories.containsKey("com.abandoft.webview_all_android/webview")) {
            // If the key is already present, the new factory is discarded and the existing one
            // keeps serving views.
            factories.put("com.abandoft.webview_all_android/webview", factory);
        }
        ProxyApiRegistrar registrar = this.channelHandler;
        Messenger binaryChannel = registrar.messenger;

        // Set up the message handlers of every proxy API
        ApiSetup.setUpInstanceManager(binaryChannel, registrar.instanceManager);
        // The integer arguments given to each API object and handler are passed through unchanged.
        ApiSetup.setUpProxyApi(binaryChannel, new ProxyApiImpl(registrar, 0));
        ApiSetup.setUpChannelApi(binaryChannel, new ChannelApi(registrar));
        ApiRegistration.registerProxyApi(binaryChannel, new ProxyApiImpl(registrar, 5));

        ProxyApiImpl javaScriptChannelApi = new ProxyApiImpl(registrar, 2);
        // The codec is read from the registrar once per group and shared by that group's channels.
        Codec codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.pigeon_defaultConstructor", codec).setMessageHandler(new ApiCallHandler(13, javaScriptChannelApi));
        // One API object serves both WebViewClient channels, so the constructor and the
        // synchronous-return setting act on the same instance.
        ProxyApiImpl webViewClientApi = new ProxyApiImpl(registrar, 6);
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewClient.pigeon_defaultConstructor", codec).setMessageHandler(new ApiCallHandler(29, webViewClientApi));
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", codec).setMessageHandler(new PigeonChannelHandler(12, webViewClientApi));
        PigeonChannelHandler downloadListenerApi = new PigeonChannelHandler(registrar, 1);
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.DownloadListener.pigeon_defaultConstructor", codec).setMessageHandler(new ApiCallHandler(8, downloadListenerApi));

        ApiSetup.setUpPigeonApi(binaryChannel, new PigeonChannelHandler(registrar, 5));
        ApiRegistration.registerSecondaryProxyApi(binaryChannel, new ProxyApiImpl(registrar, 1));
        CallbackSetup.setUpHandlerApi(binaryChannel, new PigeonChannelHandler(registrar, 6));
        // A fresh StatelessApi is made for each group; grant and deny share one.
        StatelessApi api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.PermissionRequest.grant", codec).setMessageHandler(new ApiMethodHandler(12, api));
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.PermissionRequest.deny", codec).setMessageHandler(new ApiMethodHandler(13, api));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.CustomViewCallback.onCustomViewHidden", codec).setMessageHandler(new ApiMethodHandler(8, api));
        CallbackSetup.setUpProxyCallbacks(binaryChannel, new ProxyApiImpl(registrar, 4));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.GeolocationPermissionsCallback.invoke", codec).setMessageHandler(new ApiMethodHandler(10, api));
        CallbackSetup.setUpHandlerCallbacks(binaryChannel, new PigeonChannelHandler(registrar, 2));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.AndroidMessage.sendToTarget", codec).setMessageHandler(new ApiMethodHandler(6, api));

        CallbackSetup.setUpHandlerListeners(binaryChannel, new PigeonChannelHandler(registrar, 0));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslErrorHandler.cancel", codec).setMessageHandler(new ApiMethodHandler(15, api));
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslErrorHandler.proceed", codec).setMessageHandler(new ApiMethodHandler(16, api));
        // Both SslError channels share this handler object.
        PigeonChannelHandler sslErrorApi = new PigeonChannelHandler(registrar, 4);
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslError.getPrimaryError", codec).setMessageHandler(new ApiMethodHandler(14, sslErrorApi));
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslError.hasError", codec).setMessageHandler(new ApiCallHandler(19, sslErrorApi));
        ApiRegistration.registerPigeonApi(binaryChannel, new PigeonChannelHandler(registrar, 3));
        ApiSetup.setUpSecondaryProxyApi(binaryChannel, new ProxyApiImpl(registrar, 3));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.Certificate.getEncoded", codec).setMessageHandler(new ApiMethodHandler(7, api));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebSettingsCompat.setPaymentRequestEnabled", codec).setMessageHandler(new ApiMethodHandler(25, api));
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebSettingsCompat.setWebAuthenticationSupport", codec).setMessageHandler(new ApiMethodHandler(26, api));
        api = new StatelessApi();
        codec = registrar.getCodec();
        new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewFeature.isFeatureSupported", codec).setMessageHandler(new PigeonChannelHandler(13, api));

        // Reply is bound to the same registrar and messenger; detach uses it to reach the resource
        // handlers.
        webViewHandler = new Reply(channelHandler, binding.messenger);
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        // If the engine has not attached yet, activity attach is ignored.
        ProxyApiRegistrar handler = channelHandler;
        if (handler != null) {
            // The cast assumes the binding is an ActivityBindingImpl.
            handler.context = ((ActivityBindingImpl) binding).activity;
        }
    }

    @Override
    public final void onDetachedFromActivity() {
        // Falls back to the application context once no activity is bound.
        channelHandler.context = flutterBinding.applicationContext;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // During a configuration change, the application context is used until reattach restores
        // the activity.
        channelHandler.context = flutterBinding.applicationContext;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        channelHandler.context = ((ActivityBindingImpl) binding).activity;
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        Reply reply = webViewHandler;
        if (reply != null) {
            // The method-call handler is cleared first, so no new calls arrive while handlers are
            // being torn down.
            reply.channel.setMethodCallHandler(null);
            WeakHashMap resourceHandlers = (WeakHashMap) reply.resourceHandlers;
            // Deactivate each handler and release its channel on its own thread
            for (ResourceHandler resourceHandler : (Collection<ResourceHandler>) resourceHandlers.values()) {
                // Each handler is disabled and its generation counter bumped. Its channel field is
                // nulled, and the release is posted to that handler's mainHandler instead of
                // running on the detaching thread.
                resourceHandler.enabled = false;
                resourceHandler.generation++;
                ChannelApi channel = resourceHandler.channel;
                resourceHandler.channel = null;
                if (channel != null) {
                    resourceHandler.mainHandler.post(new ReleaseTask(2, channel));
                }
            }
            // The map is emptied and the field nulled, so a later detach finds nothing to release.
            resourceHandlers.clear();
            webViewHandler = null;
        }

        ProxyApiRegistrar handler = channelHandler;
        if (handler != null) {
            // Remove every message handler set up in onAttachedToEngine
            Messenger binaryChannel = handler.messenger;
            ApiSetup.setUpInstanceManager(binaryChannel, null);
            ApiSetup.setUpProxyApi(binaryChannel, null);
            ApiSetup.setUpChannelApi(binaryChannel, null);
            ApiRegistration.registerProxyApi(binaryChannel, null);
            DefaultCodec codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.pigeon_defaultConstructor", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewClient.pigeon_defaultConstructor", codec).setMessageHandler(null);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.DownloadListener.pigeon_defaultConstructor", codec).setMessageHandler(null);
            ApiSetup.setUpPigeonApi(binaryChannel, null);
            ApiRegistration.registerSecondaryProxyApi(binaryChannel, null);
            CallbackSetup.setUpHandlerApi(binaryChannel, null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.PermissionRequest.grant", codec).setMessageHandler(null);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.PermissionRequest.deny", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.CustomViewCallback.onCustomViewHidden", codec).setMessageHandler(null);
            CallbackSetup.setUpProxyCallbacks(binaryChannel, null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.GeolocationPermissionsCallback.invoke", codec).setMessageHandler(null);
            CallbackSetup.setUpHandlerCallbacks(binaryChannel, null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.AndroidMessage.sendToTarget", codec).setMessageHandler(null);
            CallbackSetup.setUpHandlerListeners(binaryChannel, null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslErrorHandler.cancel", codec).setMessageHandler(null);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslErrorHandler.proceed", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslError.getPrimaryError", codec).setMessageHandler(null);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.SslError.hasError", codec).setMessageHandler(null);
            ApiRegistration.registerPigeonApi(binaryChannel, null);
            ApiSetup.setUpSecondaryProxyApi(binaryChannel, null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.Certificate.getEncoded", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebSettingsCompat.setPaymentRequestEnabled", codec).setMessageHandler(null);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebSettingsCompat.setWebAuthenticationSupport", codec).setMessageHandler(null);
            codec = new DefaultCodec(1);
            new ChannelApi(binaryChannel, "com.abandoft.pigeon.webview_all_android.WebViewFeature.isFeatureSupported", codec).setMessageHandler(null);
            InstanceManager instanceManager = this.channelHandler.instanceManager;
            // Pending instance-manager work is removed and the manager is marked stopped. After
            // the registrar is dropped, onAttachedToActivity does nothing until the next engine
            // attach.
            instanceManager.handler.removeCallbacks(instanceManager.runnable);
            instanceManager.stopped = true;
            channelHandler = null;
        }
    }
}
