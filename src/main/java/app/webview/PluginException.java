/*
 * Carries the same code, message and details as ApiError, so checks for ApiError also match it.
 */
package app.webview;

/** The channel error under the name PigeonChannelHandler uses. */
public class PluginException extends ApiError {
    public PluginException(String code, String message, Object details) {
        super(code, message, details);
    }
}
