/*
 * Takes a country-code lookup result and decides whether the user is treated as in the EU. It
 * records that answer in default shared preferences, in the application and in the ad manager,
 * then asks the activity to continue ad loading through the consent helper.
 */
package com.mivorio.dev771023.app932499;

import android.preference.PreferenceManager;

import java.util.Locale;

final class EuCountryListener implements CountryLookup.Callback {
    final MivorioActivity activity;

    EuCountryListener(MivorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountryCode(String countryCode) {
        boolean isEuCountry = false;
        // Only two-letter codes are checked, and they are upper-cased with the US locale so case
        // does not matter; for example, "de" becomes DE and matches, while "DEU" or null counts as
        // non-EU.
        if (countryCode != null && countryCode.length() == 2) {
            countryCode = countryCode.toUpperCase(Locale.US);
            isEuCountry = "BE".equals(countryCode) || "BG".equals(countryCode) || "CZ".equals(countryCode) || "DK".equals(countryCode) || "DE".equals(countryCode)
                    || "EE".equals(countryCode) || "IE".equals(countryCode) || "GR".equals(countryCode) || "ES".equals(countryCode) || "FR".equals(countryCode)
                    || "HR".equals(countryCode) || "IT".equals(countryCode) || "CY".equals(countryCode) || "LV".equals(countryCode) || "LT".equals(countryCode)
                    || "LU".equals(countryCode) || "HU".equals(countryCode) || "MT".equals(countryCode) || "NL".equals(countryCode) || "AT".equals(countryCode)
                    || "PL".equals(countryCode) || "PT".equals(countryCode) || "RO".equals(countryCode) || "SI".equals(countryCode) || "SK".equals(countryCode)
                    || "FI".equals(countryCode) || "SE".equals(countryCode) || "UK".equals(countryCode) || "GB".equals(countryCode) || "EU".equals(countryCode);
        }

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("eu_country", isEuCountry).apply();
        MivorioApplication.setEuCountry(isEuCountry);
        AdManager.setEuUser(isEuCountry);
        // Tracking is allowed exactly when the user is not treated as EU.
        AdManager.setTrackingAllowed(!isEuCountry);

        // Show ads as appropriate
        EuConsentHelper.loadAdsWithConsent(activity);
    }
}
