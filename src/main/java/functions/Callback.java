/*
 * Function from one Object to one Object; UnaryCallback extends it and ReplyHandler implements it.
 */
package functions;

/** A one-argument function. */
public interface Callback {
    Object invoke(Object value);
}
