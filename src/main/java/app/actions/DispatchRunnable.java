/*
 * Runs one of many unrelated deferred actions through a single Runnable: the constructor stores an
 * integer kind and an untyped target, and run() switches on kind, casts the target to the type
 * that branch expects and performs one action on it. Each kind must be paired with a target of the
 * matching type, because a mismatch only fails, with a ClassCastException, when run() executes.
 * Kind 5 hands off to buildEmojiTypeface, which loads a font, builds a typeface plus metadata from
 * it and reports the outcome to a callback under the loader's lock. Any kind outside 0 to 27 falls
 * to the default branch, which submits a ResponseTask to an executor.
 */
package app.actions;

import ab.d0_2;
import ab.p0_2;
import ab.w_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.Trace;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.r_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;

import app.core.e0_2;

import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;

import app.account.AuthUtils;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

import actions.Action;
import camera.ScannerCamera;
import config.FeatureFlags;
import dialogs.LoadingDialog;
import notice.NoticeLoader;
import app.ads.ProxyOverrideManager;
import scanner.QrScanner;
import app.session.CancelToken;
import app.ui.BaseActivity;
import app.ui.ChatSupportFragment;
import app.ui.OnboardingView2;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); it is final, so one instance always performs the same
     * action each time it runs.
     */
    public final int kind;
    /**
     * Untyped receiver of the action; each branch casts it, so its runtime type must match what
     * the branch for kind expects.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object o) {
        this.kind = kind;
        target = o;
    }

    /**
     * Works on a target cast to r_2: fetches font info via c(), requires its result code to be 0,
     * builds a Typeface and a d0_2 from the font and a mapped buffer, then reports the d0_2
     * through w or the error through v on the callback in field v.
     */
    private final void buildEmojiTypeface() {
        r_2 loader = (r_2) target;
        // Reading v under the same lock used for delivery means a cleared callback makes the whole
        // load skip, with nothing fetched and a() not called.
        synchronized (loader.r) {
            if (loader.v == null) {
                return;
            }
        }
        // Every failure below, including a non-zero result code or a missing buffer or typeface,
        // is thrown inside this try and so reaches the single catch that reports it.
        try {
            m0.i fontInfo = loader.c();
            int resultCode = fontInfo.e;
            if (resultCode == 2) {
                synchronized (loader.r) {
                }
            }
            // Any code other than 0 aborts, for example a result of 1 produces the message ending
            // in "(1)".
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            d0_2 repo;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.o;
                m0.i[] fonts = new m0.i[]{fontInfo};
                a.a_2.e("TypefaceCompat.createFromFontInfo");
                Typeface typeface;
                try {
                    typeface = h0.e_2.a_3.j(context, fonts, 0);
                } finally {
                    // Ends a trace section even when typeface creation throws, so begin and end
                    // calls stay balanced.
                    Trace.endSection();
                }
                MappedByteBuffer buffer = com.bumptech.glide.c_2.F(loader.o, fontInfo.a);
                // Both the mapped font file and the typeface are needed to build the d0_2, so
                // either being null is treated as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = new d0_2(typeface, e0_2.E(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                // Closes the section begun before the context lookup, also on failure, before the
                // result is delivered.
                Trace.endSection();
            }
            // The callback is read again under the lock because it may have been cleared while the
            // font was loading; a null callback means the result is dropped.
            synchronized (loader.r) {
                android.support.v4.media.session.a_2 callback = loader.v;
                if (callback != null) {
                    callback.w(repo);
                }
            }
            // a() is called after both success and failure delivery, so it runs exactly once per
            // completed load attempt.
            loader.a();
        } catch (Throwable error) {
            synchronized (loader.r) {
                android.support.v4.media.session.a_2 callback = loader.v;
                if (callback != null) {
                    callback.v(error);
                }
            }
            loader.a();
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kinds 0 and 7 report the same selector-launch failure through Y, differing only
                // in how the callback is obtained from the target.
                t0.d_2 selectorCallback = ((k_2) target).c();
                ((ab.i) selectorCallback).Y(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 1:
                w_2 prefsWriter = (w_2) target;
                // Locking on the deque keeps it from changing while it is joined, as long as
                // writers lock the same object.
                synchronized ((ArrayDeque) prefsWriter.s) {
                    SharedPreferences.Editor editor = ((SharedPreferences) prefsWriter.p).edit();
                    String key = (String) prefsWriter.q;
                    StringBuilder sb = new StringBuilder();
                    for (String item : (ArrayDeque<String>) prefsWriter.s) {
                        sb.append(item);
                        sb.append((String) prefsWriter.r);
                    }
                    // Each item is followed by the separator in r, so items "a" and "b" with
                    // separator "," are stored as "a,b," under key q.
                    editor.putString(key, sb.toString()).apply();
                }
                return;
            case 2:
                p0_2 intentWatchdog = (p0_2) target;
                // Logs under the FirebaseMessaging tag with the intent's action, then calls
                // d(null) on field b of the target.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentWatchdog.a.getAction() + " finishing.");
                intentWatchdog.b.d(null);
                return;
            case 3:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                return;
            case 4:
                androidx.activity.h_2.a((androidx.activity.h_2) target);
                return;
            case 5:
                buildEmojiTypeface();
                return;
            case 6:
                // delayed pause and stop dispatch
                androidx.lifecycle.e0_2 processOwner = (androidx.lifecycle.e0_2) target;
                u_2 registry = processOwner.t;
                // Pause is dispatched only when p is 0, and q records that it happened so the stop
                // check below may proceed.
                if (processOwner.p == 0) {
                    processOwner.q = true;
                    registry.e(l_2.ON_PAUSE);
                }
                // Stop requires both o being 0 and q already set, so ON_STOP never goes out before
                // ON_PAUSE has; r marks that stop was sent.
                if (processOwner.o == 0 && processOwner.q) {
                    registry.e(l_2.ON_STOP);
                    processOwner.r = true;
                }
                return;
            case 7:
                t0.d_2 providerCallback = ((c1.b_2) target).d();
                ((ab.i) providerCallback).Y(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 8:
                ((Toolbar) target).m();
                return;
            case 9:
                DeviceQrScannerActivity deviceQrScannerActivity = (DeviceQrScannerActivity) target;
                // Resumes scanning only while scanning is enabled, no scan has finished, no result
                // is pending and the activity is neither finishing nor destroyed; otherwise it
                // does nothing.
                if (deviceQrScannerActivity.scanningEnabled && !deviceQrScannerActivity.scanFinished && deviceQrScannerActivity.pendingResult == null && !deviceQrScannerActivity.isFinishing() && !deviceQrScannerActivity.isDestroyed()) {
                    QrScanner qrScanner = deviceQrScannerActivity.scanner;
                    // A null scanner is passed by field name to vd.j_2.k and then a
                    // NullPointerException is thrown.
                    if (qrScanner == null) {
                        vd.j_2.k("scanner");
                        throw null;
                    }
                    // The activity is registered as the scanner's callback before the camera
                    // resumes, so results from the resumed camera reach it; without a camera only
                    // the callback is set.
                    qrScanner.callback = deviceQrScannerActivity;
                    ScannerCamera camera = qrScanner.camera;
                    if (camera != null) {
                        camera.resume();
                        return;
                    }
                    return;
                }
                return;
            case 10:
                ((CancelToken) this.target).cancel();
                return;
            case 11:
                NoticeLoader noticeLoader = NoticeLoader.INSTANCE;
                // Kinds 11 and 12 make the same load call with 4, passing the application context
                // rather than the activity or service itself.
                Context applicationContext = ((BaseActivity) target).getApplicationContext();
                vd.j_2.e(applicationContext, "getApplicationContext(...)");
                NoticeLoader.load(noticeLoader, applicationContext, 4);
                return;
            case 12:
                NoticeLoader noticeLoader2 = NoticeLoader.INSTANCE;
                Context applicationContext2 = ((AppNoticeMessagingService) target).getApplicationContext();
                vd.j_2.e(applicationContext2, "getApplicationContext(...)");
                NoticeLoader.load(noticeLoader2, applicationContext2, 4);
                return;
            case 13:
                ((FeatureFlags) target).refresh();
                return;
            case 14:
                ChatSupportFragment chatSupportFragment = (ChatSupportFragment) target;
                // The file picker is launched only when u() returns true and the chat is ready;
                // otherwise the request is dropped.
                if (chatSupportFragment.u() && chatSupportFragment.chatReady) {
                    chatSupportFragment.pickFileLauncher.a(chatSupportFragment.pickFileInput);
                    return;
                }
                return;
            case 15:
                OnboardingView2 onboardingView = (OnboardingView2) target;
                // Content is updated first so the layout requests on the inner view and on this
                // view measure the new content, and invalidate then redraws it.
                onboardingView.refreshDots();
                onboardingView.pager.requestLayout();
                onboardingView.requestLayout();
                onboardingView.invalidate();
                return;
            case 16:
                LoginActivity loginActivity = (LoginActivity) target;
                String string = loginActivity.getString(R.string.auth_guest_cannot_authorize);
                vd.j_2.e(string, "getString(...)");
                AuthUtils.showMessage(AuthUtils.INSTANCE, (Context) loginActivity, string, null, 28);
                return;
            case 17:
                RecordActivity recordActivity = (RecordActivity) target;
                // The animation becomes INVISIBLE, keeping its space, and the status text shows
                // the empty-record message as VISIBLE.
                recordActivity.getLaAnimation().setVisibility(4);
                recordActivity.getTvStatusMessage().setText(recordActivity.getString(R.string.record_empty));
                recordActivity.getTvStatusMessage().setVisibility(0);
                return;
            case 18:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) target;
                ScrollView scrollView = releaseJournalActivity.scroll;
                // Restores the vertical scroll to scrollPosition; a null scroll view is reported
                // as "scroll" and then throws a NullPointerException.
                if (scrollView != null) {
                    scrollView.scrollTo(0, releaseJournalActivity.scrollPosition);
                    return;
                } else {
                    vd.j_2.k("scroll");
                    throw null;
                }
            case 19:
                LoadingDialog loadingDialog = ((SignupActivity) target).loadingDialog;
                // Closes the signup loading dialog if one exists; a null dialog is ignored.
                if (loadingDialog != null) {
                    loadingDialog.close();
                    return;
                }
                return;
            case 20:
                SplashActivity splashActivity = (SplashActivity) target;
                // Switches the splash screen into its startup-fault look: fixed RGB background,
                // white texts, the feedback button GONE and the fault form button VISIBLE.
                splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                TextView textView = splashActivity.statusText;
                if (textView != null) {
                    textView.setTextColor(-1);
                }
                ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                TextView textView2 = splashActivity.statusText;
                if (textView2 != null) {
                    String string2 = splashActivity.getString(R.string.fault_startup_title);
                    vd.j_2.e(string2, "getString(...)");
                    SpannableString spannableString = new SpannableString(string2);
                    // The whole title is enlarged 1.55 times and made bold; flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannableString.setSpan(new RelativeSizeSpan(1.55f), 0, string2.length(), 33);
                    spannableString.setSpan(new StyleSpan(1), 0, string2.length(), 33);
                    // highlight the contact address inside the title; 16 is its length
                    int emailStart = tg.g_2.y0(string2, "info@app.example", 0, false, 6);
                    // A negative index means the text was not found, so the extra 1.35 size and
                    // bold span are only added when it occurs in the title.
                    if (emailStart >= 0) {
                        int emailEnd = 16 + emailStart;
                        spannableString.setSpan(new RelativeSizeSpan(1.35f), emailStart, emailEnd, 33);
                        spannableString.setSpan(new StyleSpan(1), emailStart, emailEnd, 33);
                    }
                    textView2.setText(spannableString);
                }
                // The status text is shown only after its spans are set; a null view leaves
                // everything else applied.
                View view = splashActivity.statusText;
                if (view != null) {
                    view.setVisibility(0);
                    return;
                }
                return;
            case 21:
                // The flag is set and the callback queued before applyProxyOverride runs, so that
                // call sees the pending callback.
                ProxyOverrideManager.proxyOverrideActive = true;
                ProxyOverrideManager.pendingCallbacks.add((ValueCallback) target);
                ProxyOverrideManager.applyProxyOverride();
                return;
            case 22:
                ((i) this.target).c();
                return;
            case 23:
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 24:
                ((Action) this.target).perform();
                return;
            case 25:
                AlertDialog alertDialog = (AlertDialog) this.target;
                // Dismisses only a showing dialog, and any exception from the check or the dismiss
                // is logged under EmailBindManager instead of propagating.
                try {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("EmailBindManager", "dismiss error: " + e.getMessage());
                    return;
                }
            case 26:
                ((d1.a_2) this.target).w(null);
                return;
            case 27:
                ((CancellationSignal) this.target).cancel();
                return;
            // Any kind not handled above, including negative values, casts target to d0_2 and
            // submits a ResponseTask of kind 26 with it to the executor held in field r.
            default:
                d0_2 repo = (d0_2) this.target;
                b6.c_2 executor = (b6.c_2) repo.r;
                ((a6.k_2) executor).f(new ResponseTask(26, repo));
                return;
        }
    }
}
