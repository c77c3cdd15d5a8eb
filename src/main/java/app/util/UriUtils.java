/*
 * Parses the house-ad URLs from the stored config. A null, blank or host-less value, or one with
 * another scheme, gives null. Media URLs must be https; links (allowHttp true) may also be http.
 */
package app.util;

import android.net.Uri;

public final class UriUtils {
    private UriUtils() {
    }

    public static Uri parseUri(String value, boolean allowHttp) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(value.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || host.isEmpty()) {
            return null;
        }
        if ("https".equals(scheme) || allowHttp && "http".equals(scheme)) {
            return uri;
        }
        return null;
    }
}
