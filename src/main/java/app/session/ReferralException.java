/*
 * Error for referral operations. It holds a code string, an HTTP status (0 when none applies) and
 * a retry delay in seconds.
 */
package app.session;

public final class ReferralException extends Exception {
  public final String code;

  public final int httpStatus;

  public final long retryAfterSeconds;

  // Bit 2 of defaultsMask selects the default status 0.
  public ReferralException(String code, int httpStatus, int defaultsMask) {
    // Mask 6 gives status 0, and mask 4 keeps the status passed in.
    this(0L, code, (defaultsMask & 2) != 0 ? 0 : httpStatus);
  }

  public ReferralException(long retryAfterSeconds, String code, int httpStatus) {
    super(code);
    this.code = code;
    this.httpStatus = httpStatus;
    this.retryAfterSeconds = retryAfterSeconds;
  }
}
