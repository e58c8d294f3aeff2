// Stand-in for androidx.webkit's internal feature table: the WebView features this stand-in implements.
package webviewinternal;

import java.util.List;

public final class FeatureSupport {
    public static final Feature webMessageListener = new Feature("WEB_MESSAGE_LISTENER");
    public static final Feature documentStartScript = new Feature("DOCUMENT_START_SCRIPT");
    public static final Feature paymentRequest = new Feature("PAYMENT_REQUEST");
    public static final Feature webAuthentication = new Feature("WEB_AUTHENTICATION");
    public static final List<Feature> features = List.of(webMessageListener, documentStartScript, paymentRequest, webAuthentication);

    public static UnsupportedOperationException unsupportedOperation() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    /** A feature; a test may switch it off to play an older WebView. */
    public static final class Feature {
        public final String name;
        /**
         * Defaults to true, whereas real support depends on the installed WebView.
         */
        public boolean supported = true;

        Feature(String name) {
            this.name = name;
        }

        public boolean isSupported() {
            return supported;
        }
    }
}
