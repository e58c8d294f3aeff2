// Stand-in for the Flutter engine's message handler, under its second name.
package channel;

public interface MessageHandler extends messaging.MessageHandler {
    void dispatchCall(Object message, messaging.Reply reply);

    @Override
    default void handle(Object message, Reply reply) {
        dispatchCall(message, reply);
    }
}
