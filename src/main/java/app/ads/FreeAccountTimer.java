/*
 * Counts down a free-account session for TimerService. Each tick records elapsed time, subtracts
 * an offset from what is left, saves the whole remaining minutes to shared preferences and
 * broadcasts an HH:MM:SS string. When the adjusted time reaches zero, or the timer ends, the VPN
 * session is stopped unless the shared LocationFix has suppressed that one finish.
 */
package app.ads;

import a9.SettingsHolder;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.galmevex.android.client.service.TimerService;
import ud.Intrinsics;

public final class FreeAccountTimer extends CountDownTimer {
   public final LocationFix state;
   public final int minutes;

   public FreeAccountTimer(LocationFix state, long millisInFuture, long countDownInterval, int minutes) {
      super(millisInFuture, countDownInterval);
      this.state = state;
      this.minutes = minutes;
   }

   @Override
   public final void onFinish() {
      LocationFix state = this.state;
      // finishSuppressed lets one finish skip stopping the session. It is cleared below either
      // way, so only a single finish is skipped.
      if (!state.finishSuppressed) {
         SettingsHolder holder = state.holder;
         holder.getClass();
         TimerService.countdownActive = false;
         ((TimerService)holder.service).stopVpnSession("free account countdown finished");
      }

      state.finishSuppressed = false;
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      LocationFix state = this.state;
      // Elapsed time is measured against the full budget. With minutes 30 the budget is 1,800,000
      // ms, so with 1,500,000 ms left elapsedMs is 300000.
      state.elapsedMs = (double)(this.minutes * 60000) - (double)millisUntilFinished;
      // offsetMs shortens the countdown. For example, 90,000 ms left with a 30,000 offset shows
      // 60,000 ms, and an offset at least as large as the time left ends the timer early.
      long remaining = millisUntilFinished - (long)state.offsetMs;
      if (remaining <= 0L) {
         // Cancels first so no further ticks arrive, then runs the finish path directly.
         this.cancel();
         this.onFinish();
      } else {
         SettingsHolder holder = state.holder;
         holder.getClass();
         TimerService.countdownActive = true;
         // Truncates to whole minutes: 125,000 ms is 125 seconds and gives 2.
         int remainingMinutes = (int)(remaining / (long)1000) / 60;
         boolean initialized = Prefs.initialized;
         Context service = (TimerService)holder.service;
         Context appContext = service.getApplicationContext();
         Intrinsics.e(appContext, "getApplicationContext(...)");
         appContext.getSharedPreferences("redgatev2ray", 0).edit().putInt("CurrentTick", remainingMinutes).commit();
         // Formats hours, minutes within the hour and seconds within the minute, so 3,725,000 ms
         // becomes "01:02:05".
         String timeText = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{TimeUnit.MILLISECONDS.toHours(remaining), TimeUnit.MILLISECONDS.toMinutes(remaining) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remaining)), TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining))}, 3));
         Intent intent = new Intent("timerUpdated");
         intent.putExtra("timeExtra_str", timeText);
         service.sendBroadcast(intent);
      }
   }
}
