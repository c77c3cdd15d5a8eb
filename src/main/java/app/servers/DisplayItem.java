/*
 * Immutable value holding a Region, a count and a ServerInfo, with equality and hashing over all
 * three. Region is compared by identity, which is enough for enum constants.
 */
package app.servers;

import app.model.ServerInfo;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayItem {
    public final Region region;
    public final int count;
    public final ServerInfo server;

    public DisplayItem(Region group, int count, ServerInfo serverInfo, int mask) {
        // Bits of mask mark the arguments that fall back to their defaults
        group = (mask & 1) != 0 ? null : group;
        count = (mask & 2) != 0 ? 0 : count;
        serverInfo = (mask & 4) != 0 ? null : serverInfo;
        this.region = group;
        this.count = count;
        this.server = serverInfo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayItem)) {
            return false;
        }
        DisplayItem displayItem = (DisplayItem) obj;
        return this.region == displayItem.region && this.count == displayItem.count && Intrinsics.areEqual(this.server, displayItem.server);
    }

    public final int hashCode() {
        int hashCode = 0;
        // Example: region null, count 2 and server null give (2 + 0 * 31) * 31 + 0 = 62.
        int result = (Integer.hashCode(this.count) + ((this.region == null ? 0 : this.region.hashCode()) * 31)) * 31;
        ServerInfo serverInfo = this.server;
        if (serverInfo != null) {
            hashCode = serverInfo.hashCode();
        }
        return result + hashCode;
    }

    public final String toString() {
        return "DisplayItem(region=" + this.region + ", count=" + this.count + ", server=" + this.server + ')';
    }
}
