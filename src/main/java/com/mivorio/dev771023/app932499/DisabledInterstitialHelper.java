/*
 * Interstitial helper that switches ads off: it reports itself disabled, never ready, never to be
 * shown and not rewarded, uses the NONE ad slot, and does nothing when an ad closes.
 */
package com.mivorio.dev771023.app932499;

import android.app.Activity;

public final class DisabledInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean isReady(Activity activity) {
        return false;
    }

    @Override
    protected int getAdSlot() {
        return AdSlots.NONE;
    }

    @Override
    protected boolean shouldShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isRewarded() {
        return false;
    }

    @Override
    protected void onAdClosed() {
    }
}
