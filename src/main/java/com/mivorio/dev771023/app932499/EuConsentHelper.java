package com.mivorio.dev771023.app932499;

import android.preference.PreferenceManager;

public final class EuConsentHelper {

    /**
     * Ads load only after AdManager reports that loading is allowed.
     */
    public static void loadAdsWithConsent(MivorioActivity activity) {

        PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eu_country", false);

        // Only continue to load ads if ads can be loaded
        if (AdManager.canLoadAds())
            activity.onDelayedAdLoad();
    }
}
