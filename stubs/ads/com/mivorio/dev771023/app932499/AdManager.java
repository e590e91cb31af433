// Stand-in for the ad network's manager (stubs/): no ad network is here, so no ad is ever
// requested or shown. It keeps what the app tells it and answers canLoadAds from that.
package com.mivorio.dev771023.app932499;

public final class AdManager {
    private static boolean euUser;
    private static boolean trackingAllowed;

    public static void setEuUser(boolean isEuUser) {
        euUser = isEuUser;
    }

    public static void setTrackingAllowed(boolean allowed) {
        trackingAllowed = allowed;
    }

    /**
     * False for an EU user who has not allowed tracking.
     */
    public static boolean canLoadAds() {
        return !euUser || trackingAllowed;
    }

    /**
     * No ad network: nothing is loaded or shown.
     */
    public static void loadAds() {
    }
}
