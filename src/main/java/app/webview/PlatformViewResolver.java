/*
 * Resolves a platform view by its integer identifier in the instance manager, returning a stored
 * PlatformView directly and wrapping a plain View in PlatformViewHolder.
 */
package app.webview;

import android.view.View;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class PlatformViewResolver implements PlatformViewFactory {
    public final InstanceManager instanceManager;
    public final messaging.StandardCodec codec = messaging.StandardCodec.INSTANCE;

    public PlatformViewResolver(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    @Override
    public final PlatformView getPlatformView(Object identifier) {
        Integer id = (Integer) identifier;
        // A null identifier is reported through ReplyAdapter.fail and yields null; any other value
        // is widened to the manager's long key.
        if (id == null) {
            callbacks.ReplyAdapter.fail("An identifier is required to retrieve a View instance.");
            return null;
        } else {
            Object view = instanceManager.getInstance((long) id);

            if (view instanceof PlatformView) {
                return (PlatformView) view;
            } else if (view instanceof View) {
                return new PlatformViewHolder((View) view);
            } else {
                // Any other stored object, or none, throws with the identifier and value.
                throw new IllegalStateException("Unable to find a PlatformView or View instance: " + identifier + ", " + view);
            }
        }
    }
}
