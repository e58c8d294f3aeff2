package app.webview;

import kotlin.Result;

public final class ResultWrapper {
    public final Object value;
    public final Object successValue;
    public final Throwable failure;
    public final boolean isFailure;

    public ResultWrapper(Object result) {
        this.value = result;
        // successValue is null on failure, and failure is null on success.
        this.successValue = Result.isFailure_impl(result) ? null : result;
        this.failure = Result.exceptionOrNull_impl(result);
        Result.isSuccess_impl(result);
        this.isFailure = Result.isFailure_impl(result);
    }

    public static final void completeWith(Object result, functions.Callback onSuccess) {
        // Checks that onSuccess takes exactly one argument before it is called with the boxed
        // result.
        checks.TypeChecks.checkArity(1, onSuccess);
        Object constructorImpl = Result.constructor_impl(result);
        onSuccess.invoke(Result.box_impl(constructorImpl));
    }
}
