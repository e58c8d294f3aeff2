// Stand-in for the Flutter engine: its messenger, plug-in bindings and platform-view registry.
package embedding;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import activity.ActivityAwarePlugin;
import assets.AssetLocator;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;
import messaging.Messenger;
import plugins.EngineBinding;
import plugins.EnginePlugin;

public final class Engine {
    public final Messenger messenger = new Messenger();
    public final PlatformViewRegistry platformViews = new PlatformViewRegistry();
    public final EngineBinding binding;
    private final List<EnginePlugin> plugins = new ArrayList<>();
    private ActivityBindingImpl activityBinding;

    public Engine(Context context) {
        binding = new EngineBinding(context.getApplicationContext(), messenger, new AssetLocator(), platformViews);
    }

    /** Attaches the plug-in to the engine, and to the activity when one is attached. */
    public void add(EnginePlugin plugin) {
        // A second plug-in of one class is attached again here; Flutter's registry skips it.
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAwarePlugin) {
            ((ActivityAwarePlugin) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityBindingImpl(activity);
        for (EnginePlugin plugin : plugins) {
            if (plugin instanceof ActivityAwarePlugin) {
                ((ActivityAwarePlugin) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /** Detaches every plug-in from the activity, then from the engine. */
    public void destroy() {
        for (EnginePlugin plugin : plugins) {
            if (activityBinding != null && plugin instanceof ActivityAwarePlugin) {
                ((ActivityAwarePlugin) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(binding);
        }
        activityBinding = null;
        plugins.clear();
    }

    /** The host's part of showing a platform view: the factory registered under viewType gives it. */
    public PlatformView createPlatformView(String viewType, Object identifier) {
        // Flutter's engine offers no such call.
        return platformViews.viewFactories.get(viewType).getPlatformView(identifier);
    }
}
