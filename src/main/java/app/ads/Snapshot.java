/*
 * Value holder for one int status, with equality, hashing and text all based only on that status.
 */
package app.ads;

import com.google.android.gms.internal.play_billing.g2_2;

public final class Snapshot {
   public final int status;

   public Snapshot(int status) {
      this.status = status;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Snapshot)) {
         return false;
      } else {
         Snapshot snapshot = (Snapshot)other;
         return this.status == snapshot.status;
      }
   }

   @Override
   public final int hashCode() {
      // Consistent with equals: equal statuses give equal hashes.
      return Integer.hashCode(this.status);
   }

   @Override
   public final String toString() {
      return g2_2.n(new StringBuilder("Snapshot(status="), this.status, ')');
   }
}
