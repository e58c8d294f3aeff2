// Stand-in for the Flutter engine's answer to a key event: whether the framework handled it.
package keyevents;

public interface KeyEventResponse {
    void complete(boolean handled);
}
