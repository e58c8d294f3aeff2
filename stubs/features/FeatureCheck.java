// Stand-in for androidx.webkit's WebViewFeature: whether the WebView supports a feature.
package features;

import webviewinternal.FeatureSupport;

public final class FeatureCheck {
    public static boolean isSupported(String feature) {
        for (FeatureSupport.Feature known : FeatureSupport.features) {
            if (known.name.equals(feature)) {
                return known.isSupported();
            }
        }
        // Unknown names give false; WebViewFeature throws.
        return false;
    }
}
