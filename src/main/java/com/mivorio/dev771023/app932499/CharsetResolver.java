package com.mivorio.dev771023.app932499;

import java.net.URLConnection;

final class CharsetResolver {
    static String getCharset(URLConnection conn, String defaultCharset) {
        String charset = null;
        if (conn != null) {
            // Look for charset parameter; the content encoding names a compression, not a charset
            String contentType = conn.getContentType();
            if (contentType != null) {
                for (String param : contentType.split(";")) {
                    param = param.trim();
                    // The prefix is matched ignoring case, and the value is kept as written.
                    if (param.toLowerCase().startsWith("charset=")) {
                        // 8 is the length of "charset=". For example, "text/html; charset=UTF-8"
                        // gives "UTF-8".
                        charset = param.substring(8);
                        break;
                    }
                }
            }
            // An empty charset value falls back to the default.
            if (charset != null && !"".equals(charset)) {
                return charset;
            }
        }
        // Return the passed in default, even if null
        return defaultCharset;
    }
}
