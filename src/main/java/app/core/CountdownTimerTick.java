/*
 * Runs the countdown for a timed session on a LocationRecord. Each tick stores the elapsed time on
 * the record and subtracts the record's offset from the time left. It then saves the whole minutes
 * left to preferences and broadcasts the time as HH:MM:SS. When time runs out, the TimerService
 * VPN is stopped unless the record is enabled.
 */
package app.core;

import app.ads.AppSettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.service.TimerCallback;
import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.service.TimerService;

public final class CountdownTimerTick extends CountDownTimer {

    public final int minutes;
    public final LocationRecord owner;

    public CountdownTimerTick(LocationRecord locationRecord, long millisInFuture, long intervalMs,
                              int minutes) {
        super(millisInFuture, intervalMs);
        this.owner = locationRecord;
        this.minutes = minutes;
    }

    @Override
    public final void onFinish() {
        LocationRecord owner = this.owner;
        if (!owner.enabled) {
            TimerCallback details = owner.details;
            // getClass() only forces a NullPointerException if details is null, before the service
            // is touched.
            details.getClass();
            TimerService.isSessionActive = false;
            ((TimerService) details.service).stopVpn("free account countdown finished");
        }
        owner.enabled = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long totalMs = this.minutes * 60000;
        // Elapsed milliseconds go into the latitude field; for example, minutes=10 with 540000 ms
        // left stores 60000.
        this.owner.latitude = (double) (totalMs - millisUntilFinished);

        long diffMs = (long) this.owner.longitude;
        // The offset kept in longitude shortens the session: with 540000 ms left and an offset of
        // 30000, remainingMs is 510000.
        long remainingMs = millisUntilFinished - diffMs;
        if (remainingMs <= 0) {
            // The platform timer would otherwise keep ticking, so it is cancelled and onFinish is
            // called directly.
            cancel();
            onFinish();
            return;
        }
        TimerCallback details = this.owner.details;
        details.getClass();
        TimerService.isSessionActive = true;

        boolean adsEnabled = AppSettings.enabled;
        Context context = (TimerService) details.service;
        Context appContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
        SharedPreferences prefs = appContext.getSharedPreferences("redgatev2ray", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the whole minutes left, so 510000 ms gives 510 seconds and then 8; commit writes
        // synchronously, before the broadcast is sent.
        editor.putInt("CurrentTick", (int) (remainingMs / 1000) / 60);
        editor.commit();

        long remainingHours = TimeUnit.MILLISECONDS.toHours(remainingMs);
        long remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingMs)
                - TimeUnit.HOURS.toMinutes(remainingHours);
        // Gives the seconds within the current minute: 510 s minus 480 s is 30, so the broadcast
        // string is "00:08:30".
        long remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMs)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMs));

        String timeStr = String.format("%02d:%02d:%02d",
                Arrays.copyOf(
                        new Object[]{remainingHours, remainingMinutes, remainingSeconds}, 3));

        Intent intent = new Intent("timerUpdated");
        intent.putExtra("timeExtra_str", timeStr);
        context.sendBroadcast(intent);
    }
}
