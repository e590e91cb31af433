// Stand-in for the ad network's settings (stubs/): no ad network is here.
package com.mivorio.dev771023.app932499.ads;

public final class AdSettings {
    /**
     * Delay before ads load, in milliseconds.
     */
    public static final int loadDelay = 0;
}
