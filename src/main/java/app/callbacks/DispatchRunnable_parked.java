/*
 * Cases 0-15, 17, 18, 20-27 and the default branch of DispatchRunnable whose constructors stand only in parked
 * files or nowhere, moved out unchanged; each moves back into DispatchRunnable when its caller joins the build.
 * Not compiled: kind and target are DispatchRunnable's fields.
 */
package app.callbacks;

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
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.s_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;

import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import actions.ActionCallback;
import camera.CameraSession;
import checks.Intrinsics;
import compat.TypefaceSupport;
import credentials.CredentialCallback;
import emoji.TypefaceBuilder;
import errors.SelectorException;
import executors.TaskExecutor;
import files.FileMapper;
import fonts.FontResult;
import app.account2.AppHelper;
import loading.ConnectHelper;
import network.RequestHandle;
import app.v2ray.LanProxyManager;
import queue.PreferenceQueue;
import requests.RequestContext;
import scanner.ScannerView;
import scheduling.SerialExecutor;
import selector.SelectorSession;
import signup.AccountStore;
import state.StateHolder;
import support.BindRequest;
import support.ChannelDispatch;
import sync.AppStarter;
import text.StringUtils;
import tracing.TraceSupport;
import typefaces.TypefaceImpl;
import views.BaseActivity;
import views.ContentFrame;
import views.MainFeedCoroutine;
import app.core.ProxyOverrideController;

import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SignupActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

final class DispatchRunnable_parked {

