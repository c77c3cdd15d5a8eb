/*
 * Immutable holder of one int status; two snapshots are equal exactly when their status values
 * match, and hashCode and toString derive from that int alone.
 */
package app.ads;

public final class StatusSnapshot {
    public final int status;

    public StatusSnapshot(int status) { this.status = status; }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof StatusSnapshot && status == ((StatusSnapshot) obj).status);
    }

    @Override
    public final int hashCode() { return Integer.hashCode(status); }

    @Override
    public final String toString() { return "Snapshot(status=" + status + ")"; }
}
