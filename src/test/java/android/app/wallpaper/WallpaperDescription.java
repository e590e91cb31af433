// Host part, not the app's: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
// android-all 15 lacks; without it WallpaperManager cannot be loaded on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
