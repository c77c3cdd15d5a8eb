/*
 * For AuthFlow.handleDeepLink: the API base a legacy API link is sent to through the signed-in
 * client (scheme://host[:port] of the link). Only an http(s) link with an action qualifies; any
 * other link throws, which handleDeepLink reports through onError.
 */
package app.signing;

import java.net.URI;

public final class RequestSigner {
    private RequestSigner() {
    }

    public static String sign(String action, String url) throws Exception {
        URI uri = new URI(url);
        String scheme = uri.getScheme();
        if (action.isEmpty() || uri.getRawAuthority() == null || !("http".equals(scheme) || "https".equals(scheme))) {
            throw new IllegalArgumentException("Not an API link: " + url);
        }
        return scheme + "://" + uri.getRawAuthority();
    }
}
