/*
 * Completion listener that retries the activity's connection to the saved host, port and path only
 * while its token still passes isConnectionCurrent. The result argument is never inspected, so a
 * callback from a superseded attempt does nothing.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeDeferredAction implements p4.i {
   public final HomeActivity activity;
   public final long token;
   public final String host;
   public final int port;
   public final String path;

   public HomeDeferredAction(HomeActivity activity, long token, String host, int port, String path) {
      this.activity = activity;
      this.token = token;
      this.host = host;
      this.port = port;
      this.path = path;
   }

   @Override
   public final void b(p4.k_2 result) {
      HomeActivity activity = this.activity;
      if (!activity.isConnectionCurrent(this.token)) {
         return;
      }
      activity.retryConnect(this.host, this.port, this.path);
   }
}
