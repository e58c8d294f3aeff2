/*
 * Serves two roles. As a method-call handler it answers "configure" calls by attaching or updating
 * a ResourceHandler for a registered PluginWebView. As a completer resolver, kind 1 launches a
 * block that completes the completer in a scope built from an execution context, and any other
 * kind runs an action on an executor, sharing a running flag with a cancellation listener.
 */
package app.webview;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigureHandler implements messaging.MethodCallHandler, futures.CompleterResolver {
    /**
     * Used only by attachCompleter; onMethodCall always treats source, target and extra as plugin
     * state, registrar and messenger.
     */
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object extra;

    public ConfigureHandler(Object source, Object target, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object attachCompleter(futures.Completer completer) {
        switch (this.kind) {
            case 1: {
                contexts.ExecutionContext executionContext = (contexts.ExecutionContext) this.source;
                final coroutines.StartMode startMode = (coroutines.StartMode) this.target;
                final work.WorkTask task = (work.WorkTask) this.extra;
                // The context's job is looked up by key and handed to the listener registered on
                // the completer's future.
                final coroutines.JobHandle job = (coroutines.JobHandle) executionContext.get(coroutines.JobKey.KEY);
                final ReleaseTask cancelListener = new ReleaseTask(10, job);
                futures.CompletionFuture future = completer.future;
                if (future != null) {
                    future.addListener(cancelListener, core.DirectExecutor.INSTANCE);
                }
                return coroutines.Builders.launch(coroutines.Builders.scopeOf(executionContext), null, startMode,
                        new blocks.CompleterBlock(task, completer, null, 2), 1);
            }
            default: {
                Executor executor = (Executor) this.source;
                String workDescription = (String) this.target;
                functions.Action action = (functions.Action) this.extra;
                // Shared by the cancellation listener and the execution task; it starts false
                // before either can run.
                final AtomicBoolean isRunning = new AtomicBoolean(false);
                futures.CompletionFuture future = completer.future;
                if (future != null) {
                    future.addListener(new core.CancellationListener(isRunning, 0), core.DirectExecutor.INSTANCE);
                }
                executor.execute(new core.ExecutionTask(isRunning, completer, action, 0));
                // Returned right after the action is handed to the executor, without waiting for
                // it to run.
                return workDescription;
            }
        }
    }

    @Override
    public final void onMethodCall(messaging.MethodCall call, results.MethodResult result) throws IOException {
        final plugin.PluginState state = (plugin.PluginState) this.source;
        final registry.ApiRegistrar instances = (registry.ApiRegistrar) this.target;
        messaging.Messenger messenger = (messaging.Messenger) this.extra;
        String method = call.method;
        // Any other method, or a configure call whose arguments are not a Map, ends in
        // notImplemented.
        if (method.equals("configure")) {
            Object arguments = call.arguments;
            if (arguments instanceof Map) {
                Map map = (Map) arguments;
                Object webViewId = map.get("webViewId");
                Object instance;
                // A numeric id of any Number type is widened to long, so an Integer 3 looks up key
                // 3L; other types yield no instance.
                if (webViewId instanceof Number) {
                    instance = instances.instanceManager.getInstance(((Number) webViewId).longValue());
                } else {
                    instance = null;
                }
                if ((instance instanceof PluginWebView) && (map.get("channel") instanceof String) && (map.get("host") instanceof String) && (map.get("enabled") instanceof Boolean)) {
                    PluginWebView webView = (PluginWebView) instance;
                    // One ResourceHandler per WebView is kept in plugin state and linked to the
                    // view only when first created, so later calls update it in place.
                    ResourceHandler resourceHandler = state.resourceHandlers.get(webView);
                    if (resourceHandler == null) {
                        resourceHandler = new ResourceHandler();
                        state.resourceHandlers.put(webView, resourceHandler);
                        webView.resourceHandler = resourceHandler;
                    }
                    String channelName = (String) map.get("channel");
                    final String host = (String) map.get("host");
                    final boolean enabled = (Boolean) map.get("enabled");
                    // Generation is bumped before the new channel, host and flag are stored, so
                    // open requests and streams holding the old generation are discarded.
                    resourceHandler.generation++;
                    resourceHandler.channel = new ChannelApi(messenger, channelName);
                    resourceHandler.host = host;
                    resourceHandler.enabled = enabled;
                    result.success(null);
                    return;
                }
                // Reached when the id does not resolve to a PluginWebView or when channel, host or
                // enabled is absent or has the wrong type.
                result.error("invalid_resource_configuration", "Unknown WebView or resource configuration.", null);
                return;
            }
        }
        result.notImplemented();
    }
}
