/*
 * Builds the list of allowed host:port entries from a fixed list of six, plus the given URL's own
 * normalized authority when that URL passes every check. The URL is trimmed and parsed as a URI.
 * It is kept only if its scheme is http or https, it has no user info, its host is non-blank and
 * its port is within 1..65535. The host is lowercased and a missing port is filled in from the
 * scheme. A parse failure is captured rather than thrown, so the result always holds at least the
 * fixed entries.
 */
package app.core;

import base.FailureResult;
import collections.ArrayCollections;
import collections.CollectionUtils;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import results.ResultKt;
import runtime.Intrinsics;
import text.StringUtils;

public abstract class AllowedHosts {
    /**
     * The wildcard prefix is stored as plain text and is not expanded here.
     */
    public static final List allowedHosts = ArrayCollections.listOf(new String[]{"gateway.example:443", "*.gateway.example:443", "reports.example:443",
            "*.reports.example:443", "service.example:443", "*.service.example:443"});

    public static List matchHosts(String url) {
        // Stays null unless every check passes, so listOfNotNull adds nothing for a rejected URL.
        Object obj = null;
        parse:
        {
            Object result;
            try {
                // A null URL becomes the empty string, which parses but has no scheme, so it is
                // rejected at the scheme check.
                String trimmed = url != null ? StringUtils.trim(url).toString() : null;
                if (trimmed == null) {
                    trimmed = "";
                }
                URI uri = new URI(trimmed);
                String scheme = uri.getScheme();
                if (scheme != null) {
                    scheme = scheme.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(scheme, "toLowerCase(...)");
                }
                // A relative URL has a null scheme and fails here too.
                if (!CollectionUtils.contains(ArrayCollections.listOf(new String[]{"http", "https"}), scheme)) {
                    break parse;
                }
                if (uri.getUserInfo() != null) {
                    break parse;
                }
                String host = uri.getHost();
                if (host == null) {
                    break parse;
                }
                String lowerCase = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (StringUtils.isBlank(lowerCase)) {
                    lowerCase = null;
                }
                if (lowerCase == null) {
                    break parse;
                }
                int port;
                if (uri.getPort() == -1) {
                    port = Intrinsics.areEqual(scheme, "https") ? 443 : 80;
                } else {
                    port = uri.getPort();
                }
                // Catches explicit ports such as 0 or 70000 that the URI parser still accepts.
                if (1 > port || port >= 65536) {
                    break parse;
                }
                // IPv6 literals are bracketed before the port is appended
                if (StringUtils.contains(lowerCase, ':') && !StringUtils.startsWith(lowerCase, '[')) {
                    // Example: a host already given as "[::1]" is left unchanged and yields
                    // "[::1]:443".
                    lowerCase = "[" + lowerCase + "]";
                }
                result = lowerCase + ":" + port;
            } catch (Throwable th) {
                // URISyntaxException and any other throwable become a failure value instead of
                // propagating.
                result = ResultKt.createFailure(th);
            }
            if (!(result instanceof FailureResult)) {
                obj = result;
            }
        }
        // distinct drops the URL's entry when it equals a fixed one, so "service.example:443" is
        // not listed twice; the fixed entries stay first.
        return CollectionUtils.toList(CollectionUtils.distinct(CollectionUtils.plus(allowedHosts, ArrayCollections.listOfNotNull(obj))));
    }
}
