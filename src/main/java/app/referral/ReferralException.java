/*
 * Carries an error code, an HTTP status and a retry delay in seconds.
 */
package app.referral;

public final class ReferralException extends Exception {
    public final String message;
    public final int httpStatus;
    public final long retryAfterSeconds;

    public ReferralException(long retryAfterSeconds, String message, int httpStatus) {
        super(message);
        this.message = message;
        this.httpStatus = httpStatus;
        this.retryAfterSeconds = retryAfterSeconds;
    }

    public ReferralException(String message, int httpStatus, int defaults) {
        // Bit 2 of defaults zeroes the status, so with 6 the status becomes 0 and with 4 it is
        // kept; the retry delay is always 0.
        this(0L, message, (defaults & 2) != 0 ? 0 : httpStatus);
    }
}
