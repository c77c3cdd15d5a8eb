/*
 * Callback for the location report sent when the app opens, with two modes set by the constructor.
 * Mode 0 receives a LocationSnapshot and uploads it with a mode 1 callback carrying the same
 * attempt number. Mode 1 receives the UploadResult, logs it, and schedules a retry while the
 * report failed or was unavailable. The activity, server name, connect flag and attempt pass
 * unchanged from the first mode to the second.
 */
package app.ui;

import android.util.Log;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;

import app.ads.LocationSnapshot;
import app.ads.UploadResult;
import app.util2.AppUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import ud.b_2;

public final class LocationReportCallback implements b_2 {
   public final int mode;
   public final int attempt;
   public final HomeActivity activity;
   public final String serverName;
   public final boolean isConnect;

   /**
    * This constructor sets mode 1, the upload-result handler. The constructor below, which takes
    * the activity first, sets mode 0.
    */
   public LocationReportCallback(int attempt, HomeActivity activity, String serverName, boolean isConnect) {
      this.mode = 1;
      this.attempt = attempt;
      this.activity = activity;
      this.serverName = serverName;
      this.isConnect = isConnect;
   }

   @Override
   public final Object w(Object result) {
      boolean autoConnect = false;
      switch (this.mode) {
         case 0: {
            HomeActivity activity = this.activity;
            String serverName = this.serverName;
            boolean isConnect = this.isConnect;
            int attempt = this.attempt;
            LocationSnapshot snapshot = (LocationSnapshot) result;
            // autoConnect is true only for a connect report, and only when the activity's
            // auto-select timer is inactive and no cancel was requested.
            if (isConnect) {
               if (!activity.autoSelectTimer.p && !activity.cancelRequested) {
                  autoConnect = true;
               }
            } else {
               ArrayList list = HomeActivity.serverList;
            }

            AppUtils.uploadLocation(activity, "connect", snapshot, serverName, autoConnect,
                  new LocationReportCallback(attempt, activity, serverName, isConnect));
            return Unit.INSTANCE;
         }
         default: {
            int attempt = this.attempt;
            HomeActivity activity = this.activity;
            String serverName = this.serverName;
            boolean isConnect = this.isConnect;
            UploadResult uploadResult = (UploadResult) result;
            ArrayList list = HomeActivity.serverList;
            Intrinsics.checkNotNullParameter(uploadResult, "result");
            boolean success = uploadResult.success;
            boolean available = uploadResult.locationAvailable;
            Log.i("RG_LOCATION",
                  "app-open location report attempt=" + attempt + " finished success=" + success + " available=" + available);
            activity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0)
                  .getString("active_server_name", "");
            // The auto-selected server is hidden after every upload, whether or not it succeeded.
            activity.hideAutoSelectedServer();
            // Retries stop once attempt reaches 10 or the activity is finishing or destroyed. The
            // delay grows linearly, so attempt 3 waits 3000 ms.
            if ((!success || !available) && attempt < 10 && !activity.isFinishing() && !activity.isDestroyed()) {
               long delay = attempt * 1000L;
               Log.i("RG_LOCATION", "app-open location report retry scheduled in " + delay + "ms");
               activity.mainHandler.postDelayed(new NotificationRunnable(activity, serverName, isConnect), delay);
            }

            return Unit.INSTANCE;
         }
      }
   }

   public LocationReportCallback(HomeActivity activity, String serverName, boolean isConnect, int attempt) {
      this.mode = 0;
      this.activity = activity;
      this.serverName = serverName;
      this.isConnect = isConnect;
      this.attempt = attempt;
   }
}
