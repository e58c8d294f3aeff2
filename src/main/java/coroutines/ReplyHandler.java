/*
 * Callback that ignores its argument and always answers kotlin.Unit, whatever kind it was built
 * with.
 */
package coroutines;

/** The callback of a callback sent to the Dart side: takes the result and does nothing more. */
public final class ReplyHandler implements functions.UnaryCallback {
    public final int kind;

    public ReplyHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        return kotlin.Unit.INSTANCE;
    }
}
