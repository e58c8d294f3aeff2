/*
 * Adapts an Android ValueCallback to a result callback. Kind 0 expects a Boolean and every other
 * kind a String, and either way the value goes with the callback to ResultWrapper.completeWith.
 */
package app.webview;

import android.webkit.ValueCallback;

import functions.UnaryCallback;

public final class ValueCallbackHandler implements ValueCallback {
    public final int kind;
    public final UnaryCallback callback;

    public ValueCallbackHandler(UnaryCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast is chosen by kind, so a value of the other type throws ClassCastException.
        switch (kind) {
            case 0: {
                // The stored callback must in fact be a ResultCallback, or this cast fails at the
                // moment the value arrives.
                ResultCallback callback = (ResultCallback) this.callback;
                ResultWrapper.completeWith((Boolean) obj, callback);
                return;
            }
            default: {
                ResultCallback callback = (ResultCallback) this.callback;
                ResultWrapper.completeWith((String) obj, callback);
                return;
            }
        }
    }
}
