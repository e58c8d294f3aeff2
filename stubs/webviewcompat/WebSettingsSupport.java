// Stand-in for androidx.webkit's WebSettingsCompat: the two settings the plug-in sets, kept per WebSettings.
package webviewcompat;

import android.webkit.WebSettings;

import java.util.WeakHashMap;

import webviewinternal.FeatureSupport;

public final class WebSettingsSupport {
    private static final WeakHashMap<WebSettings, Boolean> paymentRequestEnabled = new WeakHashMap<>();
    private static final WeakHashMap<WebSettings, Integer> webAuthenticationSupport = new WeakHashMap<>();

    public static void setPaymentRequestEnabled(WebSettings settings, boolean enabled) {
        if (!FeatureSupport.paymentRequest.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        paymentRequestEnabled.put(settings, enabled);
    }

    /**
     * Neither getter checks the feature here, while androidx.webkit's getters throw when it is
     * unsupported.
     */
    public static boolean getPaymentRequestEnabled(WebSettings settings) {
        return paymentRequestEnabled.getOrDefault(settings, false);
    }

    public static void setWebAuthenticationSupport(WebSettings settings, int support) {
        if (!FeatureSupport.webAuthentication.isSupported()) {
            throw FeatureSupport.unsupportedOperation();
        }
        webAuthenticationSupport.put(settings, support);
    }

    public static int getWebAuthenticationSupport(WebSettings settings) {
        return webAuthenticationSupport.getOrDefault(settings, 0);
    }
}
