package com.mivorio.dev771023.app932499;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UrlUtils {

    /**
     * App links: mivorio://ActivityClass/page.
     */
    public static boolean isMivorioLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /**
     * The schemes that stay in the WebView.
     */
    public static boolean isWebViewUrl(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme);
    }

    /**
     * A tel: URI keeps only the dialable characters of its number; others are returned as they are.
     */
    public static Uri cleanUri(Uri uri) {
        if ("tel".equals(uri.getScheme())) {
            return Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()));
        }
        return uri;
    }

    /**
     * The URI as a reader would write it, without escapes.
     */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Drops the web scheme and a trailing slash, e.g. "https://example.com/" gives "example.com".
     */
    public static String formatDisplayUrl(String url) {
        String display = url.replaceFirst("^https?://", "");
        return display.endsWith("/") ? display.substring(0, display.length() - 1) : display;
    }
}
