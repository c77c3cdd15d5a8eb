/*
 * Cases 7, 9-17, 19, 20, 23 and 27 of ActionRunnable, whose constructors stand only in parked files
 * or nowhere in the tree, moved out unchanged; each moves back into ActionRunnable when its caller
 * joins the build.
 */
package app.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import app.account.DeviceAuthHelper;
import app.action.ActionBlock;
import app.ads.ProxyManager;
import app.executor.TaskHolder;
import app.jobs.TaskState;
import app.notice.NoticeManager;
import app.relay.ProxyPortValidator;
import app.scheduler.TaskExecutor;
import app.ui.BaseActivity;
import app.ui.DrawerLayoutAdjuster;
import app.ui.OnboardingView;
import app.ui.SupportChatDialog;
import org.galmevex.android.client.auth.DeviceQrScannerActivity;
import org.galmevex.android.client.notifications.AppNoticeMessagingService;
import org.galmevex.android.client.ui.LoginActivity;
import org.galmevex.android.client.ui.RecordActivity;
import org.galmevex.android.client.ui.ReleaseJournalActivity;
import org.galmevex.android.client.ui.SplashActivity;
import org.pelletix.android.client.R;

final class ActionRunnable_parked {
    private final int kind;
    private final Object target;

    ActionRunnable_parked(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (this.kind) {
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
            case 23:
                ((ActionBlock) this.target).execute();
                break;
            case 27:
                TaskState taskState = (TaskState) this.target;
                TaskHolder taskHolder = (TaskHolder) taskState.task;
                // The state is wrapped as a ServiceLauncher of kind 19 and run on the task's
                // executor, not on this thread.
                ServiceLauncher launcher = new ServiceLauncher(19, taskState);
                ((TaskExecutor) taskHolder).submit(launcher);
                break;
        }
    }
}
