/*
 * Builds and drives the QR or device-code sign-in panel: a hint, a frame with the QR image (plus a
 * code text in device-code mode) and an error line, stacked vertically. onResume starts or
 * restarts the work and dispose ends it for good. refresh requests a new code through
 * DeviceCodeFlow, and pollSession starts an f0_2 (kind 10) job and a LoginPollingCoroutine job
 * for the current session. requestCount and generation are bumped whenever work is replaced, and
 * each launched coroutine gets the value current at launch. The flags disposed, active, refreshing
 * and paused gate every entry point, and dispose sends a cancel for an unfinished login.
 */
package app.account;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AppSettings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.galmevex.android.client.ui.LoginActivity;
import org.pelletix.android.client.R;

public final class QrLoginViewController {
    public QrDotsLoadingView loadingView;
    /**
     * Null until a code is obtained, and dispose clears it. onResume compares its deadline with
     * elapsedRealtime to choose between polling and refreshing.
     */
    public CachedReceipt currentSession;
    public wg.x_2 sessionJob;
    public wg.x_2 pollJob;
    public QrRequestBudget expiryTimer;
    public QrRequestBudget refreshTimer;
    /**
     * True while a refresh is in flight; refresh and pollSession both return early while it is
     * set, and showLoading only adds the loading view while it is set.
     */
    public boolean refreshing;
    public boolean active;
    public boolean disposed;
    public boolean paused;
    /**
     * When true at dispose, no cancel request is sent for the session.
     */
    public boolean loginCompleted;
    /**
     * Incremented for each refresh and once more by dispose; refresh passes the new value to
     * DeviceCodeFlow as its request id.
     */
    public int requestCount;
    /**
     * Incremented by resetSession, refresh, dispose and pollSession; pollSession hands the new
     * value to LoginPollingCoroutine.
     */
    public int generation;
    public final LoginActivity activity;
    public final boolean deviceCodeMode;
    public final wd.a_2 onSessionReady;
    public final LinearLayout rootLayout;
    public final int qrSize;
    public final ImageView qrImage;
    public final TextView codeText;
    public final FrameLayout qrFrame;
    public final TextView hintText;
    public final TextView errorText;

