/*
 * Checks the consent path that decides whether ads may load. Starting the dashboard leads to a
 * country answer that EuCountryListener turns into the eu_country preference, and
 * AdManager.canLoadAds and onDelayedAdLoad follow that flag. startWithCountry puts a local
 * CountryServer in front of the lookup with a fixed answer, clears preferences, starts the
 * dashboard and waits until the flag is written. The other tests call the listener, CountryLookup
 * and CharsetResolver directly, without an activity.
 */
package com.mivorio.dev771023.app932499;

import static com.mivorio.dev771023.app932499.Gallery194946Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import countryserver.CountryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

@RunWith(RobolectricTestRunner.class)
public class EuConsentTest {

    /** A dashboard that counts the calls to onDelayedAdLoad. */
    public static class CountingActivity extends MainActivity {
        int delayedAdLoads;

        @Override
        public void onDelayedAdLoad() {
            super.onDelayedAdLoad();
            delayedAdLoads++;
        }
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static CountingActivity startWithCountry(String country) throws IOException {
        HttpServer server = CountryServer.start(CountryServer.PORT, country);
        try {
            // Clearing matters because the wait below ends when eu_country exists; a value left by
            // an earlier start would end it at once.
            preferences().edit().clear().commit();
            CountingActivity activity = Robolectric.setupActivity(CountingActivity.class);
            // waitFor polls for up to ten seconds while idling the main looper, so the lookup's
            // callback can be delivered.
            waitFor(() -> preferences().contains("eu_country"));
            return activity;
        } finally {
            // Stopping in finally frees the port even when the wait times out, so the next start
            // can bind it again.
            server.stop(0);
        }
    }

    @Test
    public void euAnswerSavesFlagAndHoldsAdsWhileOtherAnswerLoadsThem() throws IOException {
        // A lower-case code still counts as EU; ads stay held and no delayed load happens.
        CountingActivity eu = startWithCountry("de");
        assertTrue(preferences().getBoolean("eu_country", false));
        assertFalse(AdManager.canLoadAds());
        assertEquals(0, eu.delayedAdLoads);

        // A non-EU answer clears the flag, allows ads and triggers onDelayedAdLoad once.
        CountingActivity other = startWithCountry("US");
        assertFalse(preferences().getBoolean("eu_country", true));
        assertTrue(AdManager.canLoadAds());
        assertEquals(1, other.delayedAdLoads);
    }

    @Test
    public void onlyTwoLetterEuCodesCountAsEu() {
        CountingActivity activity = Robolectric.setupActivity(CountingActivity.class);
        EuCountryListener listener = new EuCountryListener(activity);
        // Matching ignores case, and uk, GB and eu are accepted along with member states.
        for (String code : new String[]{"uk", "GB", "eu", "Fr"}) {
            listener.onCountryCode(code);
            assertTrue(code, preferences().getBoolean("eu_country", false));
        }
        // The defaults are the opposite of the expected values, and the first loop leaves the flag
        // true, so each call must actually write false.
        for (String code : new String[]{null, "", "D", "DEU", "US", "CH"}) {
            listener.onCountryCode(code);
            assertFalse(code, preferences().getBoolean("eu_country", true));
        }
    }

    @Test
    public void failedRequestOrEmptyBodyAnswersNull() throws IOException {
        // The sentinel "unset" tells "no answer yet" apart from a null answer.
        final String[] answer = {"unset"};
        CountryLookup.Callback callback = code -> answer[0] = code;
        String url = RuntimeEnvironment.getApplication().getString(R.string.country_lookup_url);

        // No server is running here, so the request fails and the callback still fires, with null.
        new CountryLookup(url, callback).start();
        waitFor(() -> !"unset".equals(answer[0]));
        assertNull(answer[0]);

        // A body of only whitespace counts as empty and also answers null.
        HttpServer server = CountryServer.start(CountryServer.PORT, " \n");
        try {
            answer[0] = "unset";
            new CountryLookup(url, callback).start();
            waitFor(() -> !"unset".equals(answer[0]));
            assertNull(answer[0]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * A stand-alone connection whose connect does nothing and which reports the given encoding and
     * content type, so charset parsing runs without a network.
     */
    static URLConnection response(final String encoding, final String type) throws IOException {
        return new URLConnection(new URL("http://localhost/")) {
            @Override
            public void connect() {
            }

            @Override
            public String getContentEncoding() {
                return encoding;
            }

            @Override
            public String getContentType() {
                return type;
            }
        };
    }

    @Test
    public void charsetComesFromResponseElseDefault() throws IOException {
        // The charset parameter name is matched regardless of case, and a gzip content encoding
        // does not hide it; an empty value, a missing type or a null connection all fall back to
        // the default given.
        assertEquals("ISO-8859-1", CharsetResolver.getCharset(response(null, "text/plain; Charset=ISO-8859-1"), "UTF-8"));
        assertEquals("ISO-8859-1", CharsetResolver.getCharset(response("gzip", "text/plain; charset=ISO-8859-1"), "UTF-8"));
        assertEquals("UTF-8", CharsetResolver.getCharset(response(null, "text/plain; charset="), "UTF-8"));
        assertEquals("UTF-8", CharsetResolver.getCharset(response(null, null), "UTF-8"));
        assertEquals("UTF-8", CharsetResolver.getCharset(null, "UTF-8"));
    }
}
