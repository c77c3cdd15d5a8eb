package app.task;

import android.app.AlertDialog;
import android.app.Dialog;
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
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import app.task.k_2;
import app.account.DeviceAuthHelper;
import app.action.ActionBlock;
import app.ads.ProxyManager;
import app.dialog.LoadingDialogHolder;
import app.executor.TaskHolder;
import app.jobs.TaskState;
import app.notice.NoticeManager;
import app.relay.ProxyPortValidator;
import app.scheduler.TaskExecutor;
import app.ui.BaseActivity;
import app.ui.DrawerLayoutAdjuster;
import app.ui.OnboardingView;
import app.ui.SupportChatDialog;
import credentials.BillingAndLocationTask;
import net.jalvovia.NetworkGuard;
import y9.w_2;
import za.c0_2;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

// Performs one of several small deferred actions on its target; kind selects the action.
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Nothing is checked here; run() casts target to the type its kind expects, so a mismatched
     * pair throws ClassCastException only when the action runs.
     */
    public ActionRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    // Writes the queued items, each followed by the separator, to the shared preferences.
    private final void persistQueue() {
        e4.a_2 queue = (e4.a_2) this.target;
        synchronized ((ArrayDeque) queue.r) {
            SharedPreferences.Editor editor = ((SharedPreferences) queue.p).edit();
            String key = (String) queue.t;
            StringBuilder sb = new StringBuilder();
            for (String item : (ArrayDeque<String>) queue.r) {
                sb.append(item);
                sb.append((String) queue.q);
            }
            // apply() writes to disk asynchronously, so a reader right after this call may still
            // see the old file contents.
            editor.putString(key, sb.toString()).apply();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 5 send the same message with code 3 and differ only in which accessor
            // supplies the receiver.
            case 0:
                ((q1.h_2) ((k_2) this.target).c()).b(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                break;
            case 1:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                break;
            case 2:
                androidx.activity.h_2.a((androidx.activity.h_2) this.target);
                break;
            case 3:
                // Builds the emoji metadata from the fetched font and reports it to the loader's callback.
                FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) this.target;
                // Returns early when the callback field is already null, which skips the font
                // fetch entirely.
                synchronized (loader.r) {
                    if (loader.v == null) {
                        return;
                    }
                }
                try {
                    m0.i fontInfo = loader.c();
                    int resultCode = fontInfo.e;
                    if (resultCode == 2) {
                        synchronized (loader.r) {
                        }
                    }
                    // Any non-zero result is thrown and ends up in the catch below, so it reaches
                    // the callback's error path rather than escaping run().
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    za.s_2 metadataRepo;
                    try {
                        int traceId = l0.h_2.a;
                        // The outer section opened here is closed by the finally block; the inner
                        // sections close in their own catch blocks before rethrowing, so every
                        // begin has exactly one end.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        zh.a_2 fontProviderHelper = loader.q;
                        Context context = loader.o;
                        fontProviderHelper.getClass();
                        m0.i[] fonts = {fontInfo};
                        w7.d_2 typefaceImpl = h0.e_2.a;
                        u7.a_2.d("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = h0.e_2.a.g(context, fonts, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        MappedByteBuffer buffer = w_2.t(loader.o, fontInfo.a);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new za.s_2(typeface, w7.d_2.Q(buffer));
                        } catch (Throwable th) {
                            int traceIdOnError = l0.h_2.a;
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                    } finally {
                        int traceIdOnExit = l0.h_2.a;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was being built; a null callback drops the result.
                    synchronized (loader.r) {
                        v9.b_2 callback = loader.v;
                        if (callback != null) {
                            callback.y(metadataRepo);
                        }
                    }
                    // loader.b() runs after both success and failure.
                    loader.b();
                    return;
                } catch (Throwable th2) {
                    synchronized (loader.r) {
                        v9.b_2 callback = loader.v;
                        if (callback != null) {
                            callback.x(th2);
                        }
                    }
                    loader.b();
                    return;
                }
            case 4:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = owner.t;
                // ON_STOP is sent only after q has been set, so within this block a stop never
                // comes before the pause.
                if (owner.p == 0) {
                    owner.q = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.o == 0 && owner.q) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.r = true;
                }
                break;
            case 5:
                ((q1.h_2) ((c1.b_2) this.target).d()).b(new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                break;
            case 6:
                ((Toolbar) this.target).m();
                break;
            case 7:
                DeviceQrScannerActivity deviceQrScannerActivity = (DeviceQrScannerActivity) this.target;
                // The camera preview is restarted only while the activity is resumed, not paused
                // by the scan, without a dialog, and neither finishing nor destroyed.
                if (deviceQrScannerActivity.resumed && !deviceQrScannerActivity.scanPaused && deviceQrScannerActivity.dialog == null && !deviceQrScannerActivity.isFinishing() && !deviceQrScannerActivity.isDestroyed()) {
                    dh.b_2 scannerView = deviceQrScannerActivity.scannerView;
                    scannerView.I = deviceQrScannerActivity;
                    ch.d_2 cameraPreview = scannerView.p;
                    if (cameraPreview != null) {
                        cameraPreview.d();
                    }
                }
                break;
            case 8:
                NetworkGuard networkGuard = (NetworkGuard) this.target;
                // The offline flag is set before the connection is taken. getAndSet(null) hands
                // the connection to one caller only, so it is disconnected at most once.
                networkGuard.offline.set(true);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) networkGuard.lastError.getAndSet(null);
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                break;
            case 9:
                BaseActivity baseActivity = (BaseActivity) this.target;
                NoticeManager noticeManager = NoticeManager.INSTANCE;
                Context applicationContext = baseActivity.getApplicationContext();
                NoticeManager.refreshNotices$default(noticeManager, applicationContext, 4);
                break;
            case 10:
                AppNoticeMessagingService appNoticeMessagingService = (AppNoticeMessagingService) this.target;
                int noFlags = AppNoticeMessagingService.NO_FLAGS;
                NoticeManager noticeManager2 = NoticeManager.INSTANCE;
                Context applicationContext2 = appNoticeMessagingService.getApplicationContext();
                NoticeManager.refreshNotices$default(noticeManager2, applicationContext2, 4);
                break;
            case 11:
                ((ProxyPortValidator) this.target).validatePort();
                break;
            case 12:
                ((DrawerLayoutAdjuster) this.target).updateLayout();
                break;
            case 13:
                SupportChatDialog supportChatDialog = (SupportChatDialog) this.target;
                if (supportChatDialog.isUsable() && supportChatDialog.chatActive) {
                    // The file chooser opens only when the dialog is usable and the chat is still
                    // active.
                    supportChatDialog.fileChooserLauncher.a(supportChatDialog.acceptType);
                }
                break;
            case 14:
                OnboardingView onboardingView = (OnboardingView) this.target;
                onboardingView.updateIndicators();
                onboardingView.indicatorRow.requestLayout();
                onboardingView.requestLayout();
                onboardingView.invalidate();
                break;
            case 15:
                LoginActivity loginActivity = (LoginActivity) this.target;
                int initialValue = LoginActivity.initialValue;
                DeviceAuthHelper.showToast$default(DeviceAuthHelper.INSTANCE, loginActivity, loginActivity.getString(R.string.auth_guest_cannot_authorize), null, 28);
                break;
            case 16:
                RecordActivity recordActivity = (RecordActivity) this.target;
                ArrayList records = RecordActivity.records;
                // Visibility 4 is INVISIBLE, so the animation keeps its space; 0 makes the status
                // message visible.
                recordActivity.getLaAnimation().setVisibility(4);
                recordActivity.getTvStatusMessage().setText(recordActivity.getString(R.string.record_empty));
                recordActivity.getTvStatusMessage().setVisibility(0);
                break;
            case 17:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity) this.target;
                ScrollView scrollView = releaseJournalActivity.scrollView;
                scrollView.scrollTo(0, releaseJournalActivity.pendingCount);
                break;
            case 18:
                LoadingDialogHolder loadingDialogHolder = ((SignupActivity) this.target).signupHelper;
                if (loadingDialogHolder != null) {
                    loadingDialogHolder.hide();
                }
                break;
            case 19:
                SplashActivity splashActivity = (SplashActivity) this.target;
                int defaultValue = SplashActivity.DEFAULT_VALUE;
                // -1 below is opaque white; visibility 8 is GONE and 0 is VISIBLE.
                splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                TextView errorText = splashActivity.errorText;
                if (errorText != null) {
                    errorText.setTextColor(-1);
                }
                ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                TextView titleView = splashActivity.errorText;
                if (titleView != null) {
                    String str = splashActivity.getString(R.string.fault_startup_title);
                    SpannableString spannableString = new SpannableString(str);
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold; both spans
                    // cover the whole title.
                    spannableString.setSpan(new RelativeSizeSpan(1.55f), 0, str.length(), 33);
                    spannableString.setSpan(new StyleSpan(1), 0, str.length(), 33);
                    int emailIndex = sg.g_2.S(str, "help@app.example", 0, false, 6);
                    if (emailIndex >= 0) {
                        spannableString.setSpan(new RelativeSizeSpan(1.35f), emailIndex, emailIndex + 16, 33);
                        spannableString.setSpan(new StyleSpan(1), emailIndex, emailIndex + 16, 33);
                    }
                    titleView.setText(spannableString);
                }
                View errorView = splashActivity.errorText;
                if (errorView != null) {
                    errorView.setVisibility(0);
                }
                break;
            case 20:
                ValueCallback valueCallback = (ValueCallback) this.target;
                // applied is set before the callback is queued and dispatched, so the dispatch
                // already sees the new state.
                ProxyManager.applied = true;
                ProxyManager.pendingCallbacks.add(valueCallback);
                ProxyManager proxyManager = ProxyManager.instance;
                ProxyManager.dispatchPending();
                break;
            case 21:
                ((HttpURLConnection) this.target).disconnect();
                break;
            case 22:
                ((DispatchTask) this.target).run();
                break;
            case 23:
                ((ActionBlock) this.target).execute();
                break;
            case 24:
                Dialog dialog = (AlertDialog) this.target;
                try {
                    // Dismiss is tried only while showing. An exception is logged and swallowed,
                    // so a failed dismiss never breaks the caller.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("EmailBindManager", "dismiss error: " + e.getMessage());
                }
                break;
            case 25:
                ((BillingAndLocationTask) this.target).invoke(null);
                break;
            case 26:
                ((CancellationSignal) this.target).cancel();
                break;
            case 27:
                TaskState taskState = (TaskState) this.target;
                TaskHolder taskHolder = (TaskHolder) taskState.task;
                // The state is wrapped as a ServiceLauncher of kind 19 and run on the task's
                // executor, not on this thread.
                ServiceLauncher launcher = new ServiceLauncher(19, taskState);
                ((TaskExecutor) taskHolder).submit(launcher);
                break;
            case 28:
                persistQueue();
                break;
            default:
                // Every kind not listed above, including negatives, lands here. The intent's
                // action is logged and the request is completed with null.
                c0_2 bindRequest = (c0_2) this.target;
                StringBuilder sb = new StringBuilder("Service took too long to process intent: ");
                sb.append(bindRequest.a.getAction());
                sb.append(" finishing.");
                String message = sb.toString();
                Log.w("FirebaseMessaging", message);
                bindRequest.b.d(null);
                break;
        }
    }
}