    public QrLoginViewController(final LoginActivity activity, boolean deviceCodeMode, final wd.a_2 onSessionReady) {
        this.activity = activity;
        this.deviceCodeMode = deviceCodeMode;
        this.onSessionReady = onSessionReady;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(17);
        layout.setPadding(this.dp(24), 0, this.dp(24), 0);
        this.rootLayout = layout;
        Math.min(activity.getResources().getDisplayMetrics().widthPixels / 1920.0F,
                activity.getResources().getDisplayMetrics().heightPixels / 1080.0F);
        this.qrSize = this.dp(260);
        ImageView imageView = new ImageView(activity);
        imageView.setContentDescription(activity.getString(R.string.auth_qr_tab));
        GradientDrawable background = new GradientDrawable();
        // -1 is opaque white, so the QR sits on a white card with 10dp rounded corners, which
        // clipToOutline also applies to the image.
        background.setColor(-1);
        background.setCornerRadius(this.dp(10));
        imageView.setBackground(background);
        imageView.setClipToOutline(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.qrImage = imageView;
        TextView codeView = new TextView(activity);
        codeView.setGravity(17);
        codeView.setTextSize(32.0F);
        codeView.setTypeface(Typeface.MONOSPACE);
        // -16777216 is opaque black; text direction 3 forces left-to-right so the code reads in
        // order even under a right-to-left locale.
        codeView.setTextColor(-16777216);
        codeView.setTextDirection(3);
        this.codeText = codeView;
        this.qrFrame = new FrameLayout(activity);
        TextView hintView = new TextView(activity);
        hintView.setText(deviceCodeMode ? R.string.auth_device_code_display_hint : R.string.auth_qr_help);
        hintView.setGravity(17);
        hintView.setTextSize(17.0F);
        hintView.setTextColor(-1);
        this.hintText = hintView;
        TextView errorView = new TextView(activity);
        errorView.setGravity(17);
        errorView.setTextSize(16.0F);
        errorView.setTextColor(-1);
        errorView.setPadding(0, this.dp(12), 0, this.dp(12));
        // The error line starts gone (8) and is a polite live region (1), so accessibility
        // services announce text set on it later.
        errorView.setVisibility(8);
        errorView.setAccessibilityLiveRegion(1);
        this.errorText = errorView;
        this.rootLayout.addView(this.hintText, new LinearLayout.LayoutParams(-1, -2));
        this.qrFrame.addView(this.qrImage, new FrameLayout.LayoutParams(-1, -1));
        if (deviceCodeMode) {
            // In device-code mode the QR image is hidden from accessibility (2) and the code text
            // is laid over it in the same frame.
            this.qrImage.setImportantForAccessibility(2);
            this.qrFrame.addView(this.codeText, new FrameLayout.LayoutParams(-1, -1));
        }
        // The frame is qrSize square for QR, but only 78dp tall in device-code mode, where it
        // holds a single line of code text.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(this.qrSize, deviceCodeMode ? this.dp(78) : this.qrSize);
        frameParams.topMargin = this.dp(20);
        this.rootLayout.addView(this.qrFrame, frameParams);
        this.rootLayout.addView(this.errorText, new LinearLayout.LayoutParams(-1, -2));
    }

    public static final void showHint(QrLoginViewController controller, int textRes) {
        // Removes the loading view and hides the error before the new hint is set, so neither is
        // left over beside the hint.
        controller.removeLoadingView();
        controller.errorText.setVisibility(8);
        controller.hintText.setText(textRes);
    }

    public final void cancelQrLogin(final JSONObject receipt) {
        try {
            final LoginActivity companion = this.activity;
            final AuthClient store = AuthClient.getInstance(companion);
            final String text = AppSettings.getPrefString(companion, "api_url");
            final String apiUrl = (text == null) ? "" : text;
            // Only the receipt's poll_secret is sent; getString throws when it is absent, and the
            // catch rethrows that.
            final JSONObject put = new JSONObject().put("poll_secret", receipt.getString("poll_secret"));
            final dh.e_2 dispatchers = wg.c0_2.a;
            // Launched through wg.u_2.b(dh.d_2.q) rather than from the activity like the other
            // jobs, with an AuthCoroutine carrying the client, URL and body and a last argument of
            // 2.
            wg.u_2.o(wg.u_2.b(dh.d_2.q), null, new AuthCoroutine(store, apiUrl, put, null, 2), 3);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final int dp(int n) {
        // Truncates density times n; with density 2.75, dp(24) is 66 and dp(10) is 27.
        return (int) (this.activity.getResources().getDisplayMetrics().density * n);
    }

    public final void resetSession() {
        // Unlike refresh, leaves requestCount and the refresh timer alone and sets active false,
        // so refresh, showLoading and pollSession do nothing until onResume sets it again.
        this.active = false;
        this.removeLoadingView();
        final wg.b1_2 pollJob = this.pollJob;
        if (pollJob != null) {
            pollJob.a(null);
        }
        this.pollJob = null;
        final QrRequestBudget expiryTimer = this.expiryTimer;
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
        this.expiryTimer = null;
        ++this.generation;
        final wg.b1_2 sessionJob = this.sessionJob;
        if (sessionJob != null) {
            sessionJob.a(null);
        }
        this.sessionJob = null;
    }

    public final void removeLoadingView() {
        final QrDotsLoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            this.qrFrame.removeView(loadingView);
        }
        this.loadingView = null;
    }

    public final void refresh() {
        // A refresh is ignored after dispose, while inactive or paused, and while one is already
        // running.
        if (this.disposed || !this.active || this.refreshing || this.paused) {
            return;
        }
        final CachedReceipt currentSession = this.currentSession;
        final int requestId = this.requestCount + 1;
        this.requestCount = requestId;
        this.refreshing = true;
        // Before any UI reset, this cancels the current poll job, expiry timer and session job and
        // bumps generation, the same teardown resetSession does.
        final wg.b1_2 pollJob = this.pollJob;
        if (pollJob != null) {
            pollJob.a(null);
        }
        this.pollJob = null;
        final QrRequestBudget expiryTimer = this.expiryTimer;
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
        this.expiryTimer = null;
        ++this.generation;
        final wg.b1_2 sessionJob = this.sessionJob;
        if (sessionJob != null) {
            sessionJob.a(null);
        }
        this.sessionJob = null;
        this.errorText.setVisibility(8);
        this.hintText.setText(this.deviceCodeMode ? R.string.auth_device_code_display_hint : R.string.auth_qr_help);
        this.qrImage.setImageDrawable(null);
        this.codeText.setText("");
        this.showLoading();
        // The new refresh timer is stored so dispose can cancel it.
        final QrRequestBudget refreshTimer = this.refreshTimer = new QrRequestBudget(0L, 3);
        wg.u_2.o(androidx.lifecycle.k0.b(this.activity), null, (Function2<Object, Object, Object>) (scope, continuation) ->
                new DeviceCodeFlow(this, currentSession, requestId, refreshTimer).run((Continuation<? super kotlin.Unit>) continuation), 3);
    }

    public final void onResume() {
        if (this.disposed) {
            return;
        }
        this.active = true;
        // A refresh still in flight only gets its loading view back, which resetSession removes.
        if (this.refreshing) {
            this.showLoading();
            return;
        }
        if (this.paused) {
            return;
        }
        final CachedReceipt currentSession = this.currentSession;
        // Refreshes when there is no session or elapsedRealtime has reached its deadline. For
        // example, a deadline of 120000 at clock 120000 refreshes, while at 119999 it polls.
        if (currentSession == null || SystemClock.elapsedRealtime() >= currentSession.deadline) {
            this.refresh();
            return;
        }
        this.pollSession(currentSession);
    }

    public final void dispose() {
        // A second dispose returns at once, so the cancel request is sent at most once.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.active = false;
        this.removeLoadingView();
        final QrRequestBudget refreshTimer = this.refreshTimer;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        this.refreshTimer = null;
        final QrRequestBudget expiryTimer = this.expiryTimer;
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
        this.expiryTimer = null;
        final wg.b1_2 pollJob = this.pollJob;
        if (pollJob != null) {
            pollJob.a(null);
        }
        this.pollJob = null;
        // Bumping requestCount and generation means neither equals the value handed to coroutines
        // already launched.
        ++this.requestCount;
        ++this.generation;
        final wg.b1_2 sessionJob = this.sessionJob;
        if (sessionJob != null) {
            sessionJob.a(null);
        }
        this.sessionJob = null;
        final CachedReceipt currentSession = this.currentSession;
        this.currentSession = null;
        // The session is cleared before the cancel so no later call sees it; the cancel is skipped
        // after a completed login.
        if (currentSession != null && !this.loginCompleted) {
            final JSONObject receipt = currentSession.receipt;
            this.cancelQrLogin(receipt);
        }
    }

    public final void showLoading() {
        if (this.loadingView != null || !this.active || !this.refreshing) {
            return;
        }
        final QrDotsLoadingView view = new QrDotsLoadingView(this.activity, null);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.dp(36), this.dp(36), 17);
        this.qrFrame.addView(view, layoutParams);
        this.loadingView = view;
    }

    public final void pollSession(final CachedReceipt currentSession) {
        // The identity check drops calls for a session that has since been replaced.
        if (this.disposed || !this.active || this.refreshing || this.paused || this.currentSession != currentSession) {
            return;
        }
        final wg.b1_2 sessionJob = this.sessionJob;
        // An active session job means polling already runs for this session, so nothing new is
        // started.
        if (sessionJob != null && sessionJob.b()) {
            return;
        }
        final wg.b1_2 pollJob = this.pollJob;
        if (pollJob != null) {
            pollJob.a(null);
        }
        final LoginActivity activity = this.activity;
        this.pollJob = wg.u_2.o(androidx.lifecycle.k0.b(activity), null, new androidx.lifecycle.f0_2(currentSession, this, null, 10), 3);
        // Generation is bumped after the poll job starts but before the session job, and only the
        // session job receives the new value.
        final int generation = this.generation + 1;
        this.generation = generation;
        this.expiryTimer = new QrRequestBudget(0L, 3);
        this.sessionJob = wg.u_2.o(androidx.lifecycle.k0.b(activity), null, new LoginPollingCoroutine(this, generation, currentSession), 3);
    }

    /**
     * The QR image DeviceCodeFlow shows in QR mode: the verification URL (which carries the code)
     * as a qrSize square, black modules on white.
     */
    public final Bitmap renderQrCode(String url, String code) throws com.google.zxing.WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, this.qrSize, this.qrSize);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? -16777216 : -1;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
