/*
 * Forwards to androidx.work's own Schedulers.schedule, passing the configuration's work field and
 * the scheduler list as a read-only view typed as androidx's Scheduler.
 */
package work;

import androidx.work.impl.WorkDatabase;
import java.util.Collections;
import java.util.List;

/** Schedules the eligible work of a WorkDatabase; handed on to androidx.work. */
public final class Schedulers {
    private Schedulers() {}

    public static void schedule(core.Configuration configuration, WorkDatabase workDatabase, List<Scheduler> schedulers) {
        androidx.work.impl.Schedulers.schedule(configuration.work, workDatabase,
                Collections.<androidx.work.impl.Scheduler>unmodifiableList(schedulers));
    }
}
