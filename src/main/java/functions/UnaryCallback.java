package functions;

/** The one-argument function under its second name. */
public interface UnaryCallback extends Callback {
}
