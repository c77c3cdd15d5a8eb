/*
 * One listener class serves several HomeActivity callbacks, and the mode given at construction
 * picks the behaviour. As an activity-result callback, modes 0 and 1 handle the VPN permission
 * result and other modes handle a location permission map. As a string callback it stores a
 * decrypted config or a fallback owner, or reacts to a credential state. As an error callback,
 * mode 3 resets and restarts the domain tests. Each behaviour only reads and writes fields on the
 * activity it was given.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.galmevex.android.client.ui.HomeActivity;

import app.account.SessionRouter;
import app.ads.AppSettings;
import vd.Intrinsics;

public final class MainResultListener implements ActivityResultCallback, p4.j_2, p4.i {

  public final int mode;
  public final HomeActivity activity;

  public MainResultListener(HomeActivity homeActivity, int n) {
    this.mode = n;
    this.activity = homeActivity;
  }

  /**
   * Every mode other than 3 only passes a fixed message to runOnMainLooper. Mode 3 clears the
   * previous test state and then runs the domain tests again.
   */
  @Override
  public void b(p4.k_2 errorInfo) {
    final HomeActivity homeActivity = this.activity;
    if (this.mode != 3) {
      homeActivity.runOnMainLooper("ovpn fetch error");
      return;
    }
    Log.i("TAG", "into tests");
    // Flags, owner and both result lists are reset, so results from an earlier run cannot mix with
    // this one.
    homeActivity.locationPromptShown = false;
    homeActivity.domainTestShown = false;
    homeActivity.fallbackOwner = "";
    ArrayList list = homeActivity.domainApiResults;
    list.clear();
    homeActivity.ipApiResults.clear();
    list.addAll(app.apilist.ApiListManager.getRaceApis(homeActivity));
    String address = AppSettings.ipAddress;
    // A stored address that is null or fails the A0 check is replaced with the loopback address
    // before the tests start.
    if (address == null || tg.g_2.A0(address)) {
      AppSettings.ipAddress = "127.0.0.1";
    }
    ug.u_2.o(ug.u_2.b(zg.o_2.a), null, new PublicIpLookup(2, null, 0), 3);
    // With no domains to test, finishing is called at once. Otherwise loadAd starts once per
    // domain, in list order.
    if (list.isEmpty()) {
      homeActivity.startDomainFallbackTest();
    } else {
      Iterator iterator = list.iterator();
      Intrinsics.e(iterator, "iterator(...)");
      while (iterator.hasNext()) {
        Object next = iterator.next();
        Intrinsics.e(next, "next(...)");
        homeActivity.loadAd((String) next);
      }
    }
  }


  @Override
  public void onActivityResult(Object object) {
    switch (this.mode) {
      case 0: {
        final HomeActivity activity = this.activity;
        final ActivityResult result = (ActivityResult) object;
        final Number lastConnectStart = activity.lastConnectStart;
        activity.lastConnectStart = null;
        // The stored start time is cleared before it is checked, so a second result for the same
        // request finds null and is ignored. A result is also ignored unless isSessionActive
        // accepts that time.
        if (lastConnectStart != null && activity.isSessionActive(lastConnectStart.longValue())) {
          // Result code -1 is Activity.RESULT_OK, so the permission was granted and the connection
          // starts. A refusal resets the connect state only while connection_status is 0; with any
          // other status nothing changes.
          if (result.getResultCode() == -1) {
            activity.startVpnConnection();
          } else if (ICSOpenVPNApplication.connection_status == 0) {
            activity.busy = false;
            activity.cancelRequested = false;
            activity.runOnMainLooper("TV VPN permission cancelled");
            activity.dismissConnectDialog();
            activity.setFlowUnlocked(false);
          }
          return;
        }
        return;
      }
      case 1: {
        final HomeActivity activity2 = this.activity;
        final ActivityResult result2 = (ActivityResult) object;
        final Number lastConnectStart2 = activity2.lastConnectStart;
        activity2.lastConnectStart = null;
        if (lastConnectStart2 != null && activity2.isSessionActive(lastConnectStart2.longValue())) {
          if (result2.getResultCode() == -1) {
            activity2.startVpnConnection();
          } else if (ICSOpenVPNApplication.connection_status == 0) {
            activity2.busy = false;
            activity2.cancelRequested = false;
            activity2.runOnMainLooper("TV VPN permission cancelled");
            activity2.dismissConnectDialog();
            activity2.setFlowUnlocked(false);
          }
          return;
        }
        return;
      }
      default: {
        final Map map = (Map) object;
        final HomeActivity activity3 = this.activity;
        // The map holds one granted flag per requested permission. Either coarse or fine location
        // being true counts as granted and triggers the location report; otherwise the
        // auto-selected server is hidden.
        Object o = map.get("android.permission.ACCESS_COARSE_LOCATION");
        final Boolean true1 = Boolean.TRUE;
        if (!Intrinsics.a(o, true1) && !Intrinsics.a(map.get( "android.permission.ACCESS_FINE_LOCATION"), true1)) {
          activity3.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_name", "");
          activity3.hideAutoSelectedServer();
          return;
        }
        activity3.startLocationReport();
      }
    }
  }

  @Override
  public void a(final String s) {
    try {
      final HomeActivity activity = this.activity;
      switch (this.mode) {
        case 2: {
          Intrinsics.c(s);
          activity.decryptedConfig = s;
          return;
        }
        case 5: {
          // Mode 5 acts only when the response is not the empty string and its state field matches
          // "true". It then saves a timestamp of 0 and asks SessionRouter to refresh the session.
          if (!tg.o_2.k0(s, true, "") && tg.o_2.k0(new JSONObject(s).getString("state"), true, "true")) {
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.e(applicationContext, "getApplicationContext(...)");
            AppSettings.setLoadTime(applicationContext, 0L);
            activity.runOnMainLooper("background credential refresh");
            SessionRouter.refreshSession(activity, false);
          }
          return;
        }
        default: {
          Intrinsics.c(s);
          activity.fallbackOwner = s;
          return;
        }
      }
    } catch (Throwable t) {
      // Any failure, such as a JSONException from parsing the mode-5 response, reaches the caller
      // unchanged.
      throw sneakyThrow(t);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
