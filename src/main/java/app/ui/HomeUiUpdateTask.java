/*
 * Carries one UI update and a boolean, chosen by kind: kinds 0 to 2 act on a HomeActivity, and any
 * other kind acts on a PopupMenuListener (proxy config). Kind 0 sets the routing switches, kind 1 refreshes the connection UI
 * and toggle, and kind 2 enables or dims the server refresh control. The default kind completes a
 * proxy override apply in ProxyOverrideController. The kinds that touch views must run on the UI
 * thread, as Android requires.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.PopupMenuListener;
import app.core.ProxyOverrideController;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

public final class HomeUiUpdateTask implements Runnable {
    public final boolean enabled;
    public final int kind;
    public final Object target;

    public HomeUiUpdateTask(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SwitchCompat switchCompat;
        switch (this.kind) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.target;
                boolean z = this.enabled;
                ArrayList arrayList = HomeActivity.serverList;
                NavigationView view = (NavigationView) homeActivity.findViewById(R.id.nav_view);
                View childAt;
                // The routing switch is looked up in the first navigation header; a missing view,
                // header or child leaves it null.
                if (view != null && view.getHeaderCount() > 0 && (childAt = view.getHeaderView(0)) != null) {
                    switchCompat = (SwitchCompat) childAt.findViewById(R.id.routingSwitch);
                } else {
                    switchCompat = null;
                }
                SwitchCompat toggleDrawer = null;
                // Any exception from getDrawerSwitch is swallowed and leaves the drawer switch
                // null, so the header switch still updates.
                try {
                    toggleDrawer = homeActivity.routingSwitch;
                } catch (Throwable unused) {
                }
                HomeActivity.setSwitchEnabled(z, switchCompat);
                // The drawer switch can be the same view as the header switch; skipping it in that
                // case avoids setting one switch twice.
                if (toggleDrawer != switchCompat) {
                    HomeActivity.setSwitchEnabled(z, toggleDrawer);
                }
                // onRoutingEnabled runs only when enabling; disabling changes only the switch
                // states.
                if (z) {
                    homeActivity.updateRoutingSwitchState();
                    return;
                }
                return;
            case 1:
                HomeActivity homeActivity2 = (HomeActivity) this.target;
                boolean z2 = this.enabled;
                ArrayList arrayList2 = HomeActivity.serverList;
                homeActivity2.updateConnectionUi();
                // Both posts get true only when the flag is false and connection_status is 0; a
                // true flag always passes false.
                homeActivity2.postStatusUpdate(!z2 && ICSOpenVPNApplication.connection_status == 0);
                homeActivity2.postToggleState(!z2 && ICSOpenVPNApplication.connection_status == 0);
                return;
            case 2:
                HomeActivity homeActivity3 = (HomeActivity) this.target;
                boolean z3 = this.enabled;
                ArrayList arrayList3 = HomeActivity.serverList;
                View view2 = homeActivity3.iv_server_refresh;
                if (view2 == null) {
                    vd.j_2.k("iv_server_refresh");
                    throw null;
                }
                view2.setEnabled(z3);
                View view3 = homeActivity3.iv_server_refresh;
                if (view3 == null) {
                    vd.j_2.k("iv_server_refresh");
                    throw null;
                }
                view3.setClickable(z3);
                View view4 = homeActivity3.iv_server_refresh;
                if (view4 != null) {
                    // A disabled control is dimmed to 40% opacity and made unclickable. A null
                    // logoImage at any of the three reads ends in an exception.
                    view4.setAlpha(z3 ? 1.0f : 0.4f);
                    return;
                } else {
                    vd.j_2.k("iv_server_refresh");
                    throw null;
                }
            default:
                PopupMenuListener route = (PopupMenuListener) this.target;
                boolean z4 = this.enabled;
                // The applying flag is cleared and the config recorded first. If currentConfig no
                // longer equals this config, applyProxy runs again; otherwise the callbacks
                // receive the flag.
                ProxyOverrideController.applying = false;
                ProxyOverrideController.activeConfig = route;
                if (!vd.j_2.a(ProxyOverrideController.currentConfig, route)) {
                    ProxyOverrideController.applyProxy();
                    return;
                } else {
                    ProxyOverrideController.notifyCallbacks(z4);
                    return;
                }
        }
    }
}
