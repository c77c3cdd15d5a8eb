/*
 * Holds the client's language, app, source, version and build, and turns them into request
 * parameters only after checking each against fixed rules. Any failed check throws
 * IllegalArgumentException and no map is returned.
 */
package app.referral;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import collections.Maps;
import collections.Strings;
import intrinsics.Checks;
import tuples.Pair;

public final class ReferralQuery {
    public static final Set SUPPORTED_LANGUAGES = Strings.setOf(new String[]{"en", "zh-Hans", "zh-Hant", "ja", "ko", "fr", "de", "it", "ru", "fa", "tr", "tk"});
    public final String language;
    public final String app;
    public final String source;
    public final String version;
    public final String build;

    public ReferralQuery(String language, String app, String source, String version, String build) {
        this.language = language;
        this.app = app;
        this.source = source;
        this.version = version;
        this.build = build;
    }

    public final Map toQueryParams() {
        String language = this.language;
        // Language must be in the supported set and app must equal the one fixed value, checked
        // together.
        if (!SUPPORTED_LANGUAGES.contains(language) || !Checks.areEqual(this.app, "android_galmevex")) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        String source = this.source;
        if (!Strings.setOf(new String[]{"web", "google", "ad"}).contains(source)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Version needs exactly three dot-separated digit groups, so 1.2.3 passes and 1.2 or
        // 1.2.3-beta fails.
        Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");
        String version = this.version;
        if (!pattern.matcher(version).matches()) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // Build is a positive integer of one to ten digits without a leading zero: 42 passes, 0
        // and 042 fail.
        Pattern buildPattern = Pattern.compile("[1-9][0-9]{0,9}");
        String build = this.build;
        if (buildPattern.matcher(build).matches()) {
            // The build goes out under the key ser and the version under ver.
            return Maps.mapOf(new Pair("lang", language), new Pair("app", this.app), new Pair("source", source), new Pair("ver", version), new Pair("ser", build));
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }
}
