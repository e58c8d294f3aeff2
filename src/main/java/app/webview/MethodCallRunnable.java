/*
 * Runs one channel call on whatever thread the runnable is posted to. It hands the channel a fresh
 * PigeonResult built on the caller's two references and latch, so a thread blocked on the latch
 * resumes once the channel reports any outcome.
 */
package app.webview;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

// Invokes a method on the channel; the outcome is stored in the references and the latch is released
public final class MethodCallRunnable implements Runnable {
    public final ChannelApi channel;
    public final String method;
    public final HashMap arguments;
    public final AtomicReference successRef;
    public final CountDownLatch latch;
    public final AtomicReference errorRef;

    public MethodCallRunnable(ResourceHandler handler, ChannelApi channel, String method, HashMap arguments, AtomicReference successRef, CountDownLatch latch, AtomicReference errorRef) {
        this.channel = channel;
        this.method = method;
        this.arguments = arguments;
        this.successRef = successRef;
        this.latch = latch;
        this.errorRef = errorRef;
    }

    @Override
    public final void run() {
        // A new result object is made on each run, while the references and latch it writes to are
        // shared with the caller.
        PigeonResult result = new PigeonResult(successRef, latch, errorRef);
        channel.invokeMethod(method, arguments, result);
    }
}
