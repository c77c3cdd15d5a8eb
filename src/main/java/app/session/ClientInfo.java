/*
 * Holds the client's language, app, source, version and build, and turns them into query
 * parameters only after each one passes a fixed check. The constructor rejects nulls but not bad
 * values, so invalid input surfaces only when toQueryParams is called.
 */
package app.session;

import hd.Pair;

import id.ByteEncoder;
import id.MapUtils;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import vd.Intrinsics;

public final class ClientInfo {
    public final String build;

    public final String language;

    public final String source;

    public final String app;

    public final String version;

    /**
     * These are exact, case-sensitive tags, so "en-US" or "EN" fail the language check.
     */
    public static final Set SUPPORTED_LANGUAGES = ByteEncoder.setOf(new String[]{"en", "zh-Hans", "zh-Hant", "ja", "ko", "fr", "de", "it", "ru", "fa", "tr", "tk"});

    public ClientInfo(String language, String app, String source, String version, String build) {
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(build, "build");
        this.language = language;
        this.app = app;
        this.source = source;
        this.version = version;
        this.build = build;
    }

    public final Map toQueryParams() {
        if (SUPPORTED_LANGUAGES.contains(this.language)) {
            // The app must be exactly android_client, and the source must be one of web, google or
            // ad.
            if (Intrinsics.areEqual(this.app, "android_client")) {
                Set sources = ByteEncoder.setOf(new String[]{"web", "google", "ad"});
                if (sources.contains(this.source)) {
                    // matches() needs the whole string to match, so "1.2.3" passes while "1.2" and
                    // "1.2.3-beta" fail.
                    Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    if (pattern.matcher(this.version).matches()) {
                        // The build must be a positive decimal of at most ten digits with no
                        // leading zero: "42" passes, while "0" and "042" fail.
                        Pattern pattern2 = Pattern.compile("[1-9][0-9]{0,9}");
                        Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
                        if (pattern2.matcher(this.build).matches()) {
                            // The build goes out under the key ser and the version under ver.
                            return MapUtils.mapOf(
                                new Pair("lang", this.language),
                                new Pair("app", this.app),
                                new Pair("source", this.source),
                                new Pair("ver", this.version),
                                new Pair("ser", this.build));
                        }
                    }
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
