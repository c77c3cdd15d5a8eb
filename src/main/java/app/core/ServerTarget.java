/*
 * An immutable value naming one server endpoint: an id, an address, a port and an sniHost name. It
 * is compared, hashed and printed field by field.
 */
package app.core;

import com.google.android.gms.internal.play_billing.g2_2;

import runtime.Intrinsics;
import strings.StringBuilderUtils;

public final class ServerTarget {
    public final String serverId;
    public final String address;
    public final int port;
    public final String sniHost;

    public ServerTarget(String serverId, String address, int port, String sniHost) {
        this.serverId = serverId;
        this.address = address;
        this.port = port;
        this.sniHost = sniHost;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerTarget)) {
            return false;
        }
        ServerTarget serverTarget = (ServerTarget) obj;
        // The strings are compared through Intrinsics.areEqual and the port with ==, so two
        // targets are equal only when all four fields match.
        return Intrinsics.areEqual(this.serverId, serverTarget.serverId) && Intrinsics.areEqual(this.address, serverTarget.address) && this.port == serverTarget.port && Intrinsics.areEqual(this.sniHost, serverTarget.sniHost);
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier-31 chain; the address step goes through g2_2.i with the
        // running result and 31. serverId and sniHost are dereferenced directly, so they must be
        // non-null or hashCode throws NullPointerException.
        int result = this.serverId.hashCode() * 31;
        result = g2_2.i(this.address, result, 31);
        result = (Integer.hashCode(this.port) + result) * 31;
        return this.sniHost.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The printed labels are the short forms id, addr and sni, not the field names.
        StringBuilder sb = new StringBuilder("ServerTarget(id=");
        sb.append(this.serverId);
        sb.append(", addr=");
        sb.append(this.address);
        sb.append(", port=");
        sb.append(this.port);
        sb.append(", sni=");
        return StringBuilderUtils.finish(sb, this.sniHost, ')');
    }
}
