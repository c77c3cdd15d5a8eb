/*
 * Immutable wrapper around one int status that equals any snapshot with the same status; hashing
 * matches that equality, and toString prints Snapshot(status=n).
 */
package app.core;

public final class StatusSnapshot {
    public final int status;

    public StatusSnapshot(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StatusSnapshot)) return false;
        StatusSnapshot that = (StatusSnapshot) other;
        return status == that.status;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(status);
    }

    @Override
    public String toString() {
        return "Snapshot(status=" + status + ')';
    }
}
