/*
 * Wraps a kotlinx Job; cancel passes a null cause, so kotlinx supplies its default cancellation
 * exception.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.Job;

/** A kotlinx job. */
public final class JobHandle {
    public final Job job;

    public JobHandle(Job job) {
        this.job = job;
    }

    public void cancel() {
        job.cancel((CancellationException) null);
    }
}
