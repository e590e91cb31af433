/*
 * Shows one web page inside an activity and decides where each link the page opens should go.
 * onCreate sets up the WebView and loads, in order of preference, an asset page named by an intent
 * extra, the saved WebView state, or a URL from a string resource; it then starts ad loading.
 * PageClient routes every navigation: special schemes become intents for other apps, and ordinary
 * pages either stay in the WebView or, while openExternally is true, open outside the app.
 * PageClient also keeps currentUrl and pageLoading up to date for the refresh item and for error
 * retry. ChromeClient enlarges database quotas and turns page geolocation prompts into runtime
 * permission requests, parking the callback in geoCallback and geoOrigin until
 * onRequestPermissionsResult answers it.
 */
package com.mivorio.dev771023.app932499;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mivorio.dev771023.app932499.ads.AdSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage881957 extends MivorioActivity {
    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 means the theme has not been looked up yet; onCreate fills it in once.
     */
    int themeResource = -1;
    private int pendingValue = -1;
    /**
     * Holds the last URL whose load started, skipping about:blank, so refresh and the error
     * dialog's retry reload the real page and not the blank one that replaced it.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; handleError shows its dialog only while this is true.
     */
    private boolean resumed;
    /**
     * Picks one of handleUrl's two routing modes. When true, every link that is not a WebView link
     * is resolved and opened outside the app.
     */
    private boolean openExternally = true;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
     * load can still show the spinner.
     */
    private boolean pageLoading = false;
    /**
     * Both permissions are always requested together under REQUEST_LOCATION_PERMISSIONS.
     */
    private static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    private static final int REQUEST_LOCATION_PERMISSIONS = 1;
    /**
     * Gates both the WebView geolocation setting and ChromeClient's prompt handling; while false,
     * every page prompt is denied.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * geoCallback and geoOrigin hold one pending page prompt while the system permission dialog is
     * open. onRequestPermissionsResult answers the prompt only when both are non-null.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Reflectively invokes a no-argument WebView method by name, ignoring failures.
     */
    private void invokeWebView(String methodName) {
        // The method is looked up again on every call; while webView is still null the call does
        // nothing.
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has set refreshItem, which is why that method checks
     * pageLoading again.
     */
    protected final void startRefreshing() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.refresh_progress);
        }
    }

    protected String getActivityTitleForAnalytics() { return getString(R.string.Custompage881957_activity_title); }

    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

    protected boolean isDetailActivity() { return false; }

    /**
     * Parent navigation is offered only when ThemeHelper reports the material theme.
     */
    protected boolean isParentReachable() { return themeHelper.isTheme(this, "material"); }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() { super.onBackPressed(); }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolve the theme resource once.
        if (themeResource == -1) {
            themeResource = ThemeUtils.getThemeForClass(this, getClass().getName());
        }
        setToolbarTitle(R.string.Custompage881957_activity_title);
        // Creates the CookieSyncManager that onPause, onResume and onPageFinished later reach
        // through getInstance, so it is set up before any of those can run.
        CookieSyncManager.createInstance(this);
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The path comes from the package name; for package p it is /data/data/p/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load inside secure pages. Third-party
            // cookies are enabled explicitly for this WebView on Lollipop and later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Zoom follows zoomEnabled; the on-screen zoom controls stay hidden.
        webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(this.zoomEnabled);
        // Overview mode and the wide viewport follow the same flag, so turning zoom off also gives
        // up the zoomed-out wide layout.
        webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to another app by URL and MIME type. If no app matches,
                // DeviceSupport.openUrl receives the bare URL instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    DeviceSupport.openUrl(webView.getContext(), url);
                }
            }
        });
        String navigationPage = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which the next check treats
            // the same as an empty string.
            navigationPage = intent.getStringExtra("com.mivorio.dev771023.app932499.NAVIGATION_PAGE");
        }
        // A non-empty extra wins over saved state. Without one, a recreated activity restores its
        // WebView history, and a fresh start loads the URL from the string resource.
        if (navigationPage == null || navigationPage.equals("")) {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage881957_webview_content));
            }
        }
        else {
            String pageUrl = "file:///android_asset/Custompage881957" + navigationPage;
            webView.loadUrl(pageUrl);
        }
        findViewById(R.id.contentAdLayout);
        int adLoadingDelay = AdSettings.loadDelay;
        // Ads are requested here at creation and again from onDelayedAdLoad.
        AdManager.loadAds();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The item is kept so the page callbacks can swap its action view between the spinner and
        // the normal icon.
        refreshItem = menu.findItem(R.id.refresh);
        // Covers a load that started before the menu existed, since startRefreshing did nothing at
        // that time.
        if (pageLoading) startRefreshing();
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        int adLoadingDelay = AdSettings.loadDelay;
        AdManager.loadAds();
    }

    protected void onDestroy() { super.onDestroy(); }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and reaches the activity only when no history is
        // left. onPageFinished clears history after about:blank, so back leaves the activity after
        // a failed page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // After an error the WebView shows about:blank while currentUrl still holds
                    // the failed URL, so loading currentUrl retries the real page, where reload()
                    // would only reload the blank one.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
        // WebView pause and resume are paired with cookie sync, which stops while the activity is
        // in the background and restarts in onResume.
        invokeWebView("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Make sure it's our own location permission request
        if (requestCode == REQUEST_LOCATION_PERMISSIONS && this.geoCallback != null && this.geoOrigin != null) {
            // An empty grantResults array denies the prompt. For results [GRANTED, DENIED], the
            // loop stops at the second entry and denies.
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    // If one of the permissions wasn't granted, deny the request in JS
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        this.geoCallback.invoke(this.geoOrigin, false, false);
                        this.geoCallback = null;
                        this.geoOrigin = null;
                        return;
                    }
                }
                // All permissions granted, allow requested access from JS
                this.geoCallback.invoke(this.geoOrigin, true, false);
            } else {
                // No results, deny the request from the browser
                this.geoCallback.invoke(this.geoOrigin, false, false);
            }

            // Both fields are cleared so a later result cannot answer the same callback a second
            // time.
            this.geoCallback = null;
            this.geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
        invokeWebView("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    /**
     * The WebView state is saved beside the activity's own. onCreate restores it when no navigation
     * page is given.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView writes its history into the same bundle that onCreate later hands to
        // restoreState.
        webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Decides for each navigation whether the WebView loads it, and reports load progress and load
     * errors back to the activity's fields.
     */
    private final class PageClient extends WebViewClient {
        /**
         * The last URL this client handled or sent to another app; the about:blank branch of
         * handleUrl replays it.
         */
        String lastUrl;

        private PageClient() {
            this.lastUrl = "";
        }

        private void handleError(final WebView view, String url) {
            // Only a failure of the page currently shown counts; failed subresources have other
            // URLs and are ignored. If currentUrl is a.html and a failing image is b.png, nothing
            // happens.
            if (currentUrl != null && currentUrl.equals(url)) {
                // Replace the failed page with a blank one.
                view.loadUrl("about:blank");
                // The dialog is shown only for a visible activity that is not finishing.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Custompage881957.this);
                    dialog.setTitle("No Internet connection");
                    dialog.setMessage("Please check your connection and try again.");
                    dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // currentUrl is read when Retry is pressed and still holds the
                                // failed URL, because onPageStarted skips the about:blank load.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        }

        /**
         * lastUrl is recorded before the attempt. Any exception shows a toast and returns false.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = DeviceSupport.createIntent(uri, scheme);
                startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        /**
         * Returns true when it has consumed the link and false when the WebView should load it.
         * The scheme checks come before the openExternally branch, so tel, mailto, geo, market and
         * vnd.youtube links never load in the WebView in either mode.
         */
        private boolean handleUrl(WebView view,  Uri urlData) {
            String scheme = urlData.getScheme();
            String url = urlData.toString();

            // A link that DeviceSupport fails to handle still counts as consumed: a toast is
            // shown, lastUrl is updated and true is returned.
            if (UrlUtils.isMivorioLink(urlData)) {
                if (!DeviceSupport.handleUri(Custompage881957.this, urlData)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(urlData)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = urlData.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                // tel links are cleaned before being rewritten, and they open the dialer through
                // ACTION_DIAL.
                startIntent(Intent.ACTION_DIAL, IntentUtils.rewriteUri(UrlUtils.cleanUri(urlData), 5432), R.string.dialer_not_available);
                return true;
            }
            else if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // Without external handling, sms links are still passed to another app.
                this.openExternalIntent(IntentUtils.rewriteUri(urlData, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentUtils.rewriteUri(urlData, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentUtils.rewriteUri(urlData, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentUtils.rewriteUri(urlData, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentUtils.rewriteUri(urlData, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // External handling: everything but WebView links is opened outside the app.
            else if (openExternally) {
                // Both are declared outside the try so the catch block can tell whether resolving
                // the external URI had already succeeded.
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    // These links stay in the WebView.
                    if (UrlUtils.isWebViewUrl(urlData)) {
                        lastUrl = url;
                        return false;
                    }
                    externalUri = IntentUtils.resolveExternalUri(urlData);
                    externalUrl = externalUri.toString();
                    try {
                        // A missing handler is caught here, so it only shows a toast and still
                        // counts as handled.
                        DeviceSupport.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = externalUrl;
                    return true;
                } catch (Exception ex) {
                    // The catch has three cases: a WebView link gets a formatted toast, a link
                    // that was resolved reports the external URI and records it, and anything else
                    // reports the original link. Each case returns true, so the WebView never
                    // loads a link that failed here.
                    if (UrlUtils.isWebViewUrl(urlData)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.formatDisplayUrl(UrlUtils.getDisplayUrl(urlData))), Toast.LENGTH_SHORT).show();
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlUtils.getDisplayUrl(urlData)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = url;
                    return true;
                }
            } else {
                // All built in WebView Uris
                if ("file:///android_asset/webkit/".equals(url)) {
                    // Returning false loads this into the WebView.
                        return false;
                }
                // Check for 'about:blank'
                else if ("about:blank".equalsIgnoreCase(url)) {
                    // about:blank replays the last handled link instead of showing a blank page.
                    // After a mailto link, for example, lastUrl holds the rewritten mailto URI and
                    // is routed through handleUrl again.
                    urlData = Uri.parse(lastUrl);
                    boolean handledScheme = false;
                    if (urlData != null) {
                        String lastScheme = urlData.getScheme();
                        // This list repeats the schemes routed above, so only those are passed
                        // back into handleUrl.
                        handledScheme = "mivorio".equals(lastScheme)
                                || "tel".equals(lastScheme)
                                || "mailto".equals(lastScheme)
                                || "geo".equals(lastScheme)
                                || "market".equals(lastScheme)
                                || "vnd.youtube".equals(lastScheme)
                                || "sms".equals(lastScheme)
                                || "smsto".equals(lastScheme);
                    }
                    if (handledScheme) {
                        // The recursion ends because lastUrl never has the about scheme, so the
                        // second call takes a scheme branch.
                        handleUrl(view, urlData);
                    }
                    else {
                        // Any other last URL is loaded directly, and true is returned so the blank
                        // page itself is not loaded.
                        view.loadUrl(lastUrl);
                    }
                    return true;
                }
                else {
                    lastUrl = url;
                    return false;
                }
            }
        }

        /**
         * lastUrl is recorded before the attempt. An errorId of 0 suppresses the toast, and any
         * failure returns false.
         */
        private boolean startIntent(String action, Uri uri, int errorId) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Custompage881957.this.startActivity(intent);
            }
            catch (Exception ex) {
                if (errorId != 0) {
                    Toast.makeText(getApplicationContext(), errorId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return true;
        }

        public final void onLoadResource(WebView view, String url) {
            // do nothing
        }

        public final void onPageFinished(WebView view, String url) {
            // Load finished: the spinner is removed and cookies are flushed.
            pageLoading = false;
            if (refreshItem != null) {
                refreshItem.setActionView(null);
            }
            CookieSyncManager.getInstance().sync();
            // Clearing history after the blank error page stops back from returning to the page
            // that failed.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        public final void onPageStarted(WebView view, String url, Bitmap icon) {
            // about:blank is skipped so currentUrl keeps pointing at the page to retry or refresh.
            if(!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefreshing();
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback and the request-based one below both go through handleError,
            // which filters by currentUrl.
            handleError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            handleError(view, failingUrl);
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes the request URI straight to handleUrl.
            return this.handleUrl(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading anything and is stored as lastUrl.
            if (url != null && !url.equals("")) {
                return this.handleUrl(view, Uri.parse(url));
            } else {
                this.lastUrl = url;
                return true;
            }
        }
    }

    // Handles database quota requests and geolocation prompts.
    private final class ChromeClient extends WebChromeClient {

        private ChromeClient() { }

        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; an estimate of 5 MB gives a quota of 10 MB.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage881957.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Custompage881957.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // When both permissions are already granted, the origin is allowed at once,
                    // with retain set to false.
                    callback.invoke(origin, true, false);
                } else {
                    // The prompt is parked until the permission flow answers it, either in the
                    // dialog below or in onRequestPermissionsResult.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // If the system says a rationale is due for either permission, an explanation
                    // dialog comes before the system request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage881957.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Custompage881957.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String msg = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK starts the system request; onRequestPermissionsResult
                                        // then answers the parked callback.
                                        ActivityCompat.requestPermissions(Custompage881957.this, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSIONS);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel denies the parked prompt.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public final void onCancel(DialogInterface dialogInterface) {
                                // Closing the dialog with back or by touching outside it also
                                // denies the prompt.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Custompage881957.this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);

                        // Set the cancel listener on the builder's alert parameters.
                        dialogBuilder.setOnCancelListener(cancelListener);
                        dialogBuilder.create().show();
                    } else {
                        // When no rationale is needed, the system dialog is requested straight
                        // away.
                        ActivityCompat.requestPermissions(Custompage881957.this, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSIONS);
                    }
                }
            } else {
                // With geolocation off, every prompt is denied.
                callback.invoke(origin, false, false);
            }
        }
    }
}
