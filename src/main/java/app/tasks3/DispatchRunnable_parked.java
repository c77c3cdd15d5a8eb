/*
 * Cases 0 to 16, 19 to 23 and the default of DispatchRunnable (library code R8 merged into it: WorkManager,
 * billing, drawer, ads, view pager, bottom sheet, ...; 14: another version's TimerService heartbeat, 16: its
 * update check), whose constructors stand in no built file; moved out unchanged with startDelegateWorker.
 * Each moves back into DispatchRunnable when its caller joins the build.
 * Not compiled: taskId and target are DispatchRunnable's fields.
 */
package app.tasks3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.internal.ads.bn;
import com.google.android.gms.internal.ads.pb_2;
import com.google.android.gms.internal.ads.ui;
import com.google.android.gms.internal.ads.z0_2;
import com.google.android.gms.internal.play_billing.g2_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.lang.ref.ReferenceQueue;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.galmevex.android.client.service.TimerService;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.account.AuthSessions;

import adapters.ListenerAdapter;

import adslog.AdLogger;

import adsutil.AdsLog;
import adsutil.ContentHashManager;

import adui.AdActivityDelegate;
import adui.AdOverlay;

import billing.BillingConnection;
import billing.BillingResults;
import billing.ConnectionHolder;
import billing.PendingOperation;
import billing.ResultInfo;
import billing.TaskRunnable;

import binder.DeathWatcher;

import cache.ReferenceCleaner;

import app.library.AppCallbacks;

import checks.UpdateGate;

import connection.ServiceLauncher;

import constraints.ConstraintsTracker;

import app.ads.AppSettings;
import app.ads.FetchStatus;
import core.RuntimeFlags;
import app.ads.VpnStateHolder;

import display.RequestQueues;

import drag.DragHelper;

import drawer.DrawerParams;
import drawer.LiveDataSource;

import fragments.DeferredDismiss;
import fragments.ListHost;

import futures.ResultFuture;

import hsdp.Pair;

import jobs.ScheduledJob;

import app.update.LocationUtils;

import navigation.NavigationHelper;

import network.JsonRequest;

import query.QueryBuilder;

import net.jalvovia.ReferralController;

import app.relay.HourlyConnectedCallback;
import app.relay.TimerServiceCallback;
import app.relay.TimerServiceListener;

import app.ui.AppUpdateSnackbar;
import app.ui.LanProxyShareView;
import app.ui.NativeInviteView;

import scroll.AutoScroller;
import scroll.ScrollState;

import services.ServiceConnectionManager;

import sheet.SettleRunnable;

import spinner.SpinnerView;

import strings.TextBuilder;

import support.HsdpClient;
import support.MathUtils;
import support.Overlay;

import taskutil.CallbackHolder;
import taskutil.CancelCallback;
import taskutil.TaskExecutors;
import taskutil.UpdateTask;

import text.regex.StringUtils;

import update.AppUpdateManager;
import update.UpdateCallback;

import v4.TrackedReference;

import viewcompat.ViewTags;

import work.FailureResult;
import work.RetryResult;
import work.WorkLogger;

import workimpl.WorkRuntime;

import workspec.WorkRecord;

