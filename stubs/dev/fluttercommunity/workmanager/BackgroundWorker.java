// Stand-in for the background-work plug-in's worker: its result and its context.
package dev.fluttercommunity.workmanager;

public final class BackgroundWorker {
    public final futures.SettableResult m;
    public final Object a_3;

    public BackgroundWorker(futures.SettableResult m, Object a_3) {
        this.m = m;
        this.a_3 = a_3;
    }
}
