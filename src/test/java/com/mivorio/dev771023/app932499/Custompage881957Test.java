/*
 * Drives the web-page screen under Robolectric and checks how its WebView client routes links,
 * shows load progress, recovers from a failed page, hands off downloads and answers location
 * prompts. Each test first calls open, which starts the activity, drains the main looper and keeps
 * the WebView's shadow and its installed WebViewClient in fields. The helpers stays and started
 * read those fields. stays asks the client about a link the way the WebView would, and started
 * takes the next intent the screen launched, so each link check pairs a routing answer with the
 * intent it produced, or with none.
 */
package com.mivorio.dev771023.app932499;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Custompage881957Test {
    /**
     * Extra key that carries a page path into the screen, both when a test starts it and when a
     * link makes the screen start itself again.
     */
    static final String NAVIGATION_PAGE = "com.mivorio.dev771023.app932499.NAVIGATION_PAGE";

    /**
     * Set by open; every helper below reads these fields, so each test must call open before
     * anything else.
     */
    Custompage881957 activity;
    ShadowWebView web;
    WebViewClient client;

    void open(Intent intent) {
        // setup() runs the activity through create, start and resume; idling the main looper then
        // runs work posted during start-up before the WebView is inspected.
        activity = Robolectric.buildActivity(Custompage881957.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = shadowOf(activity.webView);
        // The client is read once here, so the later checks rely on the activity keeping the same
        // client after start-up.
        client = web.getWebViewClient();
    }

    void open() {
        // Without the NAVIGATION_PAGE extra the screen loads its default content string, as the
        // first test checks.
        open(new Intent(RuntimeEnvironment.getApplication(), Custompage881957.class));
    }

    /** Routes the link as the WebView would, gives whether it stays in the WebView. */
    boolean stays(String url) {
        // shouldOverrideUrlLoading answers true when the app takes the link away from the WebView,
        // so negating it gives true for links the WebView keeps, for example a plain web address.
        return !client.shouldOverrideUrlLoading(activity.webView, url);
    }

    Intent started() {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // launches in order and give null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageLoadsAndRefreshShowsProgressAndReloadsLastPage() {
        open();
        String page = activity.getString(R.string.Custompage881957_webview_content);
        assertEquals(page, web.getLastLoadedUrl());

        // onPageStarted swaps a ProgressBar into the refresh item, and onPageFinished clears it
        // again.
        client.onPageStarted(activity.webView, page, null);
        assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
        client.onPageFinished(activity.webView, page);
        assertNull(activity.refreshItem.getActionView());

        // This load goes straight to the WebView and not through the client, so refresh must go
        // back to the page the screen itself tracked, not to about:blank.
        activity.webView.loadUrl("about:blank");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals(page, web.getLastLoadedUrl());

        // With history to go back to, the back key is consumed and turned into exactly one goBack
        // call.
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void navigationPageAndAppLinksOpenThatScreenWithThePage() {
        // The path in the extra is appended to the screen's own asset folder to build the file URL
        // that is loaded.
        open(new Intent(RuntimeEnvironment.getApplication(), Custompage881957.class).putExtra(NAVIGATION_PAGE, "/help.html"));
        assertEquals("file:///android_asset/Custompage881957/help.html", web.getLastLoadedUrl());

        // A link whose host names a screen class opens that screen again, with the link's path
        // passed as NAVIGATION_PAGE.
        assertFalse(stays("mivorio://Custompage881957/contact.html"));
        Intent intent = started();
        assertEquals(Custompage881957.class.getName(), intent.getComponent().getClassName());
        assertEquals("/contact.html", intent.getStringExtra(NAVIGATION_PAGE));

        // When no screen matches the host, nothing is started and a toast quotes the whole link.
        assertFalse(stays("mivorio://NoSuchScreen/page.html"));
        assertNull(started());
        assertEquals(activity.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen/page.html"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksGoWhereTheirKindSays() {
        open();
        assertTrue(stays("https://example.com/page"));
        assertTrue(stays("file:///android_asset/Custompage881957/index.html"));
        assertNull(started());

        // For tel links the spaces, parentheses and dash are removed while the plus sign is kept,
        // and the dialer gets the result.
        assertFalse(stays("tel:+1 (555) 010-9999"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550109999", dial.getData().toString());

        // These schemes leave the WebView unchanged, as ACTION_VIEW intents whose data is the link
        // itself.
        for (String link : new String[]{"mailto:someone@example.com", "geo:0,0?q=park", "market://details?id=x", "vnd.youtube:abc", "sms:5550109999"}) {
            assertFalse(stays(link));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getData().toString());
        }

        // An intent URI is parsed: its scheme and path become the data. When no target is given,
        // the decoded browser_fallback_url is used instead.
        assertFalse(stays("intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("zxing://scan/", started().getData().toString());
        assertFalse(stays("intent:#Intent;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fscan;end"));
        assertEquals("https://example.com/scan", started().getData().toString());
    }

    @Test
    public void linkWithoutAppGivesItsOwnToast() {
        open();
        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // resolves, so each link below reaches the screen's no-app branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each row pairs a link with the toast it must produce; unmatched schemes share the
        // generic message.
        String[][] cases = {
                {"tel:5550109999", activity.getString(R.string.dialer_not_available)},
                {"mailto:someone@example.com", activity.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", activity.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=x", activity.getString(R.string.no_app_found_to_open_market_link)},
                {"vnd.youtube:abc", activity.getString(R.string.no_app_found_to_open_url)},
                {"ftp://example.com/file", activity.getString(R.string.no_app_found_to_open_url)},
        };
        for (String[] c : cases) {
            assertFalse(stays(c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedPageShowsBlankPageAndRetryLoadsItAgain() {
        open();
        String page = "https://example.com/news";
        client.onPageStarted(activity.webView, page, null);
        // A failing subresource leaves the page as it is.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/logo.png");
        assertNull(ShadowDialog.getLatestDialog());

        // An error for the page itself blanks the WebView and shows a retry dialog.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        assertEquals("about:blank", web.getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, web.getLastLoadedUrl());
    }

    @Test
    public void downloadsGoToViewIntentAndGeolocationIsDenied() {
        open();
        // Only the URL and MIME type reach the intent; the agent, disposition and length are not
        // checked.
        web.getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "attachment", "application/pdf", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());

        // A one-slot array lets the anonymous callback write the answer; starting at null tells a
        // callback that never ran apart from a denial.
        final Boolean[] allowed = {null};
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        assertNotNull(allowed[0]);
        assertFalse(allowed[0]);
    }
}
