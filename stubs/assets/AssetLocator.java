// Stand-in for the Flutter engine's locator of the app's Flutter assets.
package assets;

public final class AssetLocator {
}
