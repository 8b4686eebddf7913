package android.app.wallpaper;

// Mends the test host: Robolectric's wallpaper shadow names this class, which android-all 15 lacks.
public class WallpaperDescription {
}
