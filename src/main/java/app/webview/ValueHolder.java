/*
 * Holds a single non-null Target. The kind argument picks a switch branch, but every branch does
 * the same assignment, so the kind leaves no trace in the object.
 */
package app.webview;

import model.Target;

public final class ValueHolder {
    @androidx.annotation.NonNull
    public final Target target;

    public ValueHolder(@androidx.annotation.NonNull Target target, int kind) {
        // Every case stores the same target and returns, so any int kind, including values above
        // 6, gives the same result.
        switch (kind) {
            case 1: {
                this.target = target;
                return;
            }
            case 2: {
                this.target = target;
                return;
            }
            case 3: {
                this.target = target;
                return;
            }
            case 4: {
                this.target = target;
                return;
            }
            case 5: {
                this.target = target;
                return;
            }
            case 6: {
                this.target = target;
                return;
            }
            default: {
                this.target = target;
                return;
            }
        }
    }
}
