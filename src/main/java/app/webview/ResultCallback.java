/*
 * Passes a value, or a kotlin.Result failure, to one of two targets chosen by kind, so one class
 * serves both channel replies and plain callbacks.
 */
package app.webview;

import android.util.Log;

import collections.ListHelper;
import functions.UnaryCallback;
import kotlin.Result;
import results.ResultWrapper;
import text.Strings;

/**
 * Receives a result (a value, or a kotlin.Result.Failure). Kind 2 answers its channel.Reply target
 * with the success list or the error list; any other kind hands the result to its
 * functions.Callback target.
 */
public final class ResultCallback implements UnaryCallback {
    public final Object target;
    public final int kind;

    public ResultCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        onResult(value);
        // Returning Unit lets this stand in for a one-argument function that returns nothing.
        return kotlin.Unit.INSTANCE;
    }

    public void onResult(Object value) {
        switch (kind) {
            case 2: {
                Object reply;
                if (value instanceof Result.Failure) {
                    Throwable error = ((Result.Failure) value).exception;
                    if (error instanceof ApiError) {
                        ApiError apiError = (ApiError) error;
                        // An ApiError keeps its own fields. For example, code "bad", message
                        // "oops" and details null give ["bad", "oops", null].
                        reply = ListHelper.listOf(apiError.code, apiError.message, apiError.details);
                    } else {
                        // Any other throwable becomes [simple class name, toString, text joining
                        // its cause and stack trace].
                        reply = ListHelper.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                } else {
                    // A success value is wrapped by ResultWrapper before it is sent as the reply.
                    reply = ResultWrapper.wrap(value);
                }
                ((channel.Reply) target).reply(reply);
                return;
            }
            default:
                ((functions.Callback) target).invoke(value);
                return;
        }
    }
}
