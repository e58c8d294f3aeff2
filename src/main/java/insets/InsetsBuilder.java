/*
 * Base of the SDK-level builders. It copies the given WindowInsetsData into a
 * WindowInsetsCompat.Builder, lets callers overwrite insets by type mask, and wraps the built
 * result.
 */
package insets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Builds insets from given ones. androidx.core's WindowInsetsCompat.Builder does the work; it
 * picks its own implementation for the running SDK level, the same level that chose the subclass.
 */
public abstract class InsetsBuilder {
    private final WindowInsetsCompat.Builder builder;

    /**
     * Package-private, so only the subclasses in this package can construct it.
     */
    InsetsBuilder(WindowInsetsData windowInsets) {
        this.builder = new WindowInsetsCompat.Builder(windowInsets.insets);
    }

    /** Sets the insets of every type in typeMask (WindowInsetsCompat.Type bits). */
    public final void setInsets(int typeMask, graphics.InsetValues values) {
        builder.setInsets(typeMask, values.insets);
    }

    public final WindowInsetsData build() {
        // build may follow any number of setInsets calls, and each call returns a new
        // WindowInsetsData.
        return new WindowInsetsData(builder.build());
    }
}
