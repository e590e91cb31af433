package com.mivorio.dev771023.app932499;

public final class DeviceInfo {
    /**
     * Set by MivorioApplication from the configuration.
     */
    public static boolean isTablet;
}
