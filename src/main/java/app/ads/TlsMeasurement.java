package app.ads;

import java.util.Objects;

/**
 * An immutable result of one TLS measurement: a success flag, total elapsed milliseconds, optional
 * TCP and TLS phase times, a status and an error text, compared by value.
 */
public final class TlsMeasurement {
  public final boolean ok;
  public final long elapsedMs;
  public final Long tcpMs;
  public final Long tlsMs;
  public final String status;
  public final String error;

  public TlsMeasurement(boolean z, long j, Long l, Long l2, String str, String str2) {
    ok = z;
    elapsedMs = j;
    tcpMs = l;
    tlsMs = l2;
    status = str;
    error = str2;
  }

  /**
   * The nullable Long fields are compared through Objects.equals. status and error are
   * dereferenced directly, so both equals and hashCode expect them to be non-null.
   */
  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof TlsMeasurement) {
        TlsMeasurement pair = (TlsMeasurement) obj;
        if (ok == pair.ok
            && elapsedMs == pair.elapsedMs
            && Objects.equals(tcpMs, pair.tcpMs)
            && Objects.equals(tlsMs, pair.tlsMs)
            && status.equals(pair.status)
            && error.equals(pair.error)) {
          return true;
        }
      }

      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Fields are folded with a multiplier of 31 in declaration order, and a null tcpMs or tlsMs
    // adds 0.
    int h = (Boolean.hashCode(ok) * 31 + Long.hashCode(elapsedMs)) * 31;
    Long tcp = tcpMs;
    int h2 = (h + (tcp == null ? 0 : tcp.hashCode())) * 31;
    Long tls = tlsMs;
    return error.hashCode()
        + com.google.android.gms.internal.play_billing.g2_2.i(status, (h2 + (tls != null ? tls.hashCode() : 0)) * 31, 31);
  }

  @Override
  public final String toString() {
    return "TlsMeasurement(ok="
        + ok
        + ", elapsedMs="
        + elapsedMs
        + ", tcpMs="
        + tcpMs
        + ", tlsMs="
        + tlsMs
        + ", status="
        + status
        + ", error="
        + error
        + ')';
  }
}
