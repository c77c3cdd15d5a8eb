/*
 * Immutable value holding an id, an address, a port and an sni string. Equality compares all four
 * fields, and the hash and the string form are built from the same four.
 */
package app.ads;

import strings.StringBuilderUtils;
import lang.Checks;

public final class ServerTarget {
    public final String id;
    public final String address;
    public final int port;
    public final String sni;

    public ServerTarget(String id, String address, int port, String sni) {
        this.id = id;
        this.address = address;
        this.port = port;
        this.sni = sni;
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
        if (!Checks.areEqual(this.id, serverTarget.id)) {
            return false;
        }
        if (!Checks.areEqual(this.address, serverTarget.address)) {
            return false;
        }
        // Ports are compared as ints, while the three string fields are compared through
        // Checks.areEqual.
        if (this.port != serverTarget.port) {
            return false;
        }
        return Checks.areEqual(this.sni, serverTarget.sni);
    }

    @Override
    public final int hashCode() {
        // Combines the fields in declaration order with multiplier 31. id and sni are hashed by
        // calling hashCode directly, so a null id or sni throws here.
        return this.sni.hashCode() + ((Integer.hashCode(this.port) + com.google.android.gms.internal.play_billing.g2_2.i(this.address, this.id.hashCode() * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ServerTarget(id=");
        sb.append(this.id);
        sb.append(", addr=");
        sb.append(this.address);
        sb.append(", port=");
        sb.append(this.port);
        sb.append(", sni=");
        return StringBuilderUtils.finish(sb, this.sni, ')');
    }
}
