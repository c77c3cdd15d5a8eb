/*
 * Keeps TimerService.vpnService in step with the OpenVPN service binding. On connect, the binder
 * is wrapped through the AIDL Stub.asInterface; on disconnect, the field is cleared. Code that
 * uses vpnService must expect null while the binding is down.
 */
package app.relay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;

import org.galmevex.android.client.service.TimerService;

public final class OpenVpnServiceConnection implements ServiceConnection {
    public final TimerService service;

    public OpenVpnServiceConnection(TimerService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        TimerService timerService = this.service;
        timerService.vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service.vpnService = null;
    }
}
