/*
 * Server-list groups; each code is the preference key GroupToggleListener uses for that group's
 * state.
 */
package app.serverlist;

public enum RegionGroup {
    FREE("free"),
    ASIA("asia"),
    EUROPE("europe"),
    NORTH_AMERICA("north_america"),
    VIP("vip"),
    IPLC("iplc");

    public final String code;

    RegionGroup(String code) {
        this.code = code;
    }
}
