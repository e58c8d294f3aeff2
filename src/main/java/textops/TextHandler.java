/*
 * Answers whether a named WebView feature is supported by delegating to FeatureCheck.
 */
package textops;

import features.FeatureCheck;

public final class TextHandler {
    /** Whether the WebView supports the named feature (WebViewFeature.isFeatureSupported). */
    public static boolean handle(String feature) {
        return FeatureCheck.isSupported(feature);
    }
}
