/*
 * Bundles an Android AssetManager with an asset locator so both travel together as one immutable
 * value.
 */
package app.webview;

import android.content.res.AssetManager;

public final class AssetLookup {
    public final AssetManager assetManager;
    public final assets.AssetLocator flutterAssets;

    public AssetLookup(AssetManager assetManager, assets.AssetLocator flutterAssets) {
        this.assetManager = assetManager;
        this.flutterAssets = flutterAssets;
    }
}
