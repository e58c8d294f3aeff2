package work;

/** A scheduler of work specs: androidx.work's own scheduler (schedule, cancel(String), hasLimitedSchedulingSlots). */
public interface Scheduler extends androidx.work.impl.Scheduler {
}
