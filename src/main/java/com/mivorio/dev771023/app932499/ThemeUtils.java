/*
 * Reads theme values and resource names through a Context. Each resolve method obtains a
 * one-attribute TypedArray from the context's theme, reads index 0 and recycles it before
 * returning. getThemeForClass asks the package manager for an activity's theme.
 */
package com.mivorio.dev771023.app932499;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public final class ThemeUtils {

    /**
     * The theme the manifest gives the activity, else the application's theme.
     */
    public static int getThemeForClass(Context context, String className) {
        try {
            // ActivityInfo.getThemeResource gives the activity's own theme, or the application's
            // theme when the activity sets none.
            return context.getPackageManager()
                    .getActivityInfo(new ComponentName(context.getPackageName(), className), 0)
                    .getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // A class not declared in the manifest falls back to the application theme.
            return context.getApplicationInfo().theme;
        }
    }

    public static int resolveColorAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // Gives 0 (transparent) when the attribute is unset.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int resolveResourceIdAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // 0 means unresolved; getDetailOverridesResId relies on that to choose the no-image style.
        int resId = a.getResourceId(0, 0);
        a.recycle();
        return resId;
    }

    public static String resolveStringAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // May be null when the attribute is unset. ThemeHelper compares with name.equals, so a
        // null here gives false rather than throwing.
        String s = a.getString(0);
        a.recycle();
        return s;
    }

    /**
     * For example "android.resource://com.example/drawable/wide".
     */
    public static String getResourceUrl(Context context, int resId) {
        Resources res = context.getResources();
        // Throws Resources.NotFoundException for an id that does not exist.
        return "android.resource://" + res.getResourcePackageName(resId) + "/"
                + res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId);
    }
}
