/*
 * Stands in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in one
 * of its methods: on Android 15 (android-all 15) the class is missing, and looking up any of that
 * shadow's methods then fails, so WallpaperManager.setBitmap could not run. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
