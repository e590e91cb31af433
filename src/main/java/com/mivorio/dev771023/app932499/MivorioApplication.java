package com.mivorio.dev771023.app932499;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;
    private static boolean euCountry;

    public static MivorioApplication getInstance() {
        return instance;
    }

    /**
     * Set by EuCountryListener once the country of the user is known.
     */
    public static void setEuCountry(boolean isEuCountry) {
        euCountry = isEuCountry;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Tablets are devices whose smallest width is at least 600dp.
        DeviceInfo.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
