/*
 * Runnable that acts on HomeActivity with a message, chosen by mode. Mode 0 dismisses and clears
 * the activity's progress HUD. Mode 1 maps a VPN status string onto the global
 * ICSOpenVPNApplication start flag and connection status. Modes 2 and above show the message as a
 * VPN notice.
 */
package app.ui;

import android.util.Log;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.Objects;

import org.galmevex.android.client.ui.HomeActivity;

public final class HomeStatusRunnable implements Runnable {
   public final int mode;
   public final HomeActivity activity;
   public final String message;

   public HomeStatusRunnable(HomeActivity activity, String message, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      String message = this.message;
      HomeActivity activity = this.activity;
      switch (mode) {
         case 0:
            try {
               if (activity.dataController != null) {
                  Log.d("RG_CONNECT", "dismiss HUD now: " + message);
                  sc.d_2 hud = activity.dataController;
                  if (hud != null) {
                     hud.b();
                  }
               }
            } catch (Throwable e) {
               Log.w("RG_CONNECT", "dismiss HUD failed: " + message, e);
            } finally {
               // Cleared in finally, so the field is null even when dismissal throws; a later run
               // then skips dismissal.
               activity.dataController = null;
            }
            return;
         case 1:
            // Status messages are ignored while the cached update directive blocks starts.
            if (!core.FieldSelection.isStartBlocked(activity)) {
               // CONNECTED counts only if isVpnRunning agrees; the status then becomes 2, and a
               // network test starts when there is an active config.
               if (Objects.equals(message, "CONNECTED") && activity.isVpnRunning()) {
                  ICSOpenVPNApplication.isStart = true;
                  ICSOpenVPNApplication.connection_status = 2;
                  if (activity.activeConfig != null) {
                     activity.startNetworkTest(true);
                  }
               } else if (Objects.equals(message, "NOPROCESS")) {
                  ICSOpenVPNApplication.isStart = false;
                  ICSOpenVPNApplication.connection_status = 0;
               }
            }
            return;
         case 2:
            activity.showVpnNotice(message);
            return;
         default:
            activity.showVpnNotice(message);
            return;
      }
   }
}
