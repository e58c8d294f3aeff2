/*
 * Sends a message as the Dart side would and returns the reply captured during the send, or
 * NO_REPLY when the handler did not answer within it. call wraps its arguments in the list Pigeon
 * expects, send passes any message as it is, and success unwraps a one-element success reply.
 */
package app.webview;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import messaging.Messenger;

/** Plays the Dart side in tests: one call on a channel and its reply. */
public final class DartSide {
    public static final String PIGEON = "com.abandoft.pigeon.webview_all_android.";
    public static final String NO_REPLY = "(no reply)";

    public static Object call(Messenger messenger, String channel, Object... args) {
        return send(messenger, channel, Arrays.asList(args));
    }

    public static Object send(Messenger messenger, String channel, Object message) {
        AtomicReference<Object> reply = new AtomicReference<>(NO_REPLY);
        messenger.sendFromDart(channel, message, reply::set);
        return reply.get();
    }

    /** The value of a success reply; fails on anything else. */
    public static Object success(Object reply) {
        // Error replies are longer lists and missing replies are not lists, so size one marks a
        // success.
        if (!(reply instanceof List) || ((List<?>) reply).size() != 1) {
            throw new AssertionError("no success: " + reply);
        }
        return ((List<?>) reply).get(0);
    }
}
