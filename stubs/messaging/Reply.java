// Stand-in for the Flutter engine's reply to a message.
package messaging;

public interface Reply {
    void reply(Object reply);
}
