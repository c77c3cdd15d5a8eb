/*
 * Server groups, each with a lowercase key used in preferences and in region matching.
 */
package app.servers;

public enum Region {
    FREE("free"),
    ASIA("asia"),
    EUROPE("europe"),
    NORTH_AMERICA("north_america"),
    VIP("vip"),
    IPLC("iplc");

    public final String key;

    Region(String str) {
        this.key = str;
    }
}
