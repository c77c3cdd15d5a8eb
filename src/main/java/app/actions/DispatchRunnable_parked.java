/*
 * Cases 1, 2, 5, 9, 10, 11, 12, 13, 14, 18, 21, 26 and the default branch of DispatchRunnable whose
 * constructors stand only in parked files (21: app/ads/ProxyOverrideManager.java, 14: app/ui/HostCallback.java's
 * modes other than 0, which no built file constructs;
 * the others are constructed nowhere in the tree), moved out unchanged;
 * each moves back into DispatchRunnable when its caller joins the build. The default branch (ResponseTask on
 * an ab.d0_2) was replaced there by one that does nothing; buildEmojiTypeface served only case 5.
 * Not compiled: kind and target are DispatchRunnable's fields.
 */
package app.actions;

import ab.d0_2;
import ab.p0_2;
import ab.w_2;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Trace;
import android.webkit.ValueCallback;
import android.widget.ScrollView;
import androidx.emoji2.text.r_2;
import app.core.e0_2;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import camera.ScannerCamera;
import config.FeatureFlags;
import notice.NoticeLoader;
import app.ads.ProxyOverrideManager;
import scanner.QrScanner;
import app.session.CancelToken;
import app.ui.BaseActivity;
import app.ui.ChatSupportFragment;

final class DispatchRunnable_parked {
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

    public final void run() {
        switch (kind) {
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
            case 5:
                buildEmojiTypeface();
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
            case 21:
                // The flag is set and the callback queued before applyProxyOverride runs, so that
                // call sees the pending callback.
                ProxyOverrideManager.proxyOverrideActive = true;
                ProxyOverrideManager.pendingCallbacks.add((ValueCallback) target);
                ProxyOverrideManager.applyProxyOverride();
                return;
            case 26:
                ((d1.a_2) this.target).w(null);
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
