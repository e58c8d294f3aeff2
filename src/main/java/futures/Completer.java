/*
 * Forwards completion to a CompletionFuture and tolerates a null future, so callers need no check
 * of their own.
 */
package futures;

/** Completes its future; with no future (null) every call does nothing. */
public final class Completer {
    public final CompletionFuture future;

    public Completer(CompletionFuture future) {
        this.future = future;
    }

    public void set(Object value) {
        if (future != null) {
            // Only the first completion of the future takes effect, so later set, setException or
            // setCancelled calls change nothing.
            future.complete(value);
        }
    }

    public void setException(Throwable failure) {
        if (future != null) {
            future.completeExceptionally(failure);
        }
    }

    public void setCancelled() {
        if (future != null) {
            // The false argument has no effect on a CompletableFuture, which never interrupts a
            // running task.
            future.cancel(false);
        }
    }
}
