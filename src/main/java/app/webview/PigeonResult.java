/*
 * Collects the outcome of one channel call for a waiting thread. Each callback sets exactly one
 * reference and then counts the latch down, so the waiter tells success from failure by which
 * reference is non-null. Errors keep only their code, and a not-implemented answer shows up as the
 * code "not_implemented".
 */
package app.webview;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import messaging.CallResult;

// Stores the outcome of a call and releases the waiting thread
public final class PigeonResult implements CallResult {
    public final AtomicReference successRef;
    public final CountDownLatch doneLatch;
    public final AtomicReference errorRef;

    public PigeonResult(AtomicReference successRef, CountDownLatch doneLatch, AtomicReference errorRef) {
        this.successRef = successRef;
        this.doneLatch = doneLatch;
        this.errorRef = errorRef;
    }

    @Override
    public final void notImplemented() {
        errorRef.set("not_implemented");
        doneLatch.countDown();
    }

    @Override
    public final void error(String code, String message, Object details) {
        errorRef.set(code);
        doneLatch.countDown();
    }

    @Override
    public final void success(Object result) {
        successRef.set(result);
        doneLatch.countDown();
    }
}
