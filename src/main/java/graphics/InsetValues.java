/*
 * Wraps androidx Insets; the constructor is private, so NONE, holding all-zero insets, is the only
 * instance.
 */
package graphics;

import androidx.core.graphics.Insets;

/** Inset sizes: androidx.core's Insets. */
public final class InsetValues {
    public static final InsetValues NONE = new InsetValues(Insets.NONE);

    public final Insets insets;

    private InsetValues(Insets insets) {
        this.insets = insets;
    }
}
