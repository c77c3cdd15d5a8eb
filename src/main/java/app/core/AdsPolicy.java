/*
 * Holds an ad provider name and an image URL and answers two checks on them: an exact provider
 * match, and whether the URL parses with an http or https scheme and a non-blank host. Equality
 * and hashing combine both fields.
 */
package app.core;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdsPolicy {

    /** Provider identifier compared exactly with {@code admob}. */
    public final String provider;

    public final String imageUrl;

    public AdsPolicy(String provider, String imageUrl) {
        this.provider = provider;
        this.imageUrl = imageUrl;
    }

    public final boolean isAdmob() {
        return Intrinsics.areEqual(provider, "admob");
    }

    public final boolean hasValidImageUrl() {
        try {
            URI uri = new URI(imageUrl);
            List schemes = hd.p_2.g0(new String[]{"https", "http"});
            String scheme = uri.getScheme();
            // Locale.ROOT keeps the lowercasing the same on every device language, so "HTTPS"
            // becomes "https"; a URI without a scheme gives null here.
            String lowerScheme = scheme != null
                    ? scheme.toLowerCase(Locale.ROOT)
                    : null;
            return hd.o_2.r0(schemes, lowerScheme)
                    && uri.getHost() != null
                    && !StringsKt.isBlank(uri.getHost());
        } catch (Exception e) {
            // A malformed string (URISyntaxException) or a null imageUrl (NullPointerException
            // from the URI constructor) ends up here and counts as invalid.
            return false;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdsPolicy)) return false;
        AdsPolicy that = (AdsPolicy) other;
        if (!Intrinsics.areEqual(this.provider, that.provider)) return false;
        if (!Intrinsics.areEqual(this.imageUrl, that.imageUrl)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return provider.hashCode() * 31 + imageUrl.hashCode();
    }

    @Override
    public final String toString() {
        return "AdsPolicy(provider=" + provider + ", imageUrl=" + imageUrl + ')';
    }
}
