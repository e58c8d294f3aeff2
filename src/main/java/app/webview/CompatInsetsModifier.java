package app.webview;

import android.os.Build;

public final class CompatInsetsModifier implements insets.InsetsListener {
    /**
     * mode selects the inset types that are cleared.
     */
    public final int mode;

    public CompatInsetsModifier(int i) {
        this.mode = i;
    }

    /// Rebuilds the insets with the given types set to none, using the builder for the running SDK level.
    @Override
    public final insets.WindowInsetsData onApplyInsets(insets.WindowInsetsData windowInsets) {
        // Uses the newest builder whose minimum SDK level the device meets, and the base builder
        // below 29.
        insets.InsetsBuilder builder = Build.VERSION.SDK_INT >= 34 ? new insets.InsetsBuilderApi34(windowInsets) : Build.VERSION.SDK_INT >= 31 ? new insets.InsetsBuilderApi31(windowInsets) : Build.VERSION.SDK_INT >= 30 ? new insets.InsetsBuilderApi30(windowInsets) : Build.VERSION.SDK_INT >= 29 ? new insets.InsetsBuilderApi29(windowInsets) : new insets.InsetsBuilderBase(windowInsets);
        builder.setInsets(this.mode, graphics.InsetValues.NONE);
        return builder.build();
    }
}
