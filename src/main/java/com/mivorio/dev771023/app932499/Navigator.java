/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.mivorio.dev771023.app932499;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
