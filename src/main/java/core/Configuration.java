/*
 * Builds androidx.work's Configuration once, at construction, with the max scheduler limit as its
 * only custom setting.
 */
package core;

/** What work.Schedulers.schedule needs: androidx.work's configuration with the max scheduler limit. */
public final class Configuration {
    public final androidx.work.Configuration work;

    /** androidx.work requires a limit of at least 20. */
    public Configuration(int maxSchedulerLimit) {
        this.work = new androidx.work.Configuration.Builder().setMaxSchedulerLimit(maxSchedulerLimit).build();
    }
}