final class DispatchRunnable_parked {
    /**
     * Resolves the delegate worker named in the input data and starts it only when its constraints
     * are met. It reports failure when the name is empty, when the factory returns null, or when
     * no work spec exists for this id. It requests a retry when constraints are unmet.
     */
    private final void startDelegateWorker() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
        String b2 = constraintTrackingWorker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        // TextUtils.isEmpty is true for both null and "", so a missing argument and an empty one
        // both end in failure.
        if (TextUtils.isEmpty(b2)) {
            WorkLogger.get().error(ConstraintTrackingWorker.y, "No worker to delegate to.");
            constraintTrackingWorker.w.i(new FailureResult());
            return;
        }
        // The created delegate is stored in x before the null check, because x.startWork() below
        // reads it from the field.
        if ((constraintTrackingWorker.x = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), b2, constraintTrackingWorker.t)) == null) {
            WorkLogger.get().debug(ConstraintTrackingWorker.y, "No worker to delegate to.");
            constraintTrackingWorker.w.i(new FailureResult());
            return;
        }
        WorkRecord workSpec = WorkRuntime.getInstance(constraintTrackingWorker.getApplicationContext()).database.workSpecDao().getWorkSpec(constraintTrackingWorker.getId().toString());
        if (workSpec == null) {
            constraintTrackingWorker.w.i(new FailureResult());
            return;
        }
        ConstraintsTracker constraintsTracker = new ConstraintsTracker(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
        // Tracking is given only this worker's own spec, so allConstraintsMet is checked against
        // that single id.
        constraintsTracker.track(Collections.singletonList(workSpec));
        if (!constraintsTracker.allConstraintsMet(constraintTrackingWorker.getId().toString())) {
            WorkLogger.get().debug(ConstraintTrackingWorker.y, g2_2.m("Constraints not met for delegate ", b2, ". Requesting retry."));
            constraintTrackingWorker.w.i(new RetryResult());
            return;
        }
        WorkLogger.get().debug(ConstraintTrackingWorker.y, TextBuilder.concat("Constraints met for delegate ", b2));
        try {
            final ResultFuture startWork = constraintTrackingWorker.x.startWork();
            // The completion listener runs on the background executor, not on the thread that
            // called startWork.
            startWork.addListener(new TaskRunnable(24, constraintTrackingWorker, startWork, false), constraintTrackingWorker.getBackgroundExecutor());
        } catch (Throwable th) {
            Throwable[] thArr = {th};
            WorkLogger workLogger = WorkLogger.get();
            String str = ConstraintTrackingWorker.y;
            workLogger.debug(str, g2_2.m("Delegated worker ", b2, " threw exception in startWork."), thArr);
            // Whether a throwing delegate yields retry or failure depends on v, which is read
            // while holding u.
            synchronized (constraintTrackingWorker.u) {
                if (constraintTrackingWorker.v) {
                    WorkLogger.get().debug(str, "Constraints were unmet, Retrying.");
                    constraintTrackingWorker.w.i(new RetryResult());
                } else {
                    constraintTrackingWorker.w.i(new FailureResult());
                }
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every throwable, checked or not, leaves run() unchanged through rethrow. A plain
        // RuntimeException is not wrapped again.
        try {
            int i = this.taskId;
            int endGravity = 5;
            int childIndex = 0;
            switch (i) {
                case 0:
                    WakeLockHolder wakeLockHolder = (WakeLockHolder) this.target;
                    synchronized (wakeLockHolder.lock) {
                        // After the timeout this only acts if the lock is still held.
                        if (wakeLockHolder.isHeld()) {
                            Log.e("WakeLock", String.valueOf(wakeLockHolder.tag) + " ** IS FORCE-RELEASED ON TIMEOUT **");
                            wakeLockHolder.release();
                            // One release can leave the lock held when it was acquired more than
                            // once. count is forced to 1 before releaseAll in that case.
                            if (wakeLockHolder.isHeld()) {
                                wakeLockHolder.count = 1;
                                wakeLockHolder.releaseAll();
                            }
                        }
                    }
                    return;
                case 1:
                    LiveDataSource liveDataSource = (LiveDataSource) this.target;
                    DrawerLayout drawerLayout = liveDataSource.drawerLayout;
                    int edgeSize = liveDataSource.dragHelper.edgeSize;
                    int gravity = liveDataSource.gravity;
                    // 3 and 5 are the values of Gravity.LEFT and Gravity.RIGHT.
                    boolean leftEdge = gravity == 3;
                    View drawerView;
                    int targetLeft;
                    if (leftEdge) {
                        drawerView = drawerLayout.e(3);
                        // Left drawer peek position is its negative width plus the edge size. For
                        // example, width 300 and edge 20 give -280, so 20 px show.
                        targetLeft = (drawerView != null ? -drawerView.getWidth() : 0) + edgeSize;
                    } else {
                        drawerView = drawerLayout.e(5);
                        // Right drawer peek position is parent width minus edge size. For example,
                        // 1080 - 20 = 1060.
                        targetLeft = drawerLayout.getWidth() - edgeSize;
                    }
                    // Sliding happens only when the drawer lies farther out than the peek
                    // position, so a drawer that is already peeking or open is left alone.
                    if (drawerView != null && (leftEdge && drawerView.getLeft() < targetLeft || !leftEdge && drawerView.getLeft() > targetLeft)
                            && drawerLayout.g(drawerView) == 0) {
                        DrawerParams drawerParams = (DrawerParams) drawerView.getLayoutParams();
                        liveDataSource.dragHelper.smoothSlideViewTo(drawerView, targetLeft, drawerView.getTop());
                        drawerParams.isPeeking = true;
                        drawerLayout.invalidate();
                        // Picks the opposite side: 5 when this drawer is on the left, otherwise 3.
                        View otherDrawer = drawerLayout.e(gravity != 3 ? 3 : endGravity);
                        if (otherDrawer != null) {
                            drawerLayout.b(otherDrawer, true);
                        }
                        // Action 3 is ACTION_CANCEL. It is sent to every child once, and F then
                        // stays true so later peeks skip it.
                        if (!drawerLayout.F) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            int childCount = drawerLayout.getChildCount();
                            for (; childIndex < childCount; childIndex++) {
                                drawerLayout.getChildAt(childIndex).dispatchTouchEvent(obtain);
                            }
                            // The obtained event is recycled only after all children have received
                            // it.
                            obtain.recycle();
                            drawerLayout.F = true;
                        }
                    }
                    return;
                case 2:
                    ServiceLauncher serviceLauncher = (ServiceLauncher) this.target;
                    // A listener exception is caught and logged here instead of escaping into the
                    // thread that posted this runnable.
                    try {
                        BillingConnection billingClient = (BillingConnection) serviceLauncher.client;
                        billingClient.stateListener.onDisconnected();
                        return;
                    } catch (Throwable th3) {
                        s_2.i("BillingClient", "Exception calling onBillingServiceDisconnected.", th3);
                        return;
                    }
                case 3:
                    PendingOperation pendingOperation = (PendingOperation) this.target;
                    BillingConnection billingConnection = pendingOperation.connection;
                    // State is reset before the timed-out result is logged and delivered, so the
                    // callback already sees state 0.
                    billingConnection.setState(0);
                    ResultInfo resultInfo = BillingResults.timedOut;
                    billingConnection.logResult(24, pendingOperation.operation, resultInfo);
                    pendingOperation.deliver(resultInfo);
                    return;
                case 4:
                    AdActivityDelegate adActivityDelegate = (AdActivityDelegate) this.target;
                    // The activity is finished only when finishOnClose is set. Otherwise the close
                    // does nothing here.
                    if (adActivityDelegate.finishOnClose) {
                        adActivityDelegate.activity.finish();
                        return;
                    }
                    return;
                case 5:
                    ((AdOverlay) this.target).close();
                    return;
                case 6:
                    CallbackHolder callbackHolder = (CallbackHolder) this.target;
                    // The callback is invoked while callbackHolder.lock is held. A null callback
                    // is skipped.
                    synchronized (callbackHolder.lock) {
                        CancelCallback cancelCallback = (CancelCallback) callbackHolder.callback;
                        if (cancelCallback != null) {
                            cancelCallback.onCanceled();
                        }
                    }
                    return;
                case 7:
                    ScheduledJob scheduledJob = (ScheduledJob) this.target;
                    Thread.currentThread();
                    scheduledJob.runPending();
                    return;
                case 8:
                    ContentHashManager contentHashManager = (ContentHashManager) this.target;
                    // Three conditions must all hold: enabled is set, hashing or premium is off,
                    // and the bn.b flag is true.
                    if (contentHashManager.enabled && (!contentHashManager.isHashEnabled() || !contentHashManager.isPremiumEnabled()) && (Boolean) bn.b.r()) {
                        synchronized (contentHashManager.lock) {
                            if (Looper.getMainLooper() != null) {
                                // hashThread is created lazily under contentHashManager.lock, so
                                // there is at most one instance per manager.
                                if (contentHashManager.hashThread == null) {
                                    contentHashManager.hashThread = new ui();
                                }
                                ui hashThread = contentHashManager.hashThread;
                                Object threadLock = hashThread.q;
                                startThread: {
                                    // Only the first caller starts the hashing thread
                                    synchronized (threadLock) {
                                        if (hashThread.o) {
                                            int logLevel = AdsLog.level;
                                            AdLogger.debug("Content hash thread already started, quitting...");
                                            break startThread;
                                        }
                                        hashThread.o = true;
                                    }
                                    // start() runs after the inner lock is released. Because o was
                                    // set under that lock, only one caller reaches it.
                                    hashThread.start();
                                }
                                // Breaking out of the labeled block skips only start(). This log
                                // runs on both paths.
                                int logLevel = AdsLog.level;
                                AdLogger.info("start fetching content...");
                            }
                        }
                    }
                    return;
                case 9:
                    // The wrapped exception passes through the catch below and is rethrown as is.
                    throw new RuntimeException((Exception) this.target);
                case 10:
                    AutoScroller autoScroller = (AutoScroller) this.target;
                    NavigationHelper navigationHelper = autoScroller.target;
                    ScrollState scrollState = autoScroller.scrollState;
                    if (autoScroller.animating) {
                        // Restarting sets deltaTime to the new start time, so the first delta is
                        // measured from the restart. stopTime -1 means no stop has been requested.
                        if (autoScroller.needsReset) {
                            autoScroller.needsReset = false;
                            long resetTime = scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                            scrollState.stopTime = -1L;
                            scrollState.deltaTime = resetTime;
                            scrollState.stopValue = 0.5f;
                        }
                        // Scrolling ends once a stop was requested and its ramp-down has passed,
                        // or as soon as the list cannot scroll.
                        if (scrollState.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.rampDownDuration || !autoScroller.canScroll()) {
                            autoScroller.animating = false;
                        } else {
                            // A single ACTION_CANCEL is sent to the target before the first scroll
                            // step after needsCancel is set.
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false;
                                long uptimeMillis2 = SystemClock.uptimeMillis();
                                MotionEvent obtain2 = MotionEvent.obtain(uptimeMillis2, uptimeMillis2, 3, 0.0f, 0.0f, 0);
                                navigationHelper.onTouchEvent(obtain2);
                                obtain2.recycle();
                            }
                            // deltaTime of 0 means the start time was never set, so no elapsed
                            // time can be computed.
                            if (scrollState.deltaTime == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float value = scrollState.getValueAt(now);
                            long elapsed = now - scrollState.deltaTime;
                            scrollState.deltaTime = now;
                            // The factor 4v(1 - v) is 0 at v = 0 and v = 1 and peaks at 1 when v =
                            // 0.5. For example, 16 ms × 1 × velocity 0.5 scrolls 8 px.
                            int scrollBy = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scrollState.targetVelocity);
                            autoScroller.listView.scrollListBy(scrollBy);
                            WeakHashMap viewTags = ViewTags.registry;
                            // The runnable re-posts itself for every animation frame while
                            // animating stays true.
                            navigationHelper.postOnAnimation(this);
                        }
                    }
                    return;
                case 11:
                    SpinnerView spinnerView = (SpinnerView) this.target;
                    float angle = spinnerView.angle + 30.0f;
                    spinnerView.angle = angle;
                    // Angle stays within [0, 360). For example, 350 + 30 = 380 wraps to 20.
                    spinnerView.angle = !(angle < 360.0f) ? angle - 360.0f : angle;
                    spinnerView.invalidate();
                    // One final invalidate happens after spinning is cleared. After that the
                    // runnable is not posted again.
                    if (spinnerView.spinning) {
                        spinnerView.postDelayed(this, spinnerView.frameDelay);
                        return;
                    }
                    return;
                case 12:
                    ViewPager viewPager = (ViewPager) this.target;
                    viewPager.setScrollState(0);
                    viewPager.p();
                    return;
                case 13:
                    startDelegateWorker();
                    return;
                case 14:
                    String serverId = "";
                    // The heartbeat repeats every 60 s as long as vpnStarted is true. A request is
                    // sent only when connection_status is 2 and none is already in flight.
                    if (((TimerService) this.target).vpnStarted) {
                        if (ICSOpenVPNApplication.connection_status == 2) {
                            final TimerService timerService = (TimerService) this.target;
                            if (timerService.vpnStarted && !timerService.heartbeatInFlight) {
                                // The flag is set before sending, so later ticks skip the request
                                // for as long as it stays true.
                                timerService.heartbeatInFlight = true;
                                // The server id comes from the active_server_id preference, then
                                // from the serverid setting, and null becomes "".
                                String storedServerId = timerService.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_id", "");
                                if (storedServerId == null) {
                                    storedServerId = "";
                                }
                                if (StringUtils.isBlank(storedServerId)) {
                                    boolean settingsEnabled = AppSettings.enabled;
                                    Context applicationContext3 = timerService.getApplicationContext();
                                    Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
                                    storedServerId = AppSettings.getPrefString(applicationContext3, "serverid");
                                }
                                if (storedServerId == null) {
                                    storedServerId = "";
                                }
                                boolean gpsAutoSelect = LocationUtils.isGpsAutoSelectEnabled(timerService);
                                FetchStatus availability = LocationUtils.getAvailability(timerService);
                                boolean hasConsent = LocationUtils.hasConsent(timerService);
                                boolean locationEnabled = LocationUtils.isLocationEnabled(timerService);
                                Intrinsics.checkNotNullParameter(availability, "availability");
                                int autoSelect;
                                // Auto-select requires GPS auto-select, an AVAILABLE status,
                                // consent, location services on, a server id other than "33333",
                                // automatic mode "1", and a connected account equal to userid.
                                if (gpsAutoSelect && availability == FetchStatus.AVAILABLE && hasConsent && locationEnabled && !storedServerId.equals("33333")
                                        && Intrinsics.areEqual(AppSettings.getPrefString(timerService, "ui_connected_response_automatic"), "1")
                                        && Intrinsics.areEqual(AppSettings.getPrefString(timerService, "ui_connected_response_account"), AppSettings.getPrefString(timerService, "userid"))) {
                                    autoSelect = 1;
                                } else {
                                    autoSelect = 0;
                                }
                                boolean reportDue;
                                // Without consent a report is due only when a consent sync is
                                // pending.
                                if (!LocationUtils.hasConsent(timerService)) {
                                    reportDue = timerService.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getBoolean("pending_consent_sync", false);
                                } else {
                                    SharedPreferences sharedPreferences = timerService.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0);
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Nothing is reported before defer_until. A first report is
                                    // always due when last_report_at is 0.
                                    if (currentTimeMillis >= sharedPreferences.getLong("defer_until", 0L)) {
                                        long lastReportAt = sharedPreferences.getLong("last_report_at", 0L);
                                        // Report interval is kept between one and six hours
                                        long reportInterval = MathUtils.clamp(sharedPreferences.getLong("report_interval", 3600000L), 3600000L, 21600000L);
                                        // A stored interval of 30 minutes is clamped to 3600000,
                                        // so the next report falls 1 h after the last one.
                                        if (lastReportAt == 0L || currentTimeMillis - lastReportAt >= reportInterval) {
                                            reportDue = true;
                                        } else {
                                            reportDue = false;
                                        }
                                    } else {
                                        reportDue = false;
                                    }
                                }
                                if (reportDue) {
                                    LocationUtils.requestScan(timerService, true, new HourlyConnectedCallback(timerService, storedServerId, autoSelect != 0));
                                }
                                boolean settingsEnabled = AppSettings.enabled;
                                Context applicationContext6 = timerService.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext6, "getApplicationContext(...)");
                                String apiUrl = AppSettings.getPrefString(applicationContext6, "api_url");
                                if (apiUrl == null) {
                                    apiUrl = "";
                                }
                                // The URL server id uses the same fallback chain as above, ending
                                // at "" when every source is null.
                                String activeServerId = timerService.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getString("active_server_id", "");
                                if (activeServerId == null) {
                                    activeServerId = "";
                                }
                                if (StringUtils.isBlank(activeServerId)) {
                                    Context applicationContext7 = timerService.getApplicationContext();
                                    Intrinsics.checkNotNullExpressionValue(applicationContext7, "getApplicationContext(...)");
                                    activeServerId = AppSettings.getPrefString(applicationContext7, "serverid");
                                }
                                if (activeServerId != null) {
                                    serverId = activeServerId;
                                }
                                // URLEncoder.encode with "UTF-8" declares a checked exception,
                                // which rethrow lets escape run().
                                String encode = URLEncoder.encode(AppSettings.getDeviceId(timerService), "UTF-8");
                                Context applicationContext8 = timerService.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext8, "getApplicationContext(...)");
                                String url = QueryBuilder.startWith(apiUrl + "/api/user.ashx?do=check_connect&ser=2506&serverid=" + serverId
                                        + "&imei=" + encode + "&id=" + AppSettings.getPrefString(applicationContext8, "userid"))
                                        .append("&gps_auto_select=" + autoSelect).toString();
                                Log.i("RG_LOCATION", "check_connect serverid=" + serverId + " gps_auto_select=" + autoSelect + " secure coordinates omitted=true");
                                // The queued JsonRequest is used only when trySend returns false.
                                if (!AuthSessions.trySend(timerService, url, new TimerServiceCallback(timerService, 0), new TimerServiceCallback(timerService, 1), null, new TimerServiceCallback(timerService, 2))) {
                                    pb_2 requestQueue = VpnStateHolder.instance.getConsentInfo(timerService);
                                    JsonRequest jsonRequest = new JsonRequest(0, url, new TimerServiceListener(timerService), new TimerServiceListener(timerService));
                                    jsonRequest.retryPolicy = new z0_2(10000, 1);
                                    jsonRequest.tag = timerService.lock;
                                    requestQueue.a(jsonRequest);
                                }
                            }
                        }
                        ((TimerService) this.target).mainHandler.postDelayed(this, 60000L);
                    }
                    return;
                case 15:
                    ReferenceCleaner referenceCleaner = (ReferenceCleaner) this.target;
                    // This case has no exit. The thread running it stays blocked on the queue and
                    // cleans each reference it dequeues.
                    while (true) {
                        try {
                            while (true) {
                                referenceCleaner.cleanUp((TrackedReference) ((ReferenceQueue) referenceCleaner.queue).remove());
                            }
                        } catch (InterruptedException interrupted) {
                            // Interruption does not end the loop. The flag is set again before the
                            // next remove().
                            Thread.currentThread().interrupt();
                        }
                    }
                case 16:
                    HomeActivity homeActivity = (HomeActivity) this.target;
                    // Update checks are skipped for a finishing or destroyed activity, when
                    // AppSettings is disabled, and when UpdateGate blocks.
                    if (!homeActivity.isFinishing() && !homeActivity.isDestroyed() && AppSettings.enabled) {
                        int runtimeMode = RuntimeFlags.mode;
                        if (!UpdateGate.isBlocked(homeActivity)) {
                            ArrayList instanceList = HomeActivity.instances;
                            // The snackbar is attached before the update info is requested, so
                            // callbacks on that task can use it.
                            homeActivity.getUpdateManager().snackbar = (AppUpdateSnackbar) homeActivity.updateSnackbar.getValue();
                            AppUpdateManager updateManager = homeActivity.getUpdateManager();
                            UpdateTask updateInfo = updateManager.getClient().getAppUpdateInfo();
                            Intrinsics.checkNotNullExpressionValue(updateInfo, "getAppUpdateInfo(...)");
                            updateInfo.addCallback(new AppCallbacks(15, updateManager));
                            UpdateCallback callback = new UpdateCallback(updateManager, 0);
                            ListenerAdapter listenerAdapter = new ListenerAdapter(5, callback);
                            // This listener always runs on the main thread. The callback added
                            // above uses the task's own default.
                            updateInfo.addCallbackOn(TaskExecutors.mainThread, listenerAdapter);
                        }
                    }
                    return;
                case 19:
                    SettleRunnable settleRunnable = (SettleRunnable) this.target;
                    // posted is cleared first so the settle can be posted again, including from
                    // settle() below.
                    settleRunnable.posted = false;
                    BottomSheetBehavior behavior = (BottomSheetBehavior) settleRunnable.behavior;
                    DragHelper dragHelper = behavior.K;
                    // While the drag helper is still settling, settling continues toward the same
                    // targetState.
                    if (dragHelper != null && dragHelper.isSettling()) {
                        settleRunnable.settle(settleRunnable.targetState);
                        return;
                    } else {
                        // When settling has stopped, E receives targetState only if J is 2.
                        if (behavior.J == 2) {
                            behavior.E(settleRunnable.targetState);
                            return;
                        }
                        return;
                    }
                case 20:
                    Pair pair = (Pair) this.target;
                    Activity activity = (Activity) pair.activity;
                    View view = (View) pair.loadingView;
                    if (view != null) {
                        // In picture-in-picture the panel is hidden instead of being resized.
                        if (activity.isInPictureInPictureMode()) {
                            pair.hide();
                        } else {
                            try {
                                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                                if (layoutParams != null) {
                                    // Height is the smaller of the dimension and 60% of the screen
                                    // height. For example, 800 px on a 1200 px screen gives
                                    // min(800, 720) = 720.
                                    layoutParams.height = Math.min(activity.getResources().getDimensionPixelSize(R.dimen.sdk_hsdp_loading_ui_height), (int) (RequestQueues.getScreenHeight(activity) * 0.6f));
                                    if (activity.getResources().getConfiguration().screenWidthDp > 640) {
                                        layoutParams.width = RequestQueues.dpToPx(activity, 640);
                                    } else {
                                        // -1 is MATCH_PARENT, used when the screen is 640 dp wide
                                        // or narrower.
                                        layoutParams.width = -1;
                                    }
                                    ((WindowManager) pair.windowManager).updateViewLayout(view, layoutParams);
                                    Log.i("HsdpLoadingPanel", "updateLoadingView: updated window size.");
                                }
                            } catch (RuntimeException e13) {
                                // Resize failures are logged and the panel keeps its previous
                                // size.
                                Log.e("HsdpLoadingPanel", "updateLoadingView: error updating window size.", e13);
                            }
                        }
                    }
                    return;
                case 21:
                    ServiceConnectionManager connectionManager = (ServiceConnectionManager) ((ConnectionHolder) this.target).manager;
                    // 4 is Log.INFO. The death link is removed before service is cleared, so the
                    // recipient is not called for a binder that was already dropped.
                    if ((IInterface) connectionManager.service != null) {
                        if (Log.isLoggable("ServiceConnMgrImpl", 4)) {
                            Log.i("ServiceConnMgrImpl", "unlinkToDeath");
                        }
                        IInterface service = (IInterface) connectionManager.service;
                        service.asBinder().unlinkToDeath((DeathWatcher) connectionManager.deathRecipient, 0);
                        connectionManager.service = null;
                        Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
                        connectionManager.notifyDisconnected();
                    }
                    // connecting is cleared whether or not a service was bound.
                    connectionManager.connecting = false;
                    return;
                case 22:
                    Iterator it = ((HsdpClient) this.target).overlays.values().iterator();
                    while (it.hasNext()) {
                        ((Overlay) it.next()).dismiss(4);
                        // Removing through the iterator keeps the iteration valid while the map
                        // shrinks.
                        it.remove();
                    }
                    Log.d("HsdpClientImpl", "HSDP overlays: empty");
                    return;
                case 23:
                    ((DeferredDismiss) this.target).execute();
                    return;
                default:
                    ViewGroup listContainer = ((ListHost) this.target).listContainer;
                    listContainer.focusableViewAvailable(listContainer);
                    return;
            }
        } catch (Throwable thrown) {
            // Throws the original throwable without wrapping it.
            throw rethrow(thrown);
        }
    }
}
