/*
 * Fills a Completer from an Action, unless a shared AtomicBoolean is already set at the moment it
 * runs.
 */
package core;

import java.util.concurrent.atomic.AtomicBoolean;

/** Skips when the flag is set; otherwise completes the completer with the action's value or failure. */
public final class ExecutionTask implements Runnable {
    public final AtomicBoolean flag;
    public final futures.Completer completer;
    public final functions.Action action;
    public final int kind;

    public ExecutionTask(AtomicBoolean flag, futures.Completer completer, functions.Action action, int kind) {
        this.flag = flag;
        this.completer = completer;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The flag is read once, before the action, so setting it later stops neither the action
        // nor the completion.
        if (flag.get()) {
            return;
        }
        // Any Throwable the action raises, Errors included, reaches the completer instead of
        // escaping to the executor.
        try {
            completer.set(action.invoke());
        } catch (Throwable failure) {
            completer.setException(failure);
        }
    }
}
