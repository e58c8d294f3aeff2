// Stand-in for the Flutter engine's handler of the messages on a channel.
package messaging;

public interface MessageHandler {
    void handle(Object message, channel.Reply reply);
}
