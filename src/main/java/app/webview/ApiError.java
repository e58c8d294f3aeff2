/*
 * An unchecked exception carrying a code, a message and details. The message also goes to the
 * superclass, so getMessage returns it.
 */
package app.webview;

/** An error that crosses a channel as [code, message, details]. */
public class ApiError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ApiError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
