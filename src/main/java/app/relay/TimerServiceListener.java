/*
 * Receives results of heartbeat requests. A successful string goes to handleHeartbeatResponse. An
 * error is recorded as "network error" and clears heartbeatInFlight, which the success path leaves
 * to the service.
 */
package app.relay;

import org.galmevex.android.client.service.TimerService;

public final class TimerServiceListener implements p4.j_2<String>, p4.i {
    public final TimerService service;

    public TimerServiceListener(TimerService timerService) {

        this.service = timerService;
    }

    @Override
    public void a(String str) {
        this.service.handleHeartbeatResponse(str);
    }

    @Override
    public void b(p4.k_2 errorDetails) {
        TimerService timerService = this.service;
        timerService.recordHeartbeatFailure("network error");
        timerService.heartbeatInFlight = false;
    }
}
