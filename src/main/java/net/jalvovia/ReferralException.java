/*
 * Checked error that carries a code as its message, a status and a retry wait in seconds.
 */
package net.jalvovia;

public final class ReferralException extends Exception {
   public final String message;
   public final int status;
   public final long retryAfter;

   public ReferralException(long retryAfter, String message, int status) {
      super(message);
      this.message = message;
      this.status = status;
      this.retryAfter = retryAfter;
   }

   // mask bit 2 replaces the status with 0
   public ReferralException(String message, int status, int mask) {
      // For example, mask 6 forces the status to 0, while mask 4 keeps it.
      this(0L, message, (mask & 2) != 0 ? 0 : status);
   }
}
