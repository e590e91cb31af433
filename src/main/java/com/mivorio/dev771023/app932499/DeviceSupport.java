package com.mivorio.dev771023.app932499;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public final class DeviceSupport {

    /**
     * True when the device has no wallpaper or does not let this user set it.
     */
    public static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * SENDTO for sms and smsto links, VIEW for the rest.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        String action = "sms".equals(scheme) || "smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return new Intent(action, uri);
    }

    /**
     * Opens the app link mivorio://ActivityClass/page: that activity of this app, with the page as
     * its NAVIGATION_PAGE extra. False when the app has no such activity.
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        ComponentName component = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(component);
        intent.putExtra("com.mivorio.dev771023.app932499.NAVIGATION_PAGE", uri.getPath());
        activity.startActivity(intent);
        return true;
    }
}
