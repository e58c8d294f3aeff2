package androidx.lifecycle;

/** Kind 2 releases a method channel (clears its handler); kind 10 cancels a job. */
public final class r_2 implements Runnable {
    public final int kind;
    public final Object target;

    public r_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((a0_2) target).r(null);
                return;
            default: {
                coroutines.JobHandle job = (coroutines.JobHandle) target;
                if (job != null) {
                    job.cancel();
                }
                return;
            }
        }
    }
}
