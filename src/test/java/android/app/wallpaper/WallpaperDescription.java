package android.app.wallpaper;

/**
 * Host gap, not the app's: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class,
 * which android-all 35 lacks, so setting a wallpaper on SDK 35 needs it to exist.
 */
public class WallpaperDescription {
}
