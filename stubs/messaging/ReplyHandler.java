// Stand-in for the Flutter engine's callback that receives the reply to a sent message.
package messaging;

public interface ReplyHandler {
    void onReply(Object reply);
}
