/*
 * Callback for TimerService whose behaviour depends on the mode. Mode 0 passes a string to
 * handleHeartbeatResponse, mode 1 handles a heartbeat failure, and any other mode stores a
 * SessionCleanup on the service. Each branch casts its argument to the type its mode expects, so a
 * mismatched argument fails with ClassCastException.
 */
package app.relay;

import android.os.Handler;

import app.account.AuthSessions;
import app.ads.AppSettings;
import coroutines.SessionCleanup;

import org.galmevex.android.client.service.TimerService;
import org.pelletix.android.client.R;

public final class TimerServiceCallback implements td.b_2 {
    public final int mode;
    public final TimerService service;

    public TimerServiceCallback(TimerService service, int mode) {

        this.mode = mode;
        this.service = service;
    }

    @Override
    public Object w(Object obj) {
        switch (this.mode) {
            case 0: {
                TimerService service = this.service;
                String str = (String) obj;
                boolean serviceActive = TimerService.serviceActive;
                service.handleHeartbeatResponse(str);
                break;
            }
            case 1: {
                TimerService context = this.service;
                Throwable th = (Throwable) obj;
                boolean serviceActive = TimerService.serviceActive;
                // The in-flight flag is cleared before either failure outcome is handled.
                context.heartbeatInFlight = false;
                Handler handler = AuthSessions.mainHandler;
                // A revoked authorization stores the sign-in notice under "pending_vpn_notice",
                // blanks the saved email and password, stops the VPN session and shows the notice.
                // Any other error is recorded as "network error".
                if (AuthSessions.isAuthRevoked(th)) {
                    String withDividersEllipsis = context.getString(R.string.auth_sign_in_again);
                    AppSettings.putPrefString(context, withDividersEllipsis, "pending_vpn_notice");
                    AppSettings.putPrefString(context, "", "email");
                    AppSettings.putPrefString(context, "", "password");
                    context.stopVpnSession("device authorization revoked");
                    context.showVpnNotice(withDividersEllipsis);
                } else {
                    context.recordHeartbeatFailure("network error");
                }
                return gd.t_2.a;
            }
            default: {
                TimerService timerService = this.service;
                SessionCleanup sessionCleanup = (SessionCleanup) obj;
                boolean serviceActive = TimerService.serviceActive;
                timerService.sessionCleanup = sessionCleanup;
                break;
            }
        }
        return gd.t_2.a;
    }
}
