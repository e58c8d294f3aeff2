/*
 * CompletableFuture with a listener hook that fires only on cancellation and a get that throws no
 * checked exception.
 */
package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A future a caller can wait on and cancel; java.util.concurrent does the work. */
public final class CompletionFuture extends CompletableFuture<Object> {

    /** Runs the listener on the executor once the future is cancelled; a value or failure runs none. */
    public void addListener(Runnable listener, Executor executor) {
        // The check runs through the executor on every completion path but acts only when
        // cancelled; with DirectExecutor it runs on the completing thread, or at once if the
        // future is already done.
        whenCompleteAsync((value, failure) -> { if (isCancelled()) listener.run(); }, executor);
    }

    /**
     * Waits like join(): a failure arrives as CompletionException and a cancellation as
     * CancellationException, so callers need not catch a checked exception.
     */
    @Override
    public Object get() {
        // join ignores interrupts, so an interrupted thread keeps waiting.
        return join();
    }
}
