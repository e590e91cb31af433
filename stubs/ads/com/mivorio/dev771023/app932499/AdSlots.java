// Stand-in for the ad network's slot ids (stubs/): no ad network is here.
package com.mivorio.dev771023.app932499;

public final class AdSlots {
    public static final int NONE = 0;
}
