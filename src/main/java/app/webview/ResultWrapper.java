/*
 * Splits a Kotlin Result into a success value, a failure exception and a flag, and passes results
 * to one-argument callbacks.
 */
package app.webview;

import kotlin.Result;

public final class ResultWrapper {
    public final Object value;
    public final Object successValue;
    public final Throwable failure;
    public final boolean isFailure;

    public ResultWrapper(Object result) {
        this.value = result;
        // Only a Result.Failure counts as failure; any other object, null included, becomes the
        // success value.
        this.successValue = result instanceof Result.Failure ? null : result;
        this.failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        this.isFailure = result instanceof Result.Failure;
    }

    public static final void completeWith(Object result, functions.Callback onSuccess) {
        // Checks that onSuccess takes exactly one argument before it is called with the result.
        checks.TypeChecks.checkArity(1, onSuccess);
        onSuccess.invoke(result);
    }
}
