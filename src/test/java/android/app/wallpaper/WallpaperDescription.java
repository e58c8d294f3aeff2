// Test-only stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names
// in a signature; the SDK 35 jar lacks it, and without it WallpaperManager cannot load.
package android.app.wallpaper;

/**
 * Has no members: only the type's presence on the test classpath matters.
 */
public final class WallpaperDescription {
}
