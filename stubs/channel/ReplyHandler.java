// Stand-in for the Flutter engine's reply callback, under its second name.
package channel;

public interface ReplyHandler extends messaging.ReplyHandler {
    void handleReply(Object reply);

    @Override
    default void onReply(Object reply) {
        handleReply(reply);
    }
}
