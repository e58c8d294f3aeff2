// Stand-in for the background-work plug-in's worker: its result and its context.
package dev.fluttercommunity.workmanager;

public final class BackgroundWorker {
    public final futures.SettableResult result;
    public final Object context;

    public BackgroundWorker(futures.SettableResult result, Object context) {
        this.result = result;
        this.context = context;
    }
}
