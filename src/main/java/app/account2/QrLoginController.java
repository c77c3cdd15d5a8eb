/*
 * Builds and drives the QR login panel of the login screen: a vertical layout with help text, a
 * square frame holding the QR image, and a hidden error line. startLogin loads a fresh code
 * through QrCodeLoadJob. scheduleRetry resumes a cached session by starting a job from
 * androidx.lifecycle.f0_2 and a QrApprovalPoller. The flags destroyed, active, paused and
 * loadingShown guard the entry points. sessionCounter and pollCounter are bumped whenever work is
 * cancelled, and each new job is given the current value. onResume chooses between resuming a
 * still-valid cached session and loading a new code. reset tears everything down once.
 */
package app.account2;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

import app.ads.AppSettings;
import app.ui.LoginAction;

public final class QrLoginController {
    /**
     * Budget for the QR code load started by startLogin. Of the methods here, only reset cancels
     * it.
     */
    public PollBudget currentRequest;
    /**
     * Session that onResume reuses while its deadline lies ahead. reset clears it and restarts
     * polling from its receipt.
     */
    public CachedReceipt pollSession;
    /**
     * Budget for the polling pass started by scheduleRetry. startLogin, resetState and reset
     * cancel it.
     */
    public PollBudget pendingRequest;
    /**
     * Set once by reset. After that, startLogin, onResume, scheduleRetry and reset itself return
     * at once.
     */
    public boolean destroyed;
    public boolean paused;
    public boolean active;
    /**
     * Set by startLogin while a code loads. While set, startLogin and scheduleRetry return early
     * and onResume only restores the spinner.
     */
    public boolean loadingShown;
    public final LoginActivity activity;
    public final LoginAction callback;
    public final int sizePx;
    public final LinearLayout layout;
    public final ImageView qrImage;
    public final FrameLayout frame;
    public final TextView helpText;
    public final TextView errorText;
    public QrDotsLoadingView loadingView;
    public tg.x_2 loginJob;
    public tg.x_2 pollJob;
    /**
     * Bumped by startLogin and reset. startLogin hands the new value to QrCodeLoadJob.
     */
    public int sessionCounter;
    /**
     * Bumped whenever polling is cancelled or restarted. scheduleRetry hands the new value to
     * QrApprovalPoller.
     */
    public int pollCounter;
    public boolean expired;

