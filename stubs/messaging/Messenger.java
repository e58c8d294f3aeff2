// Stand-in for the Flutter engine's binary messenger: carries messages between the plug-in and the Dart side in-process.
package messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages are plain Java values; a channel's codec turns platform objects into identifiers and
 * back. The plug-in side sends to the Dart side's handlers and sets its own handlers; the Dart
 * side (played by the start example and the tests) does the opposite. A message to a channel that
 * has no handler is answered with null.
 */
public final class Messenger {
    private final Map<String, MessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, MessageHandler> dartHandlers = new HashMap<>();

    /** Plug-in side: sends a message to the Dart side's handler of the channel. */
    public void send(String channel, Object message, ReplyHandler reply) {
        deliver(dartHandlers.get(channel), message, reply);
    }

    /** Plug-in side: sets the handler of a channel; null clears it. */
    public void setMessageHandler(String channel, MessageHandler handler) {
        put(platformHandlers, channel, handler);
    }

    /** Dart side: sends a message to the plug-in's handler of the channel. */
    public void sendFromDart(String channel, Object message, ReplyHandler reply) {
        deliver(platformHandlers.get(channel), message, reply);
    }

    /** Dart side: sets the handler that answers the plug-in's messages on a channel; null clears it. */
    public void setDartHandler(String channel, MessageHandler handler) {
        put(dartHandlers, channel, handler);
    }

    private static void put(Map<String, MessageHandler> handlers, String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(MessageHandler handler, Object message, ReplyHandler reply) {
        channel.Reply answer = value -> {
            if (reply != null) {
                reply.onReply(value);
            }
        };
        if (handler == null) {
            answer.reply(null);
        } else {
            // Calls the handler at once on the calling thread, so any reply comes before send
            // returns, whereas Flutter's messenger delivers asynchronously.
            handler.handle(message, answer);
        }
    }
}
