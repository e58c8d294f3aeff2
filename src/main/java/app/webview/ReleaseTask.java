/*
 * Undoes one set-up when run: kind 2 clears a ChannelApi's method-call handler, and any other kind
 * cancels a job.
 */
package app.webview;

/** Kind 2 releases a method channel (clears its handler); kind 10 cancels a job. */
public final class ReleaseTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((ChannelApi) target).setMethodCallHandler(null);
                return;
            default: {
                coroutines.JobHandle job = (coroutines.JobHandle) target;
                // A null job is allowed and makes the run do nothing.
                if (job != null) {
                    job.cancel();
                }
                return;
            }
        }
    }
}
