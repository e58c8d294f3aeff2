package insets;

/** The insets builder below SDK level 29. */
public final class InsetsBuilderBase extends InsetsBuilder {
    /**
     * Adds nothing to InsetsBuilder; only the class name marks the SDK level.
     */
    public InsetsBuilderBase(WindowInsetsData windowInsets) {
        super(windowInsets);
    }
}
