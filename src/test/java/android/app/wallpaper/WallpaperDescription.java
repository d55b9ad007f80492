package android.app.wallpaper;

/**
 * A stand-in for the host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * Android 16 class, which the SDK 35 jar lacks, so without it WallpaperManager fails on SDK 35.
 */
public final class WallpaperDescription {
}
