// Stand-in for the Flutter engine's method-call result, under its second name.
package messaging;

public interface CallResult extends results.MethodResult {
}
