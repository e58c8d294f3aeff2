/*
 * Wraps a CoroutineContext so that its job can be looked up by key.
 */
package contexts;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/** A kotlin coroutine context. */
public final class ExecutionContext {
    public final CoroutineContext context;

    public ExecutionContext(CoroutineContext context) {
        this.context = context;
    }

    /** The context's job, or null when it has none. */
    public coroutines.JobHandle get(coroutines.JobKey key) {
        // The element under key.key is cast to Job and wrapped in a new JobHandle on each call.
        Job job = (Job) context.get(key.key);
        return job == null ? null : new coroutines.JobHandle(job);
    }
}
