/*
 * Keeps HomeActivity.vpnService in step with the binding to the OpenVPN service. On connect the
 * binder is wrapped as IOpenVPNServiceInternal, and on disconnect the field is set back to null,
 * so code that uses it must expect null while unbound. A null argument fails the Kotlin parameter
 * checks before the field changes.
 */
package app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.ui.HomeActivity;

public final class VpnServiceConnection implements ServiceConnection {
    public final HomeActivity activity;

    public VpnServiceConnection(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Intrinsics.checkNotNullParameter(componentName, "className");
        Intrinsics.checkNotNullParameter(iBinder, "service");
        this.activity.vpnService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "arg0");
        this.activity.vpnService = null;
    }
}
