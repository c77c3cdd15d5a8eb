// Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService (the device-level engine is not rebuilt):
// started by LaunchVPN with a profile, it reports VPN_GENERATE_CONFIG then CONNECTED through VpnStatus
// (unless the app set abortConnection meanwhile), byte counts every 2 s (this app's own traffic since the
// start), and NOPROCESS when stopped through the bound IOpenVPNServiceInternal or stopService.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "openvpn-bytecount");
        t.setDaemon(true);
        return t;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VpnProfile profile;
    private ScheduledFuture<?> byteCounts;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean running = profile != null;
            stopEngine();
            stopSelf();
            return running;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile next = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        stopEngine();
        if (next == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        profile = next;
        String uuid = next.getUUID().toString();
        VpnStatus.updateStateString("VPN_GENERATE_CONFIG", "", ConnectionStatus.LEVEL_START, uuid);
        handler.post(() -> {
            if (profile != next) return;
            if (ICSOpenVPNApplication.abortConnection) {
                stopEngine();
                stopSelf();
                return;
            }
            long rx0 = traffic(true), tx0 = traffic(false);
            VpnStatus.updateStateString("CONNECTED", "SUCCESS," + next.mServerName + "," + next.mServerPort,
                    ConnectionStatus.LEVEL_CONNECTED, uuid);
            byteCounts = ticker.scheduleWithFixedDelay(
                    () -> VpnStatus.updateByteCount(traffic(true) - rx0, traffic(false) - tx0), 2, 2, TimeUnit.SECONDS);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopEngine();
        super.onDestroy();
    }

    private void stopEngine() {
        if (byteCounts != null) byteCounts.cancel(false);
        byteCounts = null;
        if (profile == null) return;
        profile = null;
        VpnStatus.updateByteCount(0, 0);
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED, null);
    }

    private static long traffic(boolean received) {
        int uid = Process.myUid();
        return Math.max(0, received ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid));
    }
}
