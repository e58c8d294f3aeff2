/*
 * A coroutine block that runs one WorkTask synchronously and settles its completer with the
 * outcome. It always returns Unit, so a failure never escapes the block.
 */
package blocks;

import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Coroutine body: runs the task and completes the completer with its value, failure or cancellation. */
public final class CompleterBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final work.WorkTask task;
    public final futures.Completer completer;
    public final Continuation<? super Unit> continuation;
    public final int arity;

    public CompleterBlock(work.WorkTask task, futures.Completer completer, Continuation<? super Unit> continuation, int arity) {
        this.task = task;
        this.completer = completer;
        this.continuation = continuation;
        this.arity = arity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        try {
            completer.set(task.run());
        } catch (CancellationException cancelled) {
            completer.setCancelled();
        } catch (Throwable failure) {
            // Any other failure, errors included, goes to setException instead of propagating.
            completer.setException(failure);
        }
        return Unit.INSTANCE;
    }
}
