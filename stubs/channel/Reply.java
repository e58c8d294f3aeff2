// Stand-in for the Flutter engine's reply to a message, under its second name.
package channel;

public interface Reply extends messaging.Reply {
}
