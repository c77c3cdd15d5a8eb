/*
 * Keeps at most one pending string per account and vpsid, each pair in its own SharedPreferences
 * file named from a SHA-256 digest. Reads and writes share one static lock. setPending works as a
 * compare-and-set: it writes only after getPending has loaded a value and only while the stored
 * value still matches that cached read, so a caller must read before it writes.
 */
package net.jalvovia;

import android.content.SharedPreferences;

import app.net.LambdaFunction;

import java.security.MessageDigest;

public final class PendingStore {
   public static final Object lock = new Object();
   public String cachedPending;
   public boolean loaded;
   public final SharedPreferences prefs;

   /**
    * The NUL separators keep the two values apart, so account a with vpsid bc and account ab with
    * vpsid c hash differently; any failure is rethrown unchanged.
    */
   public PendingStore(android.content.Context context, String account, String vpsid) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         byte[] bytes = (account + '\0' + vpsid + "\0web").getBytes(sg.a_2.a);
         byte[] hash = digest.digest(bytes);
         this.prefs = context.getSharedPreferences("native_invite_pending_v1_" + hd.j_2.X(hash, "", new LambdaFunction(16), 30), 0);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public final String getPending() throws ReferralException {
      String pending;
      synchronized (lock) {
         try {
            // Each read refreshes the cache that setPending later checks against.
            pending = this.cachedPending = this.prefs.getString("pending", null);
            this.loaded = true;
         } catch (Exception e) {
            throw new ReferralException("storage_error", 0, 6);
         }
      }
      return pending;
   }

   public final void setPending(String pending) {
      try {
         synchronized (lock) {
            // refuse to write unless the stored value is still the one last read
            if (!this.loaded || !ud.j_2.a(this.prefs.getString("pending", null), this.cachedPending)) {
               throw new ReferralException("storage_error", 0, 6);
            }
            SharedPreferences.Editor editor = this.prefs.edit();
            if (pending == null) {
               editor.remove("pending");
            } else {
               editor.putString("pending", pending);
            }
            // A failed commit leaves cachedPending unchanged and reports storage_error.
            if (!editor.commit()) {
               throw new ReferralException("storage_error", 0, 6);
            }
            this.cachedPending = pending;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
