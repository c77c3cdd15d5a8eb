/*
 * Immutable ad configuration made of a provider name and an image URL, compared by both fields,
 * with checks for the AdMob provider and for a usable http or https image URL.
 */
package app.ads;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class AdsPolicy {
    public final String provider;
    public final String imageUrl;

    public AdsPolicy(String provider, String imageUrl) {
        this.provider = provider;
        this.imageUrl = imageUrl;
    }

    /**
     * Case-sensitive and null-safe: only the exact string "admob" matches, so "AdMob" does not.
     */
    public final boolean isAdmob() { return Objects.equals(provider, "admob"); }

    public final boolean isValidImageUrl() {
        try {
            URI uri = new URI(imageUrl);
            List<String> allowed = id.p_2.O(new String[]{"https", "http"});
            String scheme = uri.getScheme();
            String lowerScheme = null;
            if (scheme != null) {
                Locale root = Locale.ROOT;
                lowerScheme = scheme.toLowerCase(root);
            }
            return id.o_2.Z(allowed, lowerScheme) && uri.getHost() != null && !tg.g_2.A0(uri.getHost());
        } catch (Exception e) { return false; }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdsPolicy)) return false;
        return Objects.equals(provider, ((AdsPolicy) other).provider) && Objects.equals(imageUrl, ((AdsPolicy) other).imageUrl);
    }

    @Override
    public final int hashCode() { return imageUrl.hashCode() + (provider.hashCode() * 31); }

    @Override
    public final String toString() {
        return "AdsPolicy(provider=" + provider + ", imageUrl=" + imageUrl + ")";
    }
}
