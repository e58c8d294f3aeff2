/*
 * Bridges the plug-in's ExecutionContext and StartMode wrappers into kotlinx.coroutines calls.
 * scopeOf builds a CoroutineScope from a wrapped context. launch works out the optional context
 * and start arguments from the mask before it starts the block.
 */
package coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Coroutine builders, handed on to kotlinx.coroutines. */
public final class Builders {
    private Builders() {}

    public static CoroutineScope scopeOf(contexts.ExecutionContext context) {
        // CoroutineScope adds a Job of its own when the wrapped context holds none.
        return CoroutineScopeKt.CoroutineScope(context.context);
    }

    /**
     * Launches the block in the scope. mask bit 1 means "no context" (empty context), bit 2 means
     * "default start", as in Kotlin's default arguments.
     */
    public static Job launch(CoroutineScope scope, contexts.ExecutionContext context, StartMode start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int mask) {
        // Example: mask 3 gives an empty context and DEFAULT start whatever is passed, and mask 0
        // with a null context still gives the empty context.
        CoroutineContext coroutineContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context.context;
        // With bit 2 set, start is never read, so it may be null.
        CoroutineStart coroutineStart = (mask & 2) != 0 ? CoroutineStart.DEFAULT : start.start;
        return BuildersKt.launch(scope, coroutineContext, coroutineStart, block);
    }
}
