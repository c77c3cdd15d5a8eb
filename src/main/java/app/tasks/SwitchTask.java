/*
 * Wraps a numbered action and an untyped target in one Runnable, so that many small deferred jobs
 * can be posted through a single class. The constructor stores an integer kind and a target
 * object. When run is called, it switches on kind, casts the target to the type that branch
 * expects and does one short job. These jobs include updating views, completing a pending result,
 * closing a connection or saving a list to preferences. Callers must pair each kind with a target
 * of the matching type, and any kind without its own case treats the target as a
 * CancellationSignal and cancels it.
 */
package app.tasks;

import android.app.AlertDialog;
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
import androidx.emoji2.text.s_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;

import b6.ResultSource;
import a6.ResultSubscribable;
import c1.TaskProvider;
import cb.IntentTask;
import cb.PrefsWriter;
import cb.a0_2;
import d1.Completer;
import gh.QrScanner;
import app.account.AuthUtils;
import app.referral.OfflineGuard;
import wd.Action;
import wh.NotificationChannels;
import xh.NoticeLoader;
import app.ui.BaseActivity;
import app.home.HomeLayout;
import app.home.SupportChatDialog;
import app.fault.FaultState;

import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;

import javax.net.ssl.HttpsURLConnection;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

public final class SwitchTask implements Runnable {
    /**
     * Selects the branch of run and is fixed at construction, so a given task does the same job
     * every time it runs.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch; a target whose type does not match its kind makes
     * run throw ClassCastException.
     */
    public final Object target;

    public SwitchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Joins every queued string into one preference value under the writer's key and appends the
     * separator after each item, so items "a" and "b" with separator "," are stored as "a,b,", and
     * an empty deque stores an empty string.
     */
    private final void persistJoinedList() {
        PrefsWriter writer = (PrefsWriter) this.target;
        // Holding the lock on the pending deque stops other code that locks the same deque from
        // changing it mid-iteration, so the stored value is one consistent snapshot.
        synchronized (writer.pending) {
            SharedPreferences.Editor editor = ((SharedPreferences) writer.prefs).edit();
            String key = (String) writer.key;
            StringBuilder builder = new StringBuilder();
            for (String item : (ArrayDeque<String>) writer.pending) {
                builder.append(item);
                builder.append((String) writer.separator);
            }
            // apply queues the write and returns at once, so run does not wait for the preferences
            // to reach disk.
            editor.putString(key, builder.toString()).apply();
        }
    }

