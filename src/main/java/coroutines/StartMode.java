/*
 * Maps each start mode to its kotlinx CoroutineStart, which Builders.launch reads through the
 * start field unless the mask selects the default.
 */
package coroutines;

import kotlinx.coroutines.CoroutineStart;

/** How a coroutine starts: each mode is kotlinx's CoroutineStart of the same name. */
public enum StartMode {
    DEFAULT(CoroutineStart.DEFAULT),
    LAZY(CoroutineStart.LAZY),
    ATOMIC(CoroutineStart.ATOMIC),
    UNDISPATCHED(CoroutineStart.UNDISPATCHED);

    public final CoroutineStart start;

    StartMode(CoroutineStart start) {
        this.start = start;
    }
}
