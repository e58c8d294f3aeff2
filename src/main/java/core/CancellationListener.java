/*
 * Run as a listener, it sets the shared AtomicBoolean to true. Because the flag is atomic, the
 * change is visible to whichever thread runs the task.
 */
package core;

import java.util.concurrent.atomic.AtomicBoolean;

/** Future listener: sets the flag it shares with an ExecutionTask, so the task skips its work. */
public final class CancellationListener implements Runnable {
    public final AtomicBoolean flag;
    public final int kind;

    public CancellationListener(AtomicBoolean flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        flag.set(true);
    }
}