    @Override
    public final void run() {
        // Every listed case returns on its own; only a kind with no case of its own falls out of
        // the switch and reaches the cancel call that follows it.
        switch (this.kind) {
            case 0:
                {
                    // Case 0 and case 5 build the same error with the same message and the value 3
                    // and pass it to B; they differ only in where the completion comes from,
                    // getCompletion on a TaskHost here and getTask on a TaskProvider there.
                    t0.d_2 completion = ((TaskHost) this.target).getCompletion();
                    u0.d_2 error = new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                            3);
                    ((y2.i) completion).B(error);
                    return;
                }
            case 1:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                return;
            case 2:
                androidx.activity.h_2.a((androidx.activity.h_2) this.target);
                return;
            case 3:
                {
                    // Loads the emoji font and hands the metadata, or the failure, to the callback.
                    s_2 fontLoader = (s_2) this.target;
                    // A null v, read under the lock on r, stops the branch before c is called, so
                    // nothing is fetched and no callback runs.
                    synchronized (fontLoader.r) {
                        if (fontLoader.v == null) {
                            return;
                        }
                    }
                    try {
                        m0.i fontInfo = fontLoader.c();
                        int resultCode = fontInfo.e;
                        if (resultCode == 2) {
                            synchronized (fontLoader.r) {
                            }
                        }
                        // Any result other than 0 becomes an exception, so the catch below sends
                        // it down the same failure path as any other throwable raised in this
                        // block.
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        a0_2 metadataRepo;
                        try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            m0.i[] fonts = new m0.i[]{fontInfo};
                            a.a_2.b("TypefaceCompat.createFromFontInfo");
                            Typeface typeface;
                            try {
                                typeface = h0.e_2.a_3.o(fontLoader.o, fonts, 0);
                            } finally {
                                // Ending the section in finally keeps begin and end calls paired
                                // even when creating the typeface throws.
                                Trace.endSection();
                            }
                            MappedByteBuffer buffer = w7.d_2.y(fontLoader.o, fontInfo.a);
                            // A missing buffer or a null typeface is treated as a failure and
                            // handled by the outer catch.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadataRepo = new a0_2(typeface, com.bumptech.glide.c_2.I(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock instead of reusing the first
                        // check, so a v set to null in between receives nothing.
                        synchronized (fontLoader.r) {
                            android.support.v4.media.session.a_2 callback = fontLoader.v;
                            if (callback != null) {
                                callback.B(metadataRepo);
                            }
                        }
                        // b runs on both the success path and the failure path, always after the
                        // callback has been given its result or error.
                        fontLoader.b();
                    } catch (Throwable throwable) {
                        synchronized (fontLoader.r) {
                            android.support.v4.media.session.a_2 callback = fontLoader.v;
                            if (callback != null) {
                                callback.A(throwable);
                            }
                        }
                        fontLoader.b();
                    }
                    return;
                }
            case 4:
                {
                    e0_2 lifecycleCallbacks = (e0_2) this.target;
                    u_2 lifecycleRegistry = lifecycleCallbacks.t;
                    // ON_PAUSE is dispatched only when p is zero, and q records that it happened.
                    // ON_STOP follows only once o is also zero and q is set, so this path never
                    // sends a stop without a recorded pause. r is then set to mark the stop.
                    if (lifecycleCallbacks.p == 0) {
                        lifecycleCallbacks.q = true;
                        lifecycleRegistry.e(l_2.ON_PAUSE);
                    }
                    if (lifecycleCallbacks.o == 0 && lifecycleCallbacks.q) {
                        lifecycleRegistry.e(l_2.ON_STOP);
                        lifecycleCallbacks.r = true;
                    }
                    return;
                }
            case 5:
                {
                    t0.d_2 completion = ((TaskProvider) this.target).getTask();
                    u0.d_2 error = new u0.d_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                            3);
                    ((y2.i) completion).B(error);
                    return;
                }
            case 6:
                this.persistJoinedList();
                return;
            case 7:
                {
                    IntentTask intentTask = (IntentTask) this.target;
                    // After logging the intent's action, the completion is finished with null so
                    // that anything waiting on it is released without a result.
                    Log.w("FirebaseMessaging",
                            "Service took too long to process intent: " + intentTask.intent.getAction() + " finishing.");
                    intentTask.completion.complete(null);
                    return;
                }
            case 8:
                ((Toolbar) this.target).m();
                return;
            case 9:
                DeviceQrScannerActivity deviceQrScannerActivity = (DeviceQrScannerActivity)this.target;
                // Scanning resumes only while the activity is resumed, no scan is pending, no
                // status dialog is open and the activity is neither finishing nor destroyed. Any
                // failed check leaves the scanner untouched.
                if (!deviceQrScannerActivity.resumed) return;
                if (deviceQrScannerActivity.scanPending) return;
                if (deviceQrScannerActivity.statusDialog != null) return;
                if (deviceQrScannerActivity.isFinishing()) return;
                if (deviceQrScannerActivity.isDestroyed()) return;
                QrScanner qrScanner = deviceQrScannerActivity.scanner;
                // The host is assigned before start so the session runs against the current
                // activity; with no session only the host is updated.
                qrScanner.host = deviceQrScannerActivity;
                if (qrScanner.session != null) {
                    qrScanner.session.start();
                }
                return;
            case 10:
                OfflineGuard offlineGuard = (OfflineGuard)this.target;
                // The offline flag is set before the connection is taken. getAndSet(null) hands
                // the pending connection to exactly one caller, so repeated runs never disconnect
                // the same connection twice, and null means nothing was pending.
                offlineGuard.offline.set(true);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)offlineGuard.pendingError.getAndSet(null);
                if (httpsURLConnection == null) return;
                {
                    httpsURLConnection.disconnect();
                    return;
                }
            case 11:
                // Passes the application context rather than the activity itself; case 12 makes
                // the same call from the messaging service.
                NotificationChannels.refresh(NotificationChannels.instance, ((BaseActivity)this.target).getApplicationContext(), 4);
                return;
            case 12:
                NotificationChannels.refresh(NotificationChannels.instance, ((AppNoticeMessagingService)this.target).getApplicationContext(), 4);
                return;
            case 13:
                ((NoticeLoader)this.target).load();
                return;
            case 14:
                SupportChatDialog supportChatDialog = ((SupportChatDialog)this.target);
                // The file chooser opens only when the UI and the chat are both ready, and it is
                // launched with the dialog's mimeType as input.
                if (!supportChatDialog.isUiReady()) return;
                if (!supportChatDialog.chatReady) return;
                supportChatDialog.fileChooserLauncher.launch(supportChatDialog.mimeType);
                return;
            case 15:
                HomeLayout homeLayout = (HomeLayout)this.target;
                // After refresh, layout is requested on the content view and on the layout itself,
                // and invalidate schedules a redraw, so the refreshed state is both measured and
                // drawn.
                homeLayout.refresh();
                homeLayout.contentView.requestLayout();
                homeLayout.requestLayout();
                homeLayout.invalidate();
                return;
            case 16:
                {
                    LoginActivity loginActivity = (LoginActivity) this.target;
                    String message = loginActivity.getString(R.string.auth_guest_cannot_authorize);
                    AuthUtils.showMessage(AuthUtils.instance, loginActivity, message, null, 28);
                    return;
                }
            // Visibility 4 is INVISIBLE, which hides the list but keeps its space; the empty text
            // is then filled and shown with 0, VISIBLE.
            case 17:
                ((RecordActivity)this.target).getRecyclerView().setVisibility(4);
                ((RecordActivity)this.target).getEmptyText().setText(((RecordActivity)this.target).getString(R.string.record_empty));
                ((RecordActivity)this.target).getEmptyText().setVisibility(0);
                return;
            case 18:
                ReleaseJournalActivity releaseJournalActivity = (ReleaseJournalActivity)this.target;
                ScrollView scrollView = releaseJournalActivity.scrollView;
                // Restores the saved vertical offset and resets the horizontal offset to 0.
                scrollView.scrollTo(0, releaseJournalActivity.savedScrollY);
                return;
            case 19:
                vc.d_2 progressDialog = ((SignupActivity)this.target).dataHelper;
                // A null dataHelper makes this case do nothing.
                if (progressDialog == null) return;
                progressDialog.b();
                return;
            case 20:
                {
                    SplashActivity splashActivity = (SplashActivity) this.target;
                    // Paints the splash background rgb(246, 89, 61) and turns the status and
                    // version text white, since -1 is 0xFFFFFFFF. It also hides the email feedback
                    // button with 8 (GONE) and shows the fault form button with 0 (VISIBLE).
                    splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                    TextView statusText = splashActivity.statusText;
                    if (statusText != null) {
                        statusText.setTextColor(-1);
                    }
                    ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                    ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                    ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                    TextView titleView = splashActivity.statusText;
                    if (titleView != null) {
                        String title = splashActivity.getString(R.string.fault_startup_title);
                        SpannableString styledTitle = new SpannableString(title);
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold, so the
                        // whole title is enlarged to 1.55 times and bolded.
                        styledTitle.setSpan(new RelativeSizeSpan(1.55F), 0, title.length(), 33);
                        styledTitle.setSpan(new StyleSpan(1), 0, title.length(), 33);
                        // Emphasises the contact address when the title contains it.
                        int addressStart = vg.g_2.x0(title, "mail@web.example", 0, false, 6);
                        if (addressStart >= 0) {
                            // 16 is the length of the searched string, so the spans cover exactly
                            // that text. Relative size spans multiply, so the address is drawn at
                            // 1.55 × 1.35, about 2.09 times the base size.
                            int addressEnd = addressStart + 16;
                            styledTitle.setSpan(new RelativeSizeSpan(1.35F), addressStart, addressEnd, 33);
                            styledTitle.setSpan(new StyleSpan(1), addressStart, addressEnd, 33);
                        }
                        titleView.setText(styledTitle);
                    }
                    // statusText, which already holds the styled title, is made visible last;
                    // every use of it is null-checked separately.
                    View shownView = splashActivity.statusText;
                    if (shownView != null) {
                        shownView.setVisibility(0);
                    }
                    return;
                }
            case 21:
                {
                    final a0_2 inspector = (a0_2) this.target;
                    ResultSource source = (ResultSource) inspector.s;
                    // The listener is built from 26 and the same object whose s field supplies the
                    // source it subscribes to.
                    e_2 listener = new e_2(26, inspector);
                    ((ResultSubscribable) source).subscribe(listener);
                    return;
                }
            case 22:
                ValueCallback callback = (ValueCallback)this.target;
                // pending is set before the callback is queued and dispatch runs, so dispatch sees
                // both the flag and the new callback.
                FaultState.pending = true;
                FaultState.callbacks.add(callback);
                FaultState.dispatch();
                return;
            case 23:
                ((ActionTask)this.target).execute();
                return;
            case 24:
                ((HttpURLConnection)this.target).disconnect();
                return;
            case 25:
                ((Action)this.target).execute();
                return;
            case 26:
                AlertDialog alertDialog = (AlertDialog)this.target;
                try {
                    // Only a showing dialog is dismissed. Any exception from isShowing or dismiss
                    // is logged with its message and swallowed, so run still returns normally.
                    if (!alertDialog.isShowing()) return;
                    alertDialog.dismiss();
                    return;
                }
                catch (Exception exception) {
                    Log.e("EmailBindManager", "dismiss error: " + exception.getMessage());
                    return;
                }
            // Completes the target with null, passing no value.
            case 27:
                ((Completer)this.target).complete(null);
                return;
        }
        ((CancellationSignal)this.target).cancel();
    }
}
