/*
 * Guards a callback's cast before it is called; the exception message names the object and the
 * arity asked for.
 */
package checks;

public final class TypeChecks {
    /** Throws ClassCastException unless the object is a callback of the given arity (only one-argument ones exist). */
    public static void checkArity(int arity, Object callback) {
        if (arity != 1 || !(callback instanceof functions.UnaryCallback)) {
            throw new ClassCastException(callback + " cannot be cast to a function of arity " + arity);
        }
    }
}
