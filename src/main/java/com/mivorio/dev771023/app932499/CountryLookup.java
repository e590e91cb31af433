/*
 * Fetches a short text body from the given URL on its own thread and delivers it, trimmed, to the
 * callback on the main thread. start spawns a thread that calls run. run reads the whole response,
 * turns an empty body or any exception into null, and posts one callback per run.
 */
package com.mivorio.dev771023.app932499;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the country-lookup service for the user's country code, off the main thread, and answers
 * the trimmed code on the main thread: null when the request fails or the answer is empty.
 */
final class CountryLookup implements Runnable {

    interface Callback {
        void onCountryCode(String countryCode);
    }

    private final String url;
    private final Callback callback;
    /**
     * Bound to the main looper whatever thread constructs it, so the callback always runs on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    CountryLookup(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    void start() {
        new Thread(this, "CountryLookup").start();
    }

    @Override
    public void run() {
        String code = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // CharsetResolver picks the charset, with UTF-8 as the fallback. Try-with-resources
            // closes the reader before the finally disconnects.
            try (Reader reader = new InputStreamReader(conn.getInputStream(), CharsetResolver.getCharset(conn, "UTF-8"))) {
                StringBuilder body = new StringBuilder();
                char[] buffer = new char[256];
                for (int n; (n = reader.read(buffer)) != -1; ) {
                    body.append(buffer, 0, n);
                }
                // A body of only whitespace, such as "\n", trims to empty and becomes null, the
                // same answer as a failure.
                code = body.toString().trim();
                if (code.isEmpty()) {
                    code = null;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            code = null;
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final String answer = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCountryCode(answer);
            }
        });
    }
}
