/*
 * Keeps base URLs in insertion order without duplicates, and also holds two flags and a timestamp
 * that this class itself never sets.
 */
package app.core;

import java.util.LinkedHashSet;

import kotlin.text.StringsKt;

public final class UrlSet {
    public final LinkedHashSet bases = new LinkedHashSet();
    public boolean flagB;
    public boolean flagC;
    public long lastUpdated;

    /** Adds the base unless it is blank. */
    public final void addBaseUrl(String base) {
        // A null base throws before the blank check, and adding a string already present leaves
        // the set and its order unchanged.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(base, "base");
        if (!StringsKt.isBlank(base)) {
            bases.add(base);
        }
    }
}
