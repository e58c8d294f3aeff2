package app.webview;

import android.view.View;

import io.flutter.plugin.platform.PlatformView;

/// Wraps a plain View so it can be returned as a PlatformView.
public final class PlatformViewHolder implements PlatformView {
    /**
     * getView always returns this same view.
     */
    public final View view;

    public PlatformViewHolder(View view) {
        this.view = view;
    }

    @Override
    public final View getView() {
        return view;
    }
}
