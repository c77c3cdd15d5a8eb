/*
 * Immutable result of one TLS measurement: a success flag, total elapsed milliseconds, optional
 * TCP and TLS times, a status string and an error string. It has value equality, hashing and a
 * readable toString.
 */
package app.core;

import ud.Intrinsics;

public final class TlsMeasurement {
    public final boolean ok;
    public final long elapsedMs;
    public final Long tcpMs;
    public final Long tlsMs;
    public final String status;
    public final String error;

    public TlsMeasurement(boolean ok, long elapsedMs, Long tcpMs, Long tlsMs, String status, String error) {
        this.ok = ok;
        this.elapsedMs = elapsedMs;
        this.tcpMs = tcpMs;
        this.tlsMs = tlsMs;
        this.status = status;
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TlsMeasurement)) {
            return false;
        }
        TlsMeasurement tlsMeasurement = (TlsMeasurement) obj;
        // The timings compare through areEqual, so two nulls match; status and error are
        // dereferenced directly, so both must be non-null.
        return this.ok == tlsMeasurement.ok && this.elapsedMs == tlsMeasurement.elapsedMs && Intrinsics.areEqual(this.tcpMs, tlsMeasurement.tcpMs) && Intrinsics.areEqual(this.tlsMs, tlsMeasurement.tlsMs) && this.status.equals(tlsMeasurement.status) && this.error.equals(tlsMeasurement.error);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, and a null timing contributes
        // 0. status is mixed in through g2_2.i before error's hash is added.
        int okHash = Boolean.hashCode(this.ok) * 31;
        int elapsedHash = Long.hashCode(this.elapsedMs);
        int withElapsed = (okHash + elapsedHash) * 31;
        Long tcpMs = this.tcpMs;
        int withTcp = (withElapsed + (tcpMs == null ? 0 : tcpMs.hashCode())) * 31;
        Long tlsMs = this.tlsMs;
        return this.error.hashCode() + com.google.android.gms.internal.play_billing.g2_2.i(this.status, (withTcp + (tlsMs != null ? tlsMs.hashCode() : 0)) * 31, 31);
    }

    @Override
    public final String toString() {
        // Produces, for example, TlsMeasurement(ok=true, elapsedMs=250, tcpMs=40, tlsMs=null,
        // status=..., error=...), with error and the closing parenthesis added by appendAndBuild.
        return a0.StringBuilderUtils.appendAndBuild(new StringBuilder("TlsMeasurement(ok=").append(this.ok).append(", elapsedMs=").append(this.elapsedMs)
                .append(", tcpMs=").append(this.tcpMs).append(", tlsMs=").append(this.tlsMs).append(", status=").append(this.status)
                .append(", error="), this.error, ')');
    }
}
