/*
 * Runs one of four UI or proxy updates on a target object, chosen by kind and using one boolean
 * flag. Kinds 0 to 2 treat the target as a HomeActivity and change its routing switches, its busy
 * state and start button, or its server-refresh view. Any other kind treats the target as a Route
 * and updates ProxyManager's static state.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.ads.ProxyManager;
import app.ads.Route;
import runtime.Intrinsics;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public UiTask(Object receiver, boolean flag, int kind) {
        this.kind = kind;
        this.target = receiver;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        SwitchCompat switchCompat = null;
        boolean fallback = false;
        switch (kind) {
            case 0:
                // Enables or disables the routing switch in the drawer header and the activity's own one.
                HomeActivity homeActivity = (HomeActivity) this.target;
                boolean enabled = this.flag;
                ArrayList arrayList = HomeActivity.serverList;
                NavigationView navigationView = (NavigationView) homeActivity.findViewById(R.id.nav_view);
                View headerView;
                SwitchCompat switchCompat2;
                // The header switch is looked up in the first child of the navigation header. It
                // is null when there is no navigation view or no header.
                if (navigationView != null
                        && navigationView.getHeaderCount() > 0
                        && (headerView = navigationView.u.p.getChildAt(0)) != null) {
                    switchCompat2 = (SwitchCompat) headerView.findViewById(R.id.routingSwitch);
                } else {
                    switchCompat2 = null;
                }
                // A failure from getRoutingSwitch() is swallowed and leaves the activity switch
                // null.
                try {
                    switchCompat = homeActivity.getRoutingSwitch();
                } catch (Throwable ignored) {
                }
                HomeActivity.setSwitchEnabled(enabled, switchCompat2);
                // When both lookups give the same switch object, it is set only once.
                if (switchCompat != switchCompat2) {
                    HomeActivity.setSwitchEnabled(enabled, switchCompat);
                }
                // Only enabling goes on to refresh the switch state; disabling stops after
                // setSwitchEnabled.
                if (enabled) {
                    homeActivity.updateRoutingSwitchState();
                    return;
                }
                return;
            case 1:
                HomeActivity homeActivity2 = (HomeActivity) this.target;
                boolean busy = this.flag;
                ArrayList arrayList2 = HomeActivity.serverList;
                homeActivity2.updateConnectionViews();
                // Both calls get true only when not busy and connection_status is 0. For example,
                // busy=false with status 0 gives true, while busy=true or any other status gives
                // false.
                homeActivity2.setBusyOnUi(!busy && ICSOpenVPNApplication.connection_status == 0);
                homeActivity2.setStartButtonEnabled(
                        !busy && ICSOpenVPNApplication.connection_status == 0 ? true : fallback);
                return;
            case 2:
                HomeActivity homeActivity3 = (HomeActivity) this.target;
                boolean refreshEnabled = this.flag;
                ArrayList arrayList3 = HomeActivity.serverList;
                // The refresh view is enabled, made clickable and shown at full alpha, or at 0.4
                // alpha when disabled. An unset logoView throws the uninitialized-property error
                // for iv_server_refresh.
                View view = homeActivity3.logoView;
                if (view != null) {
                    view.setEnabled(refreshEnabled);
                    View view2 = homeActivity3.logoView;
                    if (view2 != null) {
                        view2.setClickable(refreshEnabled);
                        View view3 = homeActivity3.logoView;
                        if (view3 != null) {
                            view3.setAlpha(refreshEnabled ? 1.0f : 0.4f);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("iv_server_refresh");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("iv_server_refresh");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("iv_server_refresh");
                throw null;
            default:
                Route route = (Route) this.target;
                boolean deliver = this.flag;
                ProxyManager proxyManager = ProxyManager.instance;
                // The override flag is cleared and the route recorded before the comparison, so
                // both hold whichever branch runs.
                ProxyManager.overriding = false;
                ProxyManager.lastConfig = route;
                // A route that differs from the current config, with null handled by areEqual,
                // triggers applyProxyOverride(). A matching route only delivers pending work with
                // the flag.
                if (!Intrinsics.areEqual(ProxyManager.config, route)) {
                    ProxyManager.applyProxyOverride();
                    return;
                } else {
                    ProxyManager.deliverPending(deliver);
                    return;
                }
        }
    }
}
