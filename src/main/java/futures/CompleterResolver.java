/*
 * Callback shape for starting work that reports through a Completer and returns a description of
 * that work.
 */
package futures;

/** Starts work that completes the given completer, and returns a description of it. */
public interface CompleterResolver {
    Object attachCompleter(Completer completer);
}
