/*
 * Shared switch handed to network calls: once offline is set to true, each later check() throws a
 * network_error ReferralException with status 0.
 */
package net.jalvovia;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkGuard {
   public final AtomicReference lastError = new AtomicReference<>();
   public final AtomicBoolean offline = new AtomicBoolean();

   public final void check() throws ReferralException {
      if (this.offline.get()) {
         throw new ReferralException("network_error", 0, 6);
      }
   }
}
