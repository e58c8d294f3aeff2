/*
 * Thin wrapper over WindowInsetsCompat, passed into and out of InsetsBuilder and InsetsListener.
 */
package insets;

import androidx.core.view.WindowInsetsCompat;

/** Window insets: androidx.core's WindowInsetsCompat. */
public final class WindowInsetsData {
    public final WindowInsetsCompat insets;

    public WindowInsetsData(WindowInsetsCompat insets) {
        this.insets = insets;
    }
}
