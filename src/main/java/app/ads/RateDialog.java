/*
 * Shows a non-cancelable rating dialog for the user id stored when it was built, backed by the
 * store from VpnStateHolder.cooldownInstance. show needs a live activity, an unchanged stored id
 * and approval from rateClient.a; a star pick updates the label and goes to submitRating, which
 * takes one rating per dialog and posts a DeferredTask to the main thread.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import app.account.ClickHandler;
import app.account.DismissAction;
import app.tasks.UiTaskRunnable;

import com.google.android.gms.internal.ads.g20;

import org.pelletix.android.client.R;

public final class RateDialog extends Dialog implements RatingBar.OnRatingBarChangeListener {
    public final Activity activity;
    public final boolean allowRetry;
    public final String userId;
    public final g20 rateClient;
    public final TextView ratingValueText;
    public boolean shown;
    public boolean ratingSubmitted;

    public RateDialog(Activity activity, boolean allowRetry) {
        super(activity);
        this.activity = activity;
        this.allowRetry = allowRetry;
        String storedUserId = AppSettings.getPrefString(activity, "userid");
        // A missing stored id becomes an empty string, so the userId field is never null.
        this.userId = storedUserId == null ? "" : storedUserId;
        this.rateClient = VpnStateHolder.cooldownInstance.getCooldownStore(activity);

        this.requestWindowFeature(1);
        this.setContentView(R.layout.rate_dialog);
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(2);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.55f;
            window.setAttributes(params);
        }

        Context app = activity.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("redgatev2ray", 0);
        // A value of -1 marks that no rating was saved, and then a fixed "⭐ 4.6" is shown;
        // otherwise a saved 4.0, for example, shows as "⭐ 4.0".
        float lastRating = sp.getFloat("user_rating", -1f);
        String ratingToShow = lastRating >= 0 ? String.format("⭐ %.1f", lastRating) : "⭐ 4.6";
        TextView ratingCurrentText = (TextView) this.findViewById(R.id.txtRateSub);
        ratingCurrentText.setText(activity.getString(R.string.rating_current_score, ratingToShow));
        View ratingValueView = this.findViewById(R.id.txtRatingValue);
        this.ratingValueText = (TextView) ratingValueView;
        RatingBar ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);
        this.findViewById(R.id.txtaskmeltr).setOnClickListener(new ClickHandler(8, this));
        this.setCancelable(false);
        this.setOnDismissListener(new DismissAction(2, this));
    }

    @Override
    public void show() {
        // The id is read again so that a dialog built for one account is not shown after a
        // different user id has been stored.
        if (!activity.isFinishing() && !activity.isDestroyed() && java.util.Objects.equals(AppSettings.getPrefString(activity, "userid"), userId) && rateClient.a(PromptType.RATING, userId, allowRetry)) {
            try {
                super.show();
                // The shown flag makes the count of 1 reach rateClient.f only on the first
                // successful show of this instance.
                if (!shown) { shown = true; rateClient.f(PromptType.RATING, userId, 1); }
            } catch (Exception e) {
                // A failing show is reported through rateClient.d and logged instead of
                // propagating.
                rateClient.d(PromptType.RATING, userId);
                Log.w("RateDialog", "Unable to present rating", e);
            }
        }
    }

    public final void submitRating(int rating) {
        if (ratingSubmitted) return;
        ratingSubmitted = true;
        // A 5-star rating sends 15 to rateClient.f and any other value sends 7; a rating of 0 runs
        // the task at once, while others wait 400 ms.
        int increment = rating == 5 ? 15 : 7;
        rateClient.f(PromptType.RATING, userId, increment);
        long delay = rating == 0 ? 0L : 400L;
        new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(this, rating, 6), delay);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
        // Ignores programmatic changes and values below 1; the ratingSubmitted check keeps the
        // label unchanged once a rating has gone in.
        if (!fromUser || ratingValue < 1) return;
        if (ratingSubmitted) return;
        // Truncates, so 3.5 stars counts as 3.
        int starsRounded = (int) ratingValue;
        ratingValueText.setText(activity.getString(R.string.rating_you_selected, starsRounded));
        submitRating(starsRounded);
    }
}
