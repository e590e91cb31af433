package com.mivorio.dev771023.app932499;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class IntentUtils {

    /**
     * An intent: URI gives its data, else its browser fallback URL; other URIs are returned as
     * they are.
     */
    public static Uri resolveExternalUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            if (intent.getData() != null) {
                return intent.getData();
            }
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (fallbackUrl != null) {
                return Uri.parse(fallbackUrl);
            }
        }
        return uri;
    }

    /**
     * The code's meaning is not known in this app; the URI is handed back as it is.
     */
    public static Uri rewriteUri(Uri uri, int code) {
        return uri;
    }
}
