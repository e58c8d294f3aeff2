/*
 * Shared plumbing for every api: one InstanceManager, a codec that turns platform objects into
 * identifiers in that manager and back, and an executor for the main looper thread. The codec is
 * built from the same manager field, so identifiers it writes resolve through the same table that
 * the constructor handlers fill. execute moves work onto the main thread, running it inline when
 * the caller is already there.
 */
package registry;

import android.os.Handler;
import android.os.Looper;

import app.webview.InstanceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import messaging.MessageCodec;
import messaging.Messenger;
import messaging.StandardCodec;

/** What every api of the plug-in shares: the instance manager, the messenger and their codec. */
public class ApiRegistrar {
    /**
     * Field order matters, because instanceManager must be initialised before codec, which takes
     * it in its constructor.
     */
    public final InstanceManager instanceManager = new InstanceManager();
    public final Messenger messenger;
    public final InstanceCodec codec = new InstanceCodec(instanceManager);
    /**
     * The handler is bound to the main looper, so posted tasks run there whichever thread posted
     * them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiRegistrar(Messenger messenger) {
        this.messenger = messenger;
    }

    public MessageCodec codec() {
        return codec;
    }

    /** Runs the task on the platform (main) thread: at once when already there, else posted. */
    public void execute(Runnable task) {
        // Comparing loopers detects the main thread; a thread with no looper gets null here and so
        // posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // A posted task runs after this method returns, so callers cannot count on it having
            // finished.
            mainHandler.post(task);
        }
    }

    /** A platform object on the wire: its identifier in the instance manager. */
    public record InstanceId(long identifier) {
    }

    /**
     * Writes a platform object as its InstanceId, adding one the instance manager does not hold,
     * and reads an InstanceId back as the instance. Plain values, lists and maps pass through.
     */
    public static final class InstanceCodec extends StandardCodec {
        public final InstanceManager instanceManager;

        public InstanceCodec(InstanceManager instanceManager) {
            this.instanceManager = instanceManager;
        }

        @Override
        public Object encode(Object value) {
            // Only these types pass unchanged; any other object that is not a List or Map becomes
            // an InstanceId.
            if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                    || value instanceof byte[] || value instanceof int[] || value instanceof long[] || value instanceof double[]) {
                return value;
            }
            if (value instanceof List || value instanceof Map) {
                // Containers are copied, not encoded in place; for example, [1, webView] becomes a
                // new list [1, InstanceId(n)].
                return eachIn(value, this::encode);
            }
            Long identifier = instanceManager.getIdentifier(value);
            // An unknown object is added to the manager, so encoding itself registers it, and a
            // second encode of the same object reuses that identifier.
            return new InstanceId(identifier != null ? identifier : instanceManager.addHostCreatedInstance(value));
        }

        @Override
        public Object decode(Object message) {
            if (message instanceof InstanceId) {
                return instanceManager.getInstance(((InstanceId) message).identifier());
            }
            if (message instanceof List || message instanceof Map) {
                return eachIn(message, this::decode);
            }
            return message;
        }

        /** A copy of the list or map with each element (each key and value) passed through convert. */
        private static Object eachIn(Object container, UnaryOperator<Object> convert) {
            if (container instanceof List) {
                // List copies are ArrayLists and Map copies are LinkedHashMaps that keep entry
                // order; nested containers recurse through convert.
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) container) {
                    list.add(convert.apply(item));
                }
                return list;
            }
            // Anything reaching this line is a Map, since both callers pass only a List or a Map.
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) container).entrySet()) {
                // Keys are converted too, so two keys that convert to equal values collapse into
                // one entry, and the later one wins.
                map.put(convert.apply(entry.getKey()), convert.apply(entry.getValue()));
            }
            return map;
        }
    }
}
