/*
 * Cases 3, 6, 7, 9, 11, 12, 13, 14, 15, 17, 18, 21, 22, 27 of SwitchTask whose constructors stand only in
 * parked files (27: location/LocationUtils.java; the others are constructed nowhere in the tree), moved out
 * unchanged; each moves back into SwitchTask when its caller joins the build. persistJoinedList served only
 * case 6. Not compiled: kind and target are SwitchTask's fields.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Trace;
import android.webkit.ValueCallback;
import android.widget.ScrollView;
import androidx.emoji2.text.s_2;
import b6.ResultSource;
import a6.ResultSubscribable;
import cb.IntentTask;
import cb.PrefsWriter;
import cb.a0_2;
import d1.Completer;
import gh.QrScanner;
import wh.NotificationChannels;
import xh.NoticeLoader;
import app.ui.BaseActivity;
import app.home.HomeLayout;
import app.home.SupportChatDialog;
import app.fault.FaultState;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;

final class SwitchTask_parked {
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

    public final void run() {
        switch (this.kind) {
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
            // Completes the target with null, passing no value.
            case 27:
                ((Completer)this.target).complete(null);
                return;
        }
    }
}
