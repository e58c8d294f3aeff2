/*
 * Exception that carries a channel error's code, message and details and passes all three
 * unchanged to PluginException.
 */
package errors;

/** An error that crosses a channel: code, message and details (the fullest of its names). */
public class ChannelError extends app.webview.PluginException {
    public ChannelError(String code, String message, Object details) {
        super(code, message, details);
    }
}
