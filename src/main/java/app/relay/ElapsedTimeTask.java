/*
 * On each run while the service's vpnStarted flag is set, adds one to elapsedHours and broadcasts
 * the new value as the "timeExtra" double of a "timerUpdated" intent.
 */
package app.relay;

import android.content.Intent;

import java.util.TimerTask;

import org.galmevex.android.client.service.TimerService;

public final class ElapsedTimeTask extends TimerTask {
    public final TimerService service;
    public double elapsedHours;

    public ElapsedTimeTask(TimerService service, double elapsedHours) {
        this.service = service;
        this.elapsedHours = elapsedHours;
    }

    @Override
    public void run() {
        TimerService timerService = this.service;
        if (!timerService.vpnStarted) {
            return;
        }

        // The counter grows by 1.0 per run whatever the timer period is, so its real unit depends
        // on how the task is scheduled.
        this.elapsedHours++;
        Intent intent = new Intent("timerUpdated");
        intent.putExtra("timeExtra", this.elapsedHours);
        service.sendBroadcast(intent);
    }
}
