/*
 * Shows a non-cancelable star-rating dialog tied to the stored user id. The constructor builds a
 * dimmed window with no title, shows the saved rating or a default score, and wires up the rating
 * bar, a click view and a dismiss handler. show() displays the dialog only when the activity is
 * alive, the stored user id is unchanged and the repository check passes. Picking a rating is
 * recorded once through the repository, and a deferred follow-up is then posted on the main
 * thread.
 */
package app.core;

import app.ads.AppSettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.internal.ads.h20;

import app.account2.DismissHandler;
import app.tasks.DeferredTask;
import app.ui.ViewClickListener;
import kotlin.jvm.internal.Intrinsics;

import org.pelletix.android.client.R;

public final class RateDialog extends Dialog implements RatingBar.OnRatingBarChangeListener {

    public final Activity activity;
    public final String userId;
    public final h20 rateRepository;
    public final TextView ratingValueView;

    /** Passed to the cooldown check before the dialog is shown. */
    public final boolean downstream;
    /**
     * Set on the first submission and never reset, so later rating changes in the same dialog are
     * ignored.
     */
    public boolean ratingSubmitted;
    /**
     * Makes sure the repository hears about a successful display only once per dialog instance,
     * even if show() is called again.
     */
    public boolean shown;

    public RateDialog(Activity activity, boolean downstream) {
        super(activity);
        this.activity = activity;
        this.downstream = downstream;

        String userId = AppSettings.getPrefString(activity, "userid");
        // A missing preference becomes "", which never equals the null that show() reads later, so
        // the dialog stays hidden for a user with no stored id.
        this.userId = userId != null ? userId : "";

        this.rateRepository = VpnSessionManager.fallbackInstance.getPromptCooldowns(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.55f;
            window.setAttributes(params);
        }

        Context appContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
        SharedPreferences prefs = appContext.getSharedPreferences("redgatev2ray", 0);
        // -1 means no rating has been saved. Any value of 0 or more is shown to one decimal, so
        // 4.25 becomes "⭐ 4.3" in an English locale.
        float storedRating = prefs.getFloat("user_rating", -1f);

        String ratingText;
        if (storedRating >= 0f) {
           ratingText = String.format("⭐ %.1f", storedRating);
        } else {
            ratingText = "⭐ 4.6";
        }

        String subText = activity.getString(R.string.rating_current_score, ratingText);
        ((TextView) findViewById(R.ViewIds.txtRateSub)).setText(subText);

        View ratingValueView = findViewById(R.ViewIds.txtRatingValue);
        Intrinsics.checkNotNullExpressionValue(ratingValueView, "findViewById(...)");
        this.ratingValueView = (TextView) ratingValueView;

        RatingBar ratingBar = (RatingBar) findViewById(R.ViewIds.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);

        findViewById(R.ViewIds.txtaskmeltr).setOnClickListener(new ViewClickListener(7, this));

        setCancelable(false);
        setOnDismissListener(new DismissHandler(2, this));
    }

    public final void submitRating(int rating) {
        if (ratingSubmitted) {
            return;
        }
        ratingSubmitted = true;
        h20 repository = this.rateRepository;

        String userId = this.userId;
        Intrinsics.checkNotNullParameter(userId, "userId");
        // A five-star rating passes 15 to repository.f, and any other rating passes 7.
        int cooldownDays = rating == 5 ? 15 : 7;

        repository.f(FeedbackType.RATING, userId, cooldownDays);

        // A zero rating runs the follow-up at once, and any other rating waits 400 ms on the main
        // looper.
        long delayMs = rating == 0 ? 0L : 400L;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DeferredTask(this, rating, 6), delayMs);
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only changes made by the user of at least one star count, and the float is truncated, so
        // 3.5 becomes 3.
        if (fromUser && !(rating < 1.0f) && !ratingSubmitted) {
            int ratingInt = (int) rating;
            String text = activity.getString(R.string.rating_you_selected, ratingInt);
            TextView view = this.ratingValueView;
            view.setText(text);
            submitRating(ratingInt);
        }
    }

    @Override
    public void show() {
        // A dialog cannot be shown for a finishing or destroyed activity, so this case returns
        // silently.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        String savedUserId = AppSettings.getPrefString(activity, "userid");
        // Skips the prompt if a different user id was stored after this dialog was built.
        if (!Intrinsics.areEqual(savedUserId, this.userId)) {
            return;
        }

        h20 rateRepository = this.rateRepository;
        String userId = this.userId;
        FeedbackType type = FeedbackType.RATING;
        boolean allowed = rateRepository.a(type, userId, downstream);

        if (allowed) {
            try {
                super.show();
                if (!shown) {
                    shown = true;
                    rateRepository.f(type, userId, 1);
                }
            } catch (Exception e) {
                rateRepository.d(type, userId);
                String tag = "RateDialog";
                Log.w(tag, "Unable to present rating", e);
            }
        }
    }
}
