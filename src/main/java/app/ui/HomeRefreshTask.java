/*
 * Deferred task that, while its refresh token still passes HomeActivity.isConnectionCurrent, calls
 * handleConnectAction with the interstitial code read at run time. A stale token makes it a no-op;
 * either way it returns gd.t_2.a.
 */
package app.ui;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeRefreshTask implements td.a_2 {
   public final HomeActivity activity;
   public final long refreshToken;

   public HomeRefreshTask(HomeActivity activity, long refreshToken) {
      this.activity = activity;
      this.refreshToken = refreshToken;
   }

   @Override
   public final Object c() {
      HomeActivity activity = this.activity;
      if (activity.isConnectionCurrent(this.refreshToken)) {
         activity.handleConnectAction(activity.actionInterstitialCode);
      }

      return gd.t_2.a;
   }
}
