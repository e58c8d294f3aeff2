package insets;

/** The insets builder for SDK level 31 and up. */
public final class InsetsBuilderApi31 extends InsetsBuilder {
    /**
     * Adds nothing to InsetsBuilder; only the class name marks the SDK level.
     */
    public InsetsBuilderApi31(WindowInsetsData windowInsets) {
        super(windowInsets);
    }
}
