/*
 * Kinds 0 to 4 of BackgroundTask and its ProfileInstallerInitializer constructor, moved out unchanged:
 * nothing in the build constructs them. The chain 0, 1, 2 starts only from that constructor
 * (androidx.profileinstaller is not among the served libraries; case 2 calls ServiceLauncher, which the
 * tree lacks); kinds 3 and 4 read the notice fields of another version's NoticeManager. Each moves back
 * into BackgroundTask when its caller joins the build. Not compiled: a constructor and the cases of
 * run()'s switch (whose local Handler handler they declare).
 */
package app.async;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.profileinstaller.ProfileInstallerInitializer;
import java.util.ListIterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.pelletix.android.client.R;
import app.runtime.RuntimeChecks;
import app.common.LaunchHandler;
import app.notice.Notice;
import app.notice.NoticeManager;

    /**
     * The initializer is ignored; this always starts the chain at kind 0.
     */
    public BackgroundTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.kind = 0;
        this.context = context;
    }

        Handler handler;
            case 0:
                Context context = this.context;
                if (Build.VERSION.SDK_INT >= 28) {
                    // From API 28 the handler is asynchronous, so its messages are not held back
                    // by sync barriers.
                    handler = AsyncHandlerFactory.createAsyncHandler(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Run the next step after a short randomized delay
                int jitter = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new BackgroundTask(context, 1), jitter + 5000);
                return;
            case 1:
                // With no core threads and zero keep-alive, the worker thread ends once its queue
                // is empty.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundTask(this.context, 2));
                return;
            case 2:
                ServiceLauncher.launch(this.context, new LaunchHandler(1), ServiceLauncher.DEFAULT_CALLBACK, false);
                return;
            case 3:
                Context noticeContext = this.context;
                NoticeManager noticeManager = NoticeManager.INSTANCE;
                // The flag is cleared first so that later calls, including the one below, can
                // schedule again.
                NoticeManager.showScheduled = false;
                Activity activity = (Activity) NoticeManager.activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!activity.hasWindowFocus()) {
                    // Without window focus the show is postponed, not dropped.
                    NoticeManager.scheduleShow(noticeContext);
                    return;
                }
                String openNotice = NoticeManager.openNoticeId;
                // An open notice that is not yet handled causes nothing to be shown.
                if (openNotice == null || NoticeManager.noticeHandled) {
                    // The opened notice no longer exists, so a placeholder is shown instead
                    boolean noticeGone = openNotice != null && NoticeManager.shownNotice == null;
                    Notice notice;
                    if (noticeGone) {
                        String title = activity.getString(R.string.app_notices_title);
                        RuntimeChecks.checkNotNullExpressionValue(title, "getString(...)");
                        String message = activity.getString(R.string.app_notices_gone);
                        RuntimeChecks.checkNotNullExpressionValue(message, "getString(...)");
                        // A built notice with id "0" stands in for the one that vanished.
                        notice = new Notice("0", title, message, 0L, true);
                    } else if (openNotice == null) {
                        // Pick the most recent unread notice
                        ListIterator listIterator = NoticeManager.notices.listIterator(NoticeManager.notices.size());
                        while (true) {
                            if (!listIterator.hasPrevious()) {
                                notice = null;
                                break;
                            }
                            notice = (Notice) listIterator.previous();
                            if (!notice.read) {
                                break;
                            }
                        }
                    } else {
                        notice = NoticeManager.shownNotice;
                    }
                    if (notice != null) {
                        // Open-notice state is reset before the dialog is shown.
                        NoticeManager.openNoticeId = null;
                        NoticeManager.shownNotice = null;
                        NoticeManager.noticeHandled = false;
                        NoticeManager.showNoticeDialog(activity, notice, !noticeGone);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                Context refreshContext = this.context;
                NoticeManager instance = NoticeManager.INSTANCE;
                // Notices are refreshed with the application context, not the passed context.
                Context applicationContext = refreshContext.getApplicationContext();
                RuntimeChecks.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                NoticeManager.refreshNotices(instance, applicationContext, 4);
                return;
