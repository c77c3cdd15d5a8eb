/*
 * Value type for one server-list row: a region with a count, or a server, with equality and
 * hashing over all three fields.
 */
package app.serverlist;

import app.model.ServerInfo;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayItem {
    public final int count;
    public final RegionGroup region;
    public final ServerInfo server;

    // Bits of mask replace the matching argument with its default value.
    public DisplayItem(RegionGroup region, int count, ServerInfo serverInfo, int mask) {
        // For example, mask 5 (bits 1 and 4) clears region and server but keeps count, while mask
        // 0 keeps every argument.
        region = (mask & 1) != 0 ? null : region;
        count = (mask & 2) != 0 ? 0 : count;
        serverInfo = (mask & 4) != 0 ? null : serverInfo;
        this.region = region;
        this.count = count;
        this.server = serverInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayItem)) {
            return false;
        }
        DisplayItem displayItem = (DisplayItem) obj;
        // Region is compared by identity, which suffices because it is an enum; server uses a
        // null-safe equals.
        if (this.region != displayItem.region || this.count != displayItem.count) {
            return false;
        }
        return Intrinsics.areEqual(this.server, displayItem.server);
    }

    @Override
    public final int hashCode() {
        RegionGroup regionGroup = this.region;
        // Combines the fields as ((region*31)+count)*31+server, with null as 0; region null, count
        // 2 and server null give 62.
        int hash = (Integer.hashCode(this.count) + ((regionGroup == null ? 0 : regionGroup.hashCode()) * 31)) * 31;
        ServerInfo serverInfo = this.server;
        return hash + (serverInfo != null ? serverInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DisplayItem(region=" + this.region + ", count=" + this.count + ", server=" + this.server + ")";
    }
}
