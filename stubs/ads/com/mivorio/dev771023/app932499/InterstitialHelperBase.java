// Stand-in for the ad network's interstitial helper (stubs/): no ad network is here, so this only
// declares the hooks that DisabledInterstitialHelper answers.
package com.mivorio.dev771023.app932499;

import android.app.Activity;

public abstract class InterstitialHelperBase {
    protected abstract boolean isEnabled();

    protected abstract boolean isReady(Activity activity);

    protected abstract int getAdSlot();

    protected abstract boolean shouldShow(Activity activity);

    protected abstract boolean isRewarded();

    protected abstract void onAdClosed();
}
