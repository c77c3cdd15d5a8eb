/*
 * Drives a free-account countdown for TimerService. Each tick stores progress in the shared
 * CountdownState, saves the whole minutes left under "CurrentTick" and broadcasts the time left as
 * HH:MM:SS on "timerUpdated". When the time left minus state.offsetMs runs out, onFinish stops the
 * service unless state.finished was set.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

import app.timer.CountdownCallback;

import org.galmevex.android.client.service.TimerService;

public final class FreeAccountCountdownTimer extends CountDownTimer {
    public final CountdownState state;
    public final int totalMinutes;

    public FreeAccountCountdownTimer(CountdownState state, long totalMs, long intervalMs, int totalMinutes) {
        super(totalMs, intervalMs);
        this.state = state;
        this.totalMinutes = totalMinutes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time is the full duration minus what the timer still has; for example, 30
        // minutes with 1,200,000 ms left gives 600,000.
        state.elapsedMs = totalMinutes * 60_000 - millisUntilFinished;
        // offsetMs shortens the countdown, so the service stops early once the offset covers what
        // is left.
        long remaining = millisUntilFinished - (long) state.offsetMs;
        if (remaining <= 0) {
            cancel();
            onFinish();
            return;
        }

        CountdownCallback service = state.service;
        TimerService.countdownRunning = true;
        // Example: with 3,725,000 ms left, 62 minutes is stored and "01:02:05" is broadcast.
        int minutesRemaining = (int) (remaining / 1000) / 60;
        Context context = (TimerService) service.target;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("redgatev2ray", 0).edit();
        editor.putInt("CurrentTick", minutesRemaining);
        editor.commit();

        long hours = TimeUnit.MILLISECONDS.toHours(remaining);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining));
        String formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        Intent intent = new Intent("timerUpdated");
        intent.putExtra("timeExtra_str", formatted);
        context.sendBroadcast(intent);
    }

    @Override
    public void onFinish() {
        if (!state.finished) {
            CountdownCallback service = state.service;
            TimerService.countdownRunning = false;
            ((TimerService) service.target).stopWithReason("free account countdown finished");
        }
        // The flag is cleared on every finish, so a set flag suppresses the stop only once.
        state.finished = false;
    }
}
