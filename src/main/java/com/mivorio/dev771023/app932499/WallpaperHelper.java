package com.mivorio.dev771023.app932499;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    /**
     * This app always offers a photo through the system's "Set as" chooser first.
     */
    public static boolean prefersChooser() {
        return true;
    }

    /**
     * True when some activity answers ACTION_SET_WALLPAPER.
     */
    public static boolean hasCustomHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openCustomHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
