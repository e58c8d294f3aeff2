/*
 * Maps the incoming window insets to the insets the view should apply.
 */
package insets;

/** Gives the insets to apply in place of the ones given. */
public interface InsetsListener {
    WindowInsetsData onApplyInsets(WindowInsetsData windowInsets);
}