    public QrLoginController(LoginActivity activity, LoginAction callback) {
        this.activity = activity;
        this.callback = callback;
        LinearLayout linearLayout = new LinearLayout(activity);
        // Orientation 1 is vertical and gravity 17 is centre.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(17);
        linearLayout.setPadding(dp(24), 0, dp(24), 0);
        this.layout = linearLayout;
        Math.min(activity.getResources().getDisplayMetrics().widthPixels / 1920.0f,
                activity.getResources().getDisplayMetrics().heightPixels / 1080.0f);
        // The frame is a fixed 260 dp square. At density 2.0, for example, that is 520 px each
        // way.
        this.sizePx = dp(260);
        ImageView imageView = new ImageView(activity);
        imageView.setContentDescription(activity.getString(R.string.auth_qr_tab));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // -1 is opaque white, giving the code a white background with rounded corners.
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(dp(10));
        imageView.setBackground(gradientDrawable);
        imageView.setClipToOutline(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.qrImage = imageView;
        this.frame = new FrameLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText(R.string.auth_qr_help);
        textView.setGravity(17);
        textView.setTextSize(17.0f);
        textView.setTextColor(-1);
        this.helpText = textView;
        TextView textView2 = new TextView(activity);
        textView2.setGravity(17);
        textView2.setTextSize(16.0f);
        textView2.setTextColor(-1);
        textView2.setPadding(0, dp(12), 0, dp(12));
        // 8 is GONE, so the error line takes no space until made visible. Live region 1 is polite.
        textView2.setVisibility(8);
        textView2.setAccessibilityLiveRegion(1);
        this.errorText = textView2;
        this.layout.addView(this.helpText, new LinearLayout.LayoutParams(-1, -2));
        this.frame.addView(this.qrImage, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.sizePx, this.sizePx);
        params.topMargin = dp(20);
        this.layout.addView(this.frame, params);
        this.layout.addView(this.errorText, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Swaps the help text for the given string resource, removes the spinner and hides the error
     * line.
     */
    public static final void showMessage(QrLoginController qrLoginController, int i) {
        qrLoginController.removeLoadingView();
        qrLoginController.errorText.setVisibility(8);
        qrLoginController.helpText.setText(i);
    }

    /**
     * Launches AuthCoroutine with the repository client, the stored API URL (empty if unset) and a
     * payload holding only the receipt's poll_secret. A missing poll_secret throws JSONException,
     * which is rethrown unchecked.
     */
    public final void startPolling(JSONObject receipt) {
        try {
            AppHelper helper = ApiClient.util;
            LoginActivity activity = this.activity;
            ApiClient apiClient = helper.getRepository(activity);
            String apiUrl = AppSettings.getPrefString(activity, "api_url");
            if (apiUrl == null) {
                apiUrl = "";
            }
            JSONObject payload = new JSONObject().put("poll_secret", receipt.getString("poll_secret"));
            ah.e_2 dispatcher = tg.c0_2.a;
            tg.u_2.n(tg.u_2.a(ah.d_2.q), null, new AuthCoroutine(apiClient, apiUrl, payload, null, 2), 3);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Runs only once, because destroyed is set before any teardown.
     */
    public final void reset() {
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;
        this.active = false;
        removeLoadingView();
        PollBudget budget = this.currentRequest;
        if (budget != null) {
            budget.cancel();
        }
        this.currentRequest = null;
        PollBudget budget2 = this.pendingRequest;
        if (budget2 != null) {
            budget2.cancel();
        }
        this.pendingRequest = null;
        tg.b1_2 job = this.loginJob;
        if (job != null) {
            job.a(null);
        }
        this.loginJob = null;
        // Both counters move, so any QR load or poll started earlier holds an outdated number.
        this.sessionCounter++;
        this.pollCounter++;
        tg.b1_2 job2 = this.pollJob;
        if (job2 != null) {
            job2.a(null);
        }
        this.pollJob = null;
        CachedReceipt session = this.pollSession;
        this.pollSession = null;
        // Polling from the cached receipt is restarted unless there was no session or it is marked
        // expired. The session is detached first either way.
        if (session == null || this.expired) {
            return;
        }
        startPolling(session.receipt);
    }

    /**
     * Converts dp to pixels and truncates. For example, 24 dp at density 2.75 gives 66 px.
     */
    public final int dp(int i) {
        return (int) (i * this.activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Stops the spinner, the login job and polling, but leaves destroyed, currentRequest and
     * sessionCounter alone, so a later onResume can start again. pollCounter moves so the
     * cancelled poll's number is outdated.
     */
    public final void resetState() {
        this.active = false;
        removeLoadingView();
        tg.b1_2 job = this.loginJob;
        if (job != null) {
            job.a(null);
        }
        this.loginJob = null;
        PollBudget budget = this.pendingRequest;
        if (budget != null) {
            budget.cancel();
        }
        this.pendingRequest = null;
        this.pollCounter++;
        tg.b1_2 job2 = this.pollJob;
        if (job2 != null) {
            job2.a(null);
        }
        this.pollJob = null;
    }

    public final void removeLoadingView() {
        QrDotsLoadingView qrDotsLoadingView = this.loadingView;
        if (qrDotsLoadingView != null) {
            this.frame.removeView(qrDotsLoadingView);
        }
        this.loadingView = null;
    }

    /**
     * The new session number is kept in i before any cancelling. It is passed with the current
     * cached session and a fresh budget to QrCodeLoadJob, launched through
     * androidx.lifecycle.m0_2.b(owner).
     */
    public final void startLogin() {
        if (this.destroyed || !this.active || this.loadingShown || this.paused) {
            return;
        }
        CachedReceipt session = this.pollSession;
        int i = this.sessionCounter + 1;
        this.sessionCounter = i;
        this.loadingShown = true;
        tg.b1_2 job = this.loginJob;
        if (job != null) {
            job.a(null);
        }
        this.loginJob = null;
        PollBudget budget = this.pendingRequest;
        if (budget != null) {
            budget.cancel();
        }
        this.pendingRequest = null;
        this.pollCounter++;
        tg.b1_2 job2 = this.pollJob;
        if (job2 != null) {
            job2.a(null);
        }
        this.pollJob = null;
        this.errorText.setVisibility(8);
        this.helpText.setText(R.string.auth_qr_help);
        // Clearing the image and restoring the help text keeps an old code and old error off
        // screen while the new one loads.
        this.qrImage.setImageDrawable(null);
        // The spinner appears because loadingShown was just set and active was checked on entry.
        showLoadingView();
        PollBudget budget2 = new PollBudget(0L, 3);
        this.currentRequest = budget2;
        LoginActivity owner = this.activity;
        tg.u_2.n(androidx.lifecycle.m0_2.b(owner), null, new QrCodeLoadJob(this, session, i, budget2, null), 3);
    }

    /**
     * Marks the panel active first. A load in flight only gets its spinner back, and a paused
     * panel does nothing more. A cached session still before its deadline resumes through
     * scheduleRetry; otherwise a new code is loaded.
     */
    public final void onResume() {
        if (this.destroyed) {
            return;
        }
        this.active = true;
        if (this.loadingShown) {
            showLoadingView();
            return;
        }
        if (this.paused) {
            return;
        }
        CachedReceipt session = this.pollSession;
        // For example, a deadline of 90000 with elapsedRealtime at 60000 resumes the session. At
        // 90000 or later, a new code is loaded.
        if (session != null && SystemClock.elapsedRealtime() < session.deadline) {
            scheduleRetry(session);
        } else {
            startLogin();
        }
    }

    public final void showLoadingView() {
        // These guards keep at most one spinner in the frame and show it only while active and
        // loading.
        if (this.loadingView != null || !this.active || !this.loadingShown) {
            return;
        }
        QrDotsLoadingView qrDotsLoadingView = new QrDotsLoadingView(this.activity, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(36), dp(36), 17);
        this.frame.addView(qrDotsLoadingView, params);
        this.loadingView = qrDotsLoadingView;
    }

    public final void scheduleRetry(CachedReceipt session) {
        // A session that is no longer the cached one is ignored, so an outdated retry cannot start
        // polling.
        if (this.destroyed || !this.active || this.loadingShown || this.paused || this.pollSession != session) {
            return;
        }
        tg.b1_2 job = this.pollJob;
        // Already polling for this session.
        if (job != null && job.b()) {
            return;
        }
        tg.b1_2 job2 = this.loginJob;
        if (job2 != null) {
            job2.a(null);
        }
        LoginActivity owner = this.activity;
        // The previous login job is cancelled and replaced. Then pollCounter is bumped, and the
        // new number goes to QrApprovalPoller along with a fresh budget.
        this.loginJob = tg.u_2.n(androidx.lifecycle.m0_2.b(owner), null, new androidx.lifecycle.f0_2(session, this, null, 10), 3);
        int i = this.pollCounter + 1;
        this.pollCounter = i;
        this.pendingRequest = new PollBudget(0L, 3);
        this.pollJob = tg.u_2.n(androidx.lifecycle.m0_2.b(owner), null, new QrApprovalPoller(this, i, session, null), 3);
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
