/*
 * The two hooks AngApplication hands to the OpenVPN fork, merged by R8 into one class chosen by id.
 * 14 is ICSOpenVPNApplication.newConnectionGuard: asked before the VPN service opens a new
 * connection; it refuses while the app is marked busy (BusyState) so a connection is not started
 * under a running full-screen flow. 15 is PresentationContext's wrapper: it turns the context the
 * VPN service uses for its texts into one in the app's chosen language.
 */
package policy;

import android.content.Context;

import app.ads.AppSettings;
import app.fault.BusyState;
import de.blinkt.openvpn.PresentationContext;
import de.blinkt.openvpn.core.ICSOpenVPNApplication;

public final class RetryPolicy implements ICSOpenVPNApplication.NewConnectionGuard, PresentationContext.Wrapper {
    public final int id;

    public RetryPolicy(int id) {
        this.id = id;
    }

    @Override
    public boolean allow(Context context) {
        return BusyState.busyTag == null;
    }

    @Override
    public Context wrap(Context context) {
        return AppSettings.createLocalizedContext(context);
    }
}
