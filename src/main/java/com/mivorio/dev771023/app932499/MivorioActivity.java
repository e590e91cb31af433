package com.mivorio.dev771023.app932499;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the subclass, sets up its toolbar and Up navigation, and looks up
 * the user's country before ads load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Compares a name with the theme family set in the app theme.
     */
    public static class ThemeHelper {
        public boolean isTheme(Context context, String name) {
            return name.equals(ThemeUtils.resolveStringAttr(context, R.attr.theme_family));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // The answer decides whether ads may load (EuCountryListener).
        new CountryLookup(getString(R.string.country_lookup_url), new EuCountryListener(this)).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes to the parent named in the manifest; a screen without one just closes.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                NavUtils.navigateUpTo(this, upIntent);
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The style applied over the theme of a detail activity.
     */
    protected int getDetailOverridesResId() {
        return ThemeUtils.resolveResourceIdAttr(this, R.attr.activity_wide_image_drawable) != 0
                ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Called once ads may load (EuConsentHelper).
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    // Analytics hooks: no analytics service is behind them in this app.
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
