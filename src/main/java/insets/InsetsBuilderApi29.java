package insets;

/** The insets builder for SDK level 29 and up. */
public final class InsetsBuilderApi29 extends InsetsBuilder {
    /**
     * Adds nothing to InsetsBuilder; only the class name marks the SDK level.
     */
    public InsetsBuilderApi29(WindowInsetsData windowInsets) {
        super(windowInsets);
    }
}
