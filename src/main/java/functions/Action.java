/*
 * Zero-argument work returning an Object, which ExecutionTask runs to fill a Completer.
 */
package functions;

/** Work that returns a value. */
public interface Action {
    Object invoke();
}
