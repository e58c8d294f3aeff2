package insets;

/** The insets builder for SDK level 30 and up. */
public final class InsetsBuilderApi30 extends InsetsBuilder {
    /**
     * Adds nothing to InsetsBuilder; only the class name marks the SDK level.
     */
    public InsetsBuilderApi30(WindowInsetsData windowInsets) {
        super(windowInsets);
    }
}
