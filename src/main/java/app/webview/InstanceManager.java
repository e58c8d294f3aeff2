/*
 * Keeps two-way identifier maps for objects shared with the Dart side. A strong table holds
 * objects still in use there, and weak tables hold the rest. Every weak reference is registered
 * with one queue, and a main-looper task polls it every 3000 ms to drop entries for collected
 * objects. Identifiers handed out here count up from 65536, one per call, while addInstance
 * accepts any free non-negative one.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Maps identifiers to instances and back. An instance is held strongly until the Dart side removes
 * it, and weakly after that; entries whose objects were collected are dropped by runnable, which
 * posts itself again until stopped. Identifiers chosen here start at 65536, above the Dart side's.
 */
public final class InstanceManager {
    public static final long MIN_HOST_CREATED_IDENTIFIER = 65536;
    public static final long CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL = 3000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable runnable = this::releaseAllFinalizedInstances;
    /**
     * Once true, the next poll returns without posting itself again, which ends the loop.
     */
    public boolean stopped;
    /**
     * Keyed weakly by the object itself, through equals and hashCode, so this map never keeps an
     * instance alive.
     */
    private final WeakHashMap<Object, Long> identifiers = new WeakHashMap<>();
    private final HashMap<Long, WeakReference<Object>> weakInstances = new HashMap<>();
    private final HashMap<Long, Object> strongInstances = new HashMap<>();
    /**
     * Lets a polled reference, whose object is already gone, be traced back to its identifier.
     */
    private final HashMap<Reference<Object>, Long> weakReferencesToIdentifiers = new HashMap<>();
    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    private long nextIdentifier = MIN_HOST_CREATED_IDENTIFIER;

    public InstanceManager() {
        handler.postDelayed(runnable, CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL);
    }

    /** Adds an instance under an identifier that the Dart side chose. */
    public void addInstance(Object instance, long identifier) {
        // An identifier stays taken while its weak entry exists, even after remove. It is freed
        // only once the object is collected and its reference polled.
        if (identifier < 0 || weakInstances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier is not available: " + identifier);
        }
        identifiers.put(instance, identifier);
        WeakReference<Object> weakReference = new WeakReference<>(instance, referenceQueue);
        weakInstances.put(identifier, weakReference);
        weakReferencesToIdentifiers.put(weakReference, identifier);
        strongInstances.put(identifier, instance);
    }

    /** Adds an instance new to the Dart side under a new identifier, and returns it. */
    public long addHostCreatedInstance(Object instance) {
        // Post-increment, so the first call returns 65536 and the next 65537.
        long identifier = nextIdentifier++;
        addInstance(instance, identifier);
        return identifier;
    }

    public Object getInstance(long identifier) {
        WeakReference<Object> instance = weakInstances.get(identifier);
        return instance == null ? null : instance.get();
    }

    public Long getIdentifier(Object instance) {
        return instance == null ? null : identifiers.get(instance);
    }

    public boolean containsInstance(Object instance) {
        return instance != null && identifiers.containsKey(instance);
    }

    /** The Dart side no longer uses the instance: it is held weakly from now on. */
    public Object remove(long identifier) {
        // Only the strong reference goes. The weak entries stay, so getIdentifier and getInstance
        // keep working until the object is collected.
        return strongInstances.remove(identifier);
    }

    public void clear() {
        identifiers.clear();
        weakInstances.clear();
        strongInstances.clear();
        weakReferencesToIdentifiers.clear();
    }

    private void releaseAllFinalizedInstances() {
        if (stopped) {
            return;
        }
        Reference<?> reference;
        while ((reference = referenceQueue.poll()) != null) {
            Long identifier = weakReferencesToIdentifiers.remove(reference);
            // References whose entries were already dropped by clear map to nothing here, so they
            // are skipped.
            if (identifier != null) {
                weakInstances.remove(identifier);
                strongInstances.remove(identifier);
            }
        }
        handler.postDelayed(runnable, CLEAR_FINALIZED_WEAK_REFERENCES_INTERVAL);
    }
}
