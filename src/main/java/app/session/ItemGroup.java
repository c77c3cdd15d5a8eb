/*
 * Pairs a language tag with a list of items, both set once.
 */
package app.session;

import java.util.ArrayList;

public final class ItemGroup {
    public final ArrayList items;
    public final String lang;
    public ItemGroup(String lang, ArrayList items) { this.items = items; this.lang = lang; }
}
