package insets;

/** The insets builder for SDK level 34 and up. */
public final class InsetsBuilderApi34 extends InsetsBuilder {
    /**
     * Adds nothing to InsetsBuilder; only the class name marks the SDK level.
     */
    public InsetsBuilderApi34(WindowInsetsData windowInsets) {
        super(windowInsets);
    }
}
