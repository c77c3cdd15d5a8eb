/*
 * Runnable with two jobs chosen by constructor. Mode 0 loads house-ad media into a
 * HouseAdMediaView, but only while the captured requestId still equals the view's. It sends types
 * that pass the "video/" check to playVideo and the rest to loadImage. Mode 1 works on a
 * consent-SDK form. It queues a callback adapter on the form's executor, then sends the request
 * directly when a network is connected, or queues a ConsentRetryTask otherwise. It runs the
 * follow-up action at the end. In mode 1 the requestId field holds the attempt number.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.callbacks.CallbackAdapter;

import java.util.Locale;
import java.util.Objects;

import org.galmevex.android.client.ui.HouseAdMediaView;

public final class MediaLoadTask implements Runnable {
   public final int mode;
   public final int requestId;
   public final Object owner;
   public final Object payload;
   public final Object followUp;

   public MediaLoadTask(int requestId, HouseAdMediaView view, String mimeType, Uri uri) {
      this.mode = 0;
      this.requestId = requestId;
      this.owner = view;
      this.payload = mimeType;
      this.followUp = uri;
   }

   public MediaLoadTask(com.google.android.gms.internal.consent_sdk.c_2 form, t5.i request, int attempt, Runnable action) {
      this.mode = 1;
      this.owner = form;
      this.payload = request;
      this.requestId = attempt;
      this.followUp = action;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            HouseAdMediaView view = (HouseAdMediaView) this.owner;
            String mimeType = (String) this.payload;
            Uri uri = (Uri) this.followUp;
            int currentId = view.requestId;
            int requestId = this.requestId;
            if (requestId == currentId) {
               // Locale.ROOT keeps lower-casing independent of the device language, so "VIDEO/MP4"
               // becomes "video/mp4" on every device.
               String lowerType = mimeType.toLowerCase(Locale.ROOT);
               if (sg.o_2.S(lowerType, "video/")) {
                  view.playVideo(uri);
               } else {
                  view.loadImage(uri, requestId);
               }
            }
            return;
         }
         default: {
            com.google.android.gms.internal.consent_sdk.c_2 form = (com.google.android.gms.internal.consent_sdk.c_2) this.owner;
            t5.i request = (t5.i) this.payload;
            int attempt = this.requestId;
            Runnable action = (Runnable) this.followUp;
            b6.c_2 executor = (b6.c_2) form.f;
            try {
               a6.d_2 source = (a6.d_2) form.c;
               // requireNonNull throws before anything is queued if the form has no source.
               Objects.requireNonNull(source);
               CallbackAdapter adapter = new CallbackAdapter(18, source);
               ((a6.k_2) executor).f(adapter);
               NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) form.a)
                     .getSystemService("connectivity")).getActiveNetworkInfo();
               if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                  form.n(request, attempt);
                  return;
               }
               // Offline: hand the request to a retry task
               ConsentRetryTask retryTask = new ConsentRetryTask(attempt, form, request);
               ((a6.k_2) executor).f(retryTask);
            } catch (b6.a_2 e) {
               p5.b_2 listener = (p5.b_2) form.d;
               // The listener gets the next attempt number: attempt 2 is reported as 3, with
               // false.
               attempt++;
               listener.t(request, attempt, false);
            } finally {
               // finally runs the follow-up even after the connected early return or the caught
               // exception.
               action.run();
            }
            return;
         }
      }
   }
}
