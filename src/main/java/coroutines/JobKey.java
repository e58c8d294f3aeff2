/*
 * Holds the one instance wrapping kotlinx's Job.Key, the key under which a CoroutineContext stores
 * its Job.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/** The key of a context's job. */
public final class JobKey {
    public static final JobKey KEY = new JobKey(Job.Key);

    public final CoroutineContext.Key<Job> key;

    private JobKey(CoroutineContext.Key<Job> key) {
        this.key = key;
    }
}