    /**
     * Writes the whole queue under the key in a single string, holding the deque's lock so no
     * entry can be added or removed while it is joined.
     */
    private void persistEntries() {
        PreferenceQueue queue = (PreferenceQueue) this.target;
        synchronized ((ArrayDeque) queue.entries) {
            SharedPreferences.Editor editor = ((SharedPreferences) queue.preferences).edit();
            String key = (String) queue.key;
            // With entries "a" and "b" and separator ",", the stored value is "a,b,". An empty
            // queue stores an empty string.
            StringBuilder builder = new StringBuilder();
            // every entry is followed by the separator, the last one included
            for (String entry : (ArrayDeque<String>) queue.entries) {
                builder.append(entry);
                builder.append((String) queue.separator);
            }
            // apply() commits in memory at once and writes to disk later, so this never blocks on
            // storage.
            editor.putString(key, builder.toString()).apply();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CredentialCallback) ((SelectorLauncher) this.target).getCallback()).onError(new SelectorException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 1:
                ((androidx.activity.g_2) this.target).invalidateOptionsMenu();
                return;
            case 2:
                androidx.activity.h_2.a((androidx.activity.h_2) this.target);
                return;
            case 3:
                s_2 loader = (s_2) this.target;
                // Returns without loading when loader.v is null under the lock on loader.r.
                synchronized (loader.r) {
                    if (loader.v == null) {
                        return;
                    }
                }
                try {
                    FontResult result = loader.c();
                    int code = result.resultCode;
                    if (code == 2) {
                        synchronized (loader.r) {
                        }
                    }
                    // Any non-zero result code is turned into an exception so it takes the same
                    // onFailed path as every other failure below.
                    if (code != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + code + ")");
                    }
                    ChannelDispatch channelDispatch;
                    try {
                        int traceState = TraceSupport.state;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        TypefaceBuilder typefaceBuilder = loader.q;
                        Context context = loader.o;
                        typefaceBuilder.getClass();
                        FontResult[] fontResults = new FontResult[]{result};
                        TypefaceImpl impl = TypefaceSupport.impl;
                        ConnectHelper.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface create;
                        // Each nested try ends its own trace section before rethrowing, so a
                        // failure does not leave sections open.
                        try {
                            create = TypefaceSupport.impl.createFromFontInfo(context, fontResults, 0);
                        } catch (Throwable th) {
                            Trace.endSection();
                            throw th;
                        }
                        Trace.endSection();
                        MappedByteBuffer validatedFontBuffer = FileMapper.map(loader.o, result.uri);
                        // A missing buffer or typeface counts as a failure and goes to onFailed.
                        if (validatedFontBuffer == null || create == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            channelDispatch = new ChannelDispatch(create, TypefaceImpl.readMetadata(validatedFontBuffer));
                        } catch (Throwable th2) {
                            int traceState2 = TraceSupport.state;
                            Trace.endSection();
                            throw th2;
                        }
                        Trace.endSection();
                    } catch (Throwable th3) {
                        int traceState3 = TraceSupport.state;
                        Trace.endSection();
                        throw th3;
                    }
                    // Ends the buildTypeface section opened above, once all inner sections are
                    // closed.
                    Trace.endSection();
                    // loader.v is read again under the lock, so neither callback fires when it is
                    // null by then.
                    synchronized (loader.r) {
                        ConnectHelper connectHelper = loader.v;
                        if (connectHelper != null) {
                            connectHelper.onLoaded(channelDispatch);
                        }
                    }
                    // loader.b() runs after both success and failure.
                    loader.b();
                    return;
                } catch (Throwable th4) {
                    synchronized (loader.r) {
                        ConnectHelper connectHelper2 = loader.v;
                        if (connectHelper2 != null) {
                            connectHelper2.onFailed(th4);
                        }
                    }
                    loader.b();
                    return;
                }
            case 4:
                e0_2 owner = (e0_2) this.target;
                u_2 registry = owner.t;
                // ON_PAUSE is sent first. The ON_STOP branch needs owner.q, which the pause branch
                // sets, so stop never comes before pause in the same run.
                if (owner.p == 0) {
                    owner.q = true;
                    registry.e(l_2.ON_PAUSE);
                }
                if (owner.o == 0 && owner.q) {
                    registry.e(l_2.ON_STOP);
                    owner.r = true;
                    return;
                }
                return;
            case 5:
                ((CredentialCallback) ((SelectorSession) this.target).getCallback()).onError(new SelectorException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                return;
            case 6:
                ((Toolbar) this.target).m();
                return;
            case 7:
                DeviceQrScannerActivity deviceQrScannerActivity = (DeviceQrScannerActivity) this.target;
                // The camera resumes only while the activity is resumed, not waiting on settings,
                // showing no dialog, and neither finishing nor destroyed.
                if (deviceQrScannerActivity.resumed && !deviceQrScannerActivity.awaitingSettings && deviceQrScannerActivity.dialogHelper == null && !deviceQrScannerActivity.isFinishing() && !deviceQrScannerActivity.isDestroyed()) {
                    ScannerView scannerView = deviceQrScannerActivity.scannerView;
                    if (scannerView != null) {
                        // The result handler is set again before resuming, so scan results reach
                        // this activity.
                        scannerView.resultHandler = deviceQrScannerActivity;
                        CameraSession session = scannerView.session;
                        if (session != null) {
                            session.resume();
                            return;
                        }
                        return;
                    }
                    // A null scanner view fails loudly as an uninitialized property instead of
                    // being skipped.
                    Intrinsics.throwUninitializedProperty("scanner");
                    throw null;
                }
                return;
            case 8:
                RequestHandle handle = (RequestHandle) this.target;
                // The flag is set before the connection is taken, so code that checks it sees the
                // cancel even if no connection was open yet.
                handle.cancelled.set(true);
                // getAndSet(null) hands the connection to exactly one caller, so running this
                // twice disconnects it at most once.
                HttpURLConnection andSet = (HttpsURLConnection) handle.connection.getAndSet(null);
                if (andSet != null) {
                    andSet.disconnect();
                    return;
                }
                return;
            case 9:
                BaseActivity baseActivity = (BaseActivity) this.target;
                AppStarter starter = AppStarter.INSTANCE;
                Context applicationContext = baseActivity.getApplicationContext();
                Intrinsics.checkNotNullExpression(applicationContext, "getApplicationContext(...)");
                AppStarter.start$default(starter, applicationContext, 4);
                return;
            case 10:
                AppNoticeMessagingService appNoticeMessagingService = (AppNoticeMessagingService) this.target;
                int defaultId = AppNoticeMessagingService.DEFAULT_ID;
                AppStarter starter2 = AppStarter.INSTANCE;
                Context applicationContext2 = appNoticeMessagingService.getApplicationContext();
                Intrinsics.checkNotNullExpression(applicationContext2, "getApplicationContext(...)");
                AppStarter.start$default(starter2, applicationContext2, 4);
                return;
            case 11:
                ((LanProxyManager) this.target).refresh();
                return;
            case 12:
                MainFeedCoroutine mainFeedCoroutine = (MainFeedCoroutine) this.target;
                if (mainFeedCoroutine.isReady() && mainFeedCoroutine.autoRefresh) {
                    mainFeedCoroutine.scheduler.schedule(mainFeedCoroutine.refreshTask);
                    return;
                }
                return;
            case 13:
                ContentFrame frame = (ContentFrame) this.target;
                frame.refreshContent();
                frame.content.requestLayout();
                frame.requestLayout();
                frame.invalidate();
                return;
            case 14:
                LoginActivity loginActivity = (LoginActivity) this.target;
                int defaultIndex = LoginActivity.DEFAULT_INDEX;
                AppHelper appHelper = AppHelper.instance;
                String string = loginActivity.getString(R.string.auth_guest_cannot_authorize);
                Intrinsics.checkNotNullExpression(string, "getString(...)");
                AppHelper.showToast$default(appHelper, loginActivity, string, null, 28);
                return;
            case 15:
                RecordActivity recordActivity = (RecordActivity) this.target;
                ArrayList arrayList = RecordActivity.records;
                // 4 is INVISIBLE: the animation keeps its layout space. 0 below is VISIBLE.
                recordActivity.getLaAnimation().setVisibility(4);
                TextView tvStatusMessage = recordActivity.getTvStatusMessage();
                String string2 = recordActivity.getString(R.string.record_empty);
                tvStatusMessage.setText(string2);
                recordActivity.getTvStatusMessage().setVisibility(0);
                return;
            case 17:
                AccountStore accountStore = ((SignupActivity) this.target).signupRequest;
                // With no signup request in progress there is nothing to cancel, so this does
                // nothing.
                if (accountStore != null) {
                    accountStore.cancel();
                    return;
                }
                return;
            case 18:
                SplashActivity splashActivity = (SplashActivity) this.target;
                int initial = SplashActivity.initialState;
                splashActivity.findViewById(R.id.splash).setBackgroundColor(Color.rgb(246, 89, 61));
                TextView textView = splashActivity.errorText;
                if (textView != null) {
                    // -1 is 0xFFFFFFFF, opaque white.
                    textView.setTextColor(-1);
                }
                ((TextView) splashActivity.findViewById(R.id.txtversion)).setTextColor(-1);
                ((Button) splashActivity.findViewById(R.id.email_feedback)).setVisibility(8);
                ((Button) splashActivity.findViewById(R.id.fault_form)).setVisibility(0);
                TextView textView2 = splashActivity.errorText;
                if (textView2 != null) {
                    String string3 = splashActivity.getString(R.string.fault_startup_title);
                    Intrinsics.checkNotNullExpression(string3, "getString(...)");
                    SpannableString spannableString = new SpannableString(string3);
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either end is not
                    // styled. StyleSpan(1) is bold.
                    spannableString.setSpan(new RelativeSizeSpan(1.55f), 0, string3.length(), 33);
                    spannableString.setSpan(new StyleSpan(1), 0, string3.length(), 33);
                    // indexOf gives -1 when the address is absent, and then the title keeps only
                    // its whole-string spans.
                    int index = StringUtils.indexOf$default(string3, "help@app.example", 0, false, 6);
                    if (index >= 0) {
                        // 16 is the length of the highlighted address
                        spannableString.setSpan(new RelativeSizeSpan(1.35f), index, index + 16, 33);
                        spannableString.setSpan(new StyleSpan(1), index, index + 16, 33);
                    }
                    textView2.setText(spannableString);
                }
                TextView textView3 = splashActivity.errorText;
                // The error text is shown only after its styled content is set.
                if (textView3 != null) {
                    textView3.setVisibility(0);
                    return;
                }
                return;
            case 20:
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 21:
                ((DispatchTask) this.target).call();
                return;
            case 22:
                ((ActionCallback) this.target).invoke();
                return;
            case 23:
                AlertDialog alertDialog = (AlertDialog) this.target;
                try {
                    // Dismisses only a dialog that is still showing. Any exception from isShowing
                    // or dismiss is logged and never rethrown.
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    Log.e("EmailBindManager", "dismiss error: " + e3.getMessage());
                    return;
                }
            case 24:
                ((StateHolder) this.target).update(null);
                return;
            case 25:
                ((CancellationSignal) this.target).cancel();
                return;
            case 26:
                RequestContext requestContext = (RequestContext) this.target;
                ((SerialExecutor) (TaskExecutor) requestContext.executor).execute(new CallbackAdapter(20, requestContext));
                return;
            case 27:
                persistEntries();
                return;
            default:
                BindRequest request = (BindRequest) this.target;
                // Logs, then completes the request with a null result, so anything waiting on it
                // is released.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                request.completion.setResult(null);
                return;
        }
    }
}
