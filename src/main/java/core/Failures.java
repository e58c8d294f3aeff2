/*
 * Builds a Kotlin Result failure value by handing the exception to RuntimeSupport.
 */
package core;

public final class Failures {
    /** A failed kotlin.Result value. */
    public static Object create(Throwable exception) {
        return util.RuntimeSupport.createFailure(exception);
    }
}
