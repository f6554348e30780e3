package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method signatures,
 * so WallpaperManager can't load on SDK 35 without a class of this name on the test class path.
 */
public final class WallpaperDescription {
}
