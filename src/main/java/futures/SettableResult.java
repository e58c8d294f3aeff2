/*
 * Wraps a fresh CompletionFuture; whoever holds delegate completes it, and get waits through join.
 */
package futures;

/** A result set through its delegate future. */
public final class SettableResult {
    public final CompletionFuture delegate = new CompletionFuture();

    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    public Object get() {
        return delegate.get();
    }
}
