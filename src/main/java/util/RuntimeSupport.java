/*
 * Static helpers that forward string concatenation to Strings and Result failures to Kotlin's
 * createFailure.
 */
package util;

public final class RuntimeSupport {
    public static String concat(Object... parts) {
        return text.Strings.concat(parts);
    }

    /** A failed kotlin.Result value. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
