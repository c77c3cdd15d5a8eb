/*
 * Keeps base URLs unique in insertion order and drops any string that tg.g_2.A0 rejects; the flags
 * and timestamp are plain public fields.
 */
package app.ads;

import java.util.LinkedHashSet;

public final class BaseUrlSet {
    public final LinkedHashSet bases;
    public boolean enabled;
    public boolean dirty;
    public long timestamp;

    public BaseUrlSet() { this.bases = new LinkedHashSet(); }

    public final void addBase(String base) {
        if (!tg.g_2.A0(base)) bases.add(base);
    }
}
