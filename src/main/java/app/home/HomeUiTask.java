/*
 * Runs one of several home-screen actions as a Runnable, choosing the branch by the integer given
 * at construction, so the activity can post the same class with different codes. Code 8 brings the
 * screen in line with the connection status and, once connected, starts the timer service and may
 * start a review or rating prompt. Code 6 turns the stored pending connection into a delayed
 * connect task and then starts the tunnel through one of two paths. The default branch runs the
 * email-binding check. It skips guests and ids already checked, seeds a per-user cooldown, and
 * then queues an encrypted status query. Branches share state only through the activity's fields,
 * static flags and shared preferences.
 */
package app.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.i20;
import com.google.android.gms.internal.ads.jl0;
import com.google.android.gms.internal.ads.qb_2;
import com.google.android.gms.internal.ads.za0;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.galmevex.android.client.service.TimerService;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.account.HomeDialogClickListener;
import app.account.RatingPromptTask;
import app.account.ReviewInviteClient;
import app.ads.AppSettings;
import app.fault.BindType;
import app.fault.CooldownRegistry;
import app.fault.EncryptedRequest;
import app.fault.PendingConnection;
import app.fault.PendingConnectionStore;
import app.fault.SessionCheckedIds;
import callbacks.CallbackAdapter;
import listeners.RequestErrorHandler;
import prefs.PrefsStore;
import server.OvpnProfile;
import util.Sdk;

/**
 * Runs one of several HomeActivity UI actions, selected by {@link #id}.
 */
public final class HomeUiTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 8 have their own cases, and any other value runs
     * the email-bind flow in the default branch.
     */
    public final int id;
    /**
     * The activity whose views, fields and preferences every branch reads and changes.
     */
    public final HomeActivity activity;

    /**
     * The code is not checked here, so an unknown value reaches the default branch rather than
     * failing.
     */
    public HomeUiTask(HomeActivity homeActivity, int n) {
        this.id = n;
        this.activity = homeActivity;
    }

    /**
     * Reads the activity's status code and the network state. Status 0 is shown as disconnected, 1
     * as waiting and 2 as connected. Any other status with the network up changes nothing and
     * falls through to the final return.
     */
    private final void applyConnectionState() {
        HomeActivity p = this.activity;
        int state = p.getConnectionState().status;
        Context applicationContext = p.getApplicationContext();
        // Without a network only the status text and its colour change at the end of the method,
        // and the other views keep their previous state.
        if (AppSettings.isNetworkAvailable(applicationContext)) {
            if (state != 0) {
                // Waiting state: shows the wait text and keeps the connect button visible, but
                // turns off progress and disables the controls until a final status arrives.
                if (state == 1) {
                    p.updateStateIndicator(1);
                    p.getStatusText().setText(R.string.str_wait);
                    p.refreshConnectionViews();
                    p.updateTimeDisplay();
                    p.getConnectButton().setVisibility(0);
                    p.updateConnectButton();
                    p.postProgressState(false);
                    p.setControlsEnabled(false);
                    return;
                }
                // Connected state. Both sub-paths below end with progress turned off and the
                // controls disabled.
                if (state == 2) {
                    p.updateStateIndicator(2);
                    // A connect that arrives while connectivity is still being tested keeps the
                    // connecting dialog up and shows the testing message instead of clearing the
                    // pending flag.
                    if (!p.testingConnectivity) {
                        p.connectPending = false;
                        // A connection with no pending node but an open connecting dialog closes
                        // that verification with a false result, so the dialog is not left
                        // showing.
                        if (p.activeNode == null && p.connectingDialog != null) {
                            p.finishPendingVerification("connected without pending verification", false);
                        }
                        p.postOnMainLooper("ui connected");
                    } else {
                        p.postOnMainLooper("ui connected while testing connectivity");
                        Dialog connectingDialog = p.connectingDialog;
                        if (connectingDialog == null || !connectingDialog.isShowing()) {
                            p.showConnectingDialog();
                        }
                        String testingText = p.getString(R.string.str_testing_connectivity);
                        p.setStatusMessage(testingText, true);
                    }
                    // The isRunning flag keeps a repeated connected update from starting the timer
                    // service a second time.
                    if (!TimerService.isRunning) {
                        String linkTime = AppSettings.getPrefString(p.getApplicationContext(), "linktime");
                        // The linktime preference is parsed as an integer, so a null or
                        // non-numeric value throws NumberFormatException. A value of 1000 takes
                        // the premium path and 999 takes the free path.
                        if (Integer.parseInt(linkTime) > 999) {
                            p.preparePremiumSession();
                            p.serviceIntent.putExtra("account_type", "PREM");
                            p.serviceIntent.putExtra("timeExtra", p.timeExtra);
                            p.startService(p.serviceIntent);
                        } else if (!TimerService.isRunning) {
                            // commit() writes synchronously, so IsFreeUser is stored before the
                            // service is started below.
                            SharedPreferences.Editor editor = p.getApplicationContext()
                                    .getSharedPreferences("redgatev2ray", 0).edit();
                            editor.putBoolean("IsFreeUser", true);
                            editor.commit();
                            p.serviceIntent.putExtra("account_type", "FREE");
                            p.serviceIntent.putExtra("service_state", "START");
                            String adOneTime = AppSettings.getPrefString(p.getApplicationContext(), "ad_one_time");
                            // The same parsed ad time is stored as lastKnownAdTime and sent to the
                            // service as like_time, so both read one value.
                            int adTime = Integer.parseInt(adOneTime);
                            SharedPreferences.Editor adEditor = p.getApplicationContext()
                                    .getSharedPreferences("redgatev2ray", 0).edit();
                            adEditor.putInt("lastKnownAdTime", adTime);
                            adEditor.commit();
                            p.serviceIntent.putExtra("like_time", adTime);
                            p.startService(p.serviceIntent);
                        }
                    }
                    // Every branch of this tick check calls updateTimeDisplay the same way, so
                    // neither the tick value nor the free-user flag changes the result here.
                    int currentTick = p.getApplicationContext().getSharedPreferences("redgatev2ray", 0)
                            .getInt("CurrentTick", 0);
                    if (currentTick > 0) {
                        if (p.getApplicationContext().getSharedPreferences("redgatev2ray", 0)
                                .getBoolean("IsFreeUser", true)) {
                            if (currentTick < 120) {
                                p.updateTimeDisplay();
                            } else {
                                p.updateTimeDisplay();
                            }
                        } else {
                            p.updateTimeDisplay();
                        }
                    } else {
                        p.updateTimeDisplay();
                    }
                    p.refreshConnectionViews();
                    p.getConnectButton().setVisibility(0);
                    p.getStatusText().setText("");
                    p.updateConnectButton();
                    p.refreshStatusPanel();
                    // A null user id becomes an empty string, so a pending review that belongs to
                    // a real user is discarded. A review code is kept only when its owner field o
                    // equals the current user id.
                    String storedUserId = AppSettings.getPrefString(p, "userid");
                    String userId = storedUserId == null ? "" : storedUserId;
                    jd.h_2 pendingReview = AppSettings.pendingReview;
                    Integer reviewCode;
                    if (pendingReview != null) {
                        if (!userId.equals(pendingReview.o)) {
                            pendingReview = null;
                        }
                        if (pendingReview != null) {
                            reviewCode = (Integer) pendingReview.p;
                        } else {
                            reviewCode = null;
                        }
                    } else {
                        reviewCode = null;
                    }
                    // When a review code is present, the in-app review path runs. Otherwise the
                    // rating prompt below is tried.
                    if (reviewCode != null) {
                        int requestCode = reviewCode;
                        ReviewInviteClient inviteClient = ReviewInviteClient.Companion.get(p);
                        // The review request runs only when the activity is resumed or later, has
                        // window focus, is not finishing, and the invite client allows an invite.
                        if (!p.isFinishing() && p.r.d.compareTo(androidx.lifecycle.m_2.RESUMED) >= 0
                                && p.hasWindowFocus() && inviteClient.canInvite()) {
                            // The stored session must belong to the same user. optLong returns 0
                            // for a missing device_id, so a missing, zero or negative value ends
                            // the flow.
                            JSONObject session = inviteClient.sessionStore.readSession();
                            if (session != null) {
                                if (!userId.equals(session.optString("user_id"))) {
                                    session = null;
                                }
                                if (session != null) {
                                    long optDeviceId = session.optLong("device_id");
                                    Long deviceId = optDeviceId;
                                    if (optDeviceId <= 0L) {
                                        deviceId = null;
                                    }
                                    if (deviceId != null) {
                                        long deviceIdValue = deviceId;
                                        SharedPreferences invitationPrefs = p.getSharedPreferences("store_review_invitation",
                                                0);
                                        // last_requested makes each request code trigger at most
                                        // one review request. For example, with 3 stored, code 4
                                        // proceeds and stores 4, while code 3 again is skipped.
                                        // The new value is saved before the request is made.
                                        if (requestCode > invitationPrefs.getInt("last_requested", 0)) {
                                            invitationPrefs.edit().putInt("last_requested", requestCode).apply();
                                            Context appContext = p.getApplicationContext();
                                            // Falls back to the activity itself when no
                                            // application context is available.
                                            Context context = appContext == null ? p : appContext;
                                            Object[] logArgs = new Object[1];
                                            ca.f_2 reviewHelper = new ca.f_2(context);
                                            za0 reviewClient = new za0(reviewHelper);
                                            ca.f_2 helper = (ca.f_2) reviewClient.p;
                                            da.e_2 logger = ca.f_2.c;
                                            logArgs[0] = helper.b;
                                            logger.b("requestInAppReview (%s)", logArgs);
                                            o8.o_2 reviewTask;
                                            // With no service handle, the code builds an
                                            // already-failed task carrying a Status with code -1
                                            // instead of contacting the service.
                                            if (helper.a == null) {
                                                Object[] noArgs = new Object[0];
                                                if (Log.isLoggable("PlayCore", 6)) {
                                                    Log.e("PlayCore",
                                                            da.e_2.c(logger.o,
                                                            "Play Store app is either not installed or not the official version",
                                                            noArgs));
                                                }
                                                Locale locale = Locale.getDefault();
                                                Integer errorCode = -1;
                                                HashMap errorMessages = ea.a_2.a;
                                                Integer errorKey = -1;
                                                // The text reads "Review Error(-1): ". A description
                                                // and a reference suffix follow only when the error
                                                // map holds key -1, and otherwise the description is
                                                // empty.
                                                String errorText = String.format(locale, "Review Error(%d): %s", errorCode,
                                                        !errorMessages.containsKey(errorKey) ? ""
                                                        : (String) errorMessages.get(errorKey)
                                                        + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                                        + (String) ea.a_2.b.get(errorKey) + ")");
                                                Status status = new Status(-1, errorText, null, null);
                                                reviewTask = com.bumptech.glide.d_2.l(new ca.a_2(status));
                                            } else {
                                                // The completion source is added to the service's
                                                // list under the service lock, and a completion hook
                                                // built from the service and the source is attached
                                                // to its task.
                                                o8.h_2 completionSource = new o8.h_2();
                                                da.j_2 service = helper.a;
                                                ca.d_2 requestRunnable = new ca.d_2(helper, completionSource, completionSource, 0);
                                                synchronized (service.f) {
                                                    service.e.add(completionSource);
                                                    completionSource.a.b(new jl0(21, service, completionSource));
                                                }
                                                synchronized (service.f) {
                                                    // The counter is incremented on every request. A
                                                    // previous value above zero only logs that the
                                                    // service is already connected.
                                                    if (service.k.getAndIncrement() > 0) {
                                                        da.e_2 serviceLogger = service.b;
                                                        Object[] noArgs = new Object[0];
                                                        if (Log.isLoggable("PlayCore", 3)) {
                                                            Log.d("PlayCore",
                                                                    da.e_2.c(serviceLogger.o, "Already connected to the service.",
                                                                    noArgs));
                                                        }
                                                    }
                                                }
                                                // The request runnable is wrapped in a connect
                                                // runnable and posted to the service's handler. The
                                                // returned task is the completion source's task,
                                                // which completes when the request finishes.
                                                ca.d_2 connectRunnable = new ca.d_2(service, completionSource, requestRunnable, 1);
                                                service.a().post(connectRunnable);
                                                reviewTask = completionSource.a;
                                            }
                                            // The callback receives everything needed to act on
                                            // the review result: the invite client, device id,
                                            // activity, user id, request code and review client.
                                            ReviewRequestCallback callback = new ReviewRequestCallback(inviteClient,
                                                    deviceIdValue, p, userId, requestCode, reviewClient);
                                            CallbackAdapter adapter = new CallbackAdapter(19, callback);
                                            o8.m_2 mainExecutor = o8.i.a;
                                            // The adapter runs on the main executor and is added
                                            // to the task's listener queue before the task is tied
                                            // to the lifecycle below.
                                            o8.k_2 completionListener = new o8.k_2((Executor) mainExecutor, (o8.e_2) adapter);
                                            reviewTask.b.j(completionListener);
                                            // Ties the completion listener to the activity's lifecycle fragment
                                            androidx.fragment.app.k0 fragmentManager = p.n();
                                            // One lifecycle fragment is cached per activity in a
                                            // weak map. On a miss, it is looked up by tag, and a
                                            // new one is created and committed when none is found
                                            // or its z flag is set.
                                            WeakHashMap fragmentsByActivity = m7.b0_2.k0;
                                            Reference reference = (WeakReference) fragmentsByActivity.get(p);
                                            m7.b0_2 lifecycleFragment;
                                            if (reference == null
                                                    || (lifecycleFragment = (m7.b0_2) reference.get()) == null) {
                                                try {
                                                    lifecycleFragment = (m7.b0_2) fragmentManager.C("SLifecycleFragmentImpl");
                                                } catch (ClassCastException e) {
                                                    // A fragment of another type under this tag is
                                                    // treated as a fatal state, not replaced.
                                                    throw new IllegalStateException("Fragment with tag SLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                                                            e);
                                                }
                                                if (lifecycleFragment == null || lifecycleFragment.z) {
                                                    lifecycleFragment = new m7.b0_2();
                                                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                                                    transaction.e(0, lifecycleFragment, "SLifecycleFragmentImpl", 1);
                                                    transaction.d(true);
                                                }
                                                fragmentsByActivity.put(p, new WeakReference<>(lifecycleFragment));
                                            }
                                            o8.n_2 stopCallback;
                                            synchronized (lifecycleFragment) {
                                                // The stop callback is fetched from the fragment by
                                                // name or created under the fragment's lock, so
                                                // concurrent callers share one instance.
                                                stopCallback = (o8.n_2) lifecycleFragment.a(o8.n_2.class, "TaskOnStopCallback");
                                                if (stopCallback == null) {
                                                    stopCallback = new o8.n_2(lifecycleFragment);
                                                }
                                            }
                                            ArrayList stopListeners = stopCallback.p;
                                            synchronized (stopListeners) {
                                                // The listener is held through a WeakReference, so
                                                // this list alone does not keep it reachable.
                                                stopListeners.add(new WeakReference(completionListener));
                                            }
                                            reviewTask.p();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (!p.isFinishing() && AppSettings.ratingPromptPending
                            && vg.o_2.j0(AppSettings.getPrefString(p, "rating"), true, "True")) {
                        // Rating path: it runs only when ratingPromptPending is set and the rating
                        // preference matches True. The cooldown registry must also allow a RATING
                        // prompt for the user, with a null id passed as an empty string.
                        i20 cooldowns = CooldownRegistry.Companion.get(p);
                        BindType ratingType = BindType.RATING;
                        String ratingUserId = AppSettings.getPrefString(p, "userid");
                        if (cooldowns.b(ratingType, ratingUserId == null ? "" : ratingUserId)) {
                            String promptUserId = AppSettings.getPrefString(p, "userid");
                            // The pending flag is cleared before the prompt task is launched, so a
                            // later connected update does not start a second prompt.
                            AppSettings.ratingPromptPending = false;
                            wg.u_2.o(androidx.lifecycle.k0.b(p), null, new RatingPromptTask(p, promptUserId, null, 1), 3);
                        }
                    }
                    // Leaves the connected screen with progress off and the controls disabled.
                    p.postProgressState(false);
                    p.setControlsEnabled(false);
                    return;
                }
            } else {
                // Disconnected state. The status icon is made invisible (4), which keeps its
                // layout space.
                p.updateStateIndicator(0);
                p.refreshConnectionViews();
                p.getStatusText().setText(R.string.home_discon);
                p.getStatusText().setTextColor(p.getColor(R.color.colorDisconnect));
                p.getStatusIcon().setVisibility(4);
                p.updateTimeDisplay();
                p.getConnectButton().setVisibility(0);
                p.refreshStatusPanel();
                p.updateConnectButton();
                // Progress and controls are enabled only when no connect is pending, so a connect
                // in flight keeps the user from acting twice.
                p.postProgressState(!p.connectPending);
                p.setControlsEnabled(!p.connectPending);
                // A pending reconnect is consumed once. It schedules action code 6 for the last
                // server with no delay.
                if (p.reconnectPending) {
                    p.reconnectPending = false;
                    HomeActivity.scheduleAction(6, 0L, p.lastServer, p);
                }
            }
            return;
        }
        // Reached only when the network check fails.
        p.getStatusText().setTextColor(p.getColor(R.color.colorDisconnect));
        p.getStatusText().setText(R.string.connection_error);
    }

    /**
     * Dispatches on id. Each case reads the activity into a local and returns after its own work.
     */
    @Override
    public final void run() {
        int n = this.id;
        switch (n) {
            case 0:
                {
                    HomeActivity p = this.activity;
                    if (!p.isFinishing() && !p.isDestroyed()) {
                        // Shows the location disclosure only when location permission is missing,
                        // the stored consent version is below 2, and cnrEnabled has not been set.
                        // Setting cnrEnabled first stops a repeated post from stacking dialogs.
                        if (!Sdk.hasLocationPermission(p) && !p.cnrEnabled && p.getApplicationContext()
                                .getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) < 2) {
                            p.cnrEnabled = true;
                            // The three buttons share one listener class told apart by codes 4, 5
                            // and 6. Cancel and dismiss have their own listeners with codes 2 and
                            // 1.
                            Dialog dialog = new AlertDialog.Builder(p).setTitle(R.string.location_disclosure_title)
                                    .setMessage(R.string.location_disclosure_body)
                                    .setPositiveButton(R.string.location_continue, new HomeDialogClickListener(p, 4))
                                    .setNegativeButton(R.string.location_not_now, new HomeDialogClickListener(p, 5))
                                    .setNeutralButton(R.string.location_privacy_policy, new HomeDialogClickListener(p, 6))
                                    .setOnCancelListener(new CancelListener(p, 2)).create();
                            dialog.setOnDismissListener(new DismissListener(p, 1));
                            dialog.show();
                        }
                    }
                    return;
                }
            case 1:
                {
                    HomeActivity p = this.activity;
                    // Skipped once the activity is finishing or destroyed, so views of a closing
                    // screen are not touched.
                    if (!p.isFinishing() && !p.isDestroyed()) {
                        p.refreshConnectionViews();
                    }
                    return;
                }
            case 2:
                {
                    HomeActivity p = this.activity;
                    // Each wave view is stopped through e() before being made invisible (4), so
                    // hidden views are not left animating.
                    p.getWaveView1().e();
                    p.getWaveView2().e();
                    p.getWaveView3().e();
                    p.getWaveView1().setVisibility(4);
                    p.getWaveView2().setVisibility(4);
                    p.getWaveView3().setVisibility(4);
                    return;
                }
            case 3:
                {
                    HomeActivity p = this.activity;
                    TextView noticeView = p.noticeText;
                    CharSequence text = noticeView.getText();
                    Spannable spannable = null;
                    // Text that is not Spannable is left as it is, because spans can only be
                    // swapped on mutable text.
                    if (text instanceof Spannable) {
                        spannable = (Spannable) text;
                    }
                    if (spannable != null) {
                        // Replace plain URL spans with the app's own link spans
                        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                        for (URLSpan span : spans) {
                            int spanStart = spannable.getSpanStart(span);
                            int spanEnd = spannable.getSpanEnd(span);
                            String url = span.getURL();
                            spannable.removeSpan(span);
                            // The new span keeps the same start and end and the same URL. Flag 33
                            // is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is
                            // not linked.
                            spannable.setSpan(new LinkSpan(p, url, 0), spanStart, spanEnd, 33);
                        }
                    }
                    return;
                }
            case 4:
                {
                    HomeActivity p = this.activity;
                    // Runs after the geo files are ready, so the routing switch reflects their
                    // availability.
                    Log.i("CNR_TAG", "Geo files ready callback triggered, updating routing switch");
                    p.updateRoutingSwitch();
                    return;
                }
            case 5:
                {
                    HomeActivity p = this.activity;
                    // Ends automatic selection before telling the user that no non-free server was
                    // available.
                    p.setAutoSelecting(false);
                    p.postOnMainLooper("automatic selection returned free server");
                    String message = p.getString(R.string.location_auto_non_free_unavailable);
                    p.showToast(message);
                    return;
                }
            case 6:
                {
                    HomeActivity p = this.activity;
                    // Case 6 first turns the stored pending connection into a scheduled connect
                    // task and then starts a connection for the active node.
                    PendingConnection node = p.activeNode;
                    if (node != null) {
                        PendingConnectionStore store = p.activeSessions;
                        long nodeId = node.id;
                        long now = SystemClock.elapsedRealtime();
                        PendingConnection current;
                        found: {
                            // Under the store lock, the current entry is kept only if it has the
                            // same id, has not expired (now < expiresAt), and the store token is
                            // not empty. Every other case leaves current null after the block.
                            synchronized (store) {
                                current = store.current;
                                if (current != null) {
                                    if (current.id != nodeId) {
                                        current = null;
                                    }
                                    if (current != null && (now < current.expiresAt && store.token.length() != 0)) {
                                        // An entry without a start time gets one. With now 100000,
                                        // expiresAt 110000 gives startAt 110000, while expiresAt
                                        // 200000 gives 115000. The other fields are copied into a
                                        // new instance.
                                        if (current.startAt == null) {
                                            // Start no later than 15 seconds from now, but never after expiry
                                            Long startAt = Math.min(current.expiresAt, now + 15000L);
                                            long currentId = current.id;
                                            String label = current.label;
                                            long expiresAt = current.expiresAt;
                                            long createdAt = current.createdAt;
                                            current = new PendingConnection(currentId, label, expiresAt, startAt, createdAt);
                                        }
                                        // Writes the accepted entry back, so later readers see the
                                        // start time chosen here.
                                        store.current = current;
                                        break found;
                                    }
                                }
                            }
                            // Reached only when the lock block ends without the labelled break,
                            // meaning no valid entry was found.
                            current = null;
                        }
                        if (current != null) {
                            p.activeNode = current;
                            p.connecting2 = false;
                            // Any earlier connect task is removed from the handler, so at most one
                            // posted task from this path is waiting.
                            PendingConnectTask previousTask = p.pendingRunnable;
                            if (previousTask != null) {
                                p.mainHandler.removeCallbacks(previousTask);
                            }
                            PendingConnectTask connectTask = p.pendingRunnable = new PendingConnectTask(p, node, 0);
                            Handler handler = p.mainHandler;
                            Number startAt = current.startAt;
                            if (startAt == null) {
                                // startAt was set above for any accepted entry, so this check
                                // fails only if that rule changes.
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            // A start time already in the past gives a negative delay, which is
                            // clamped to 0. For example, startAt 115000 at time 116000 gives
                            // -1000, and the task is posted to run at once.
                            long delay = startAt.longValue() - SystemClock.elapsedRealtime();
                            handler.postDelayed(connectTask, delay >= 0L ? delay : 0L);
                        }
                    }
                    PendingConnection activeNode = p.activeNode;
                    // This reads activeNode again, so a node set on an earlier run can also
                    // connect. It proceeds only for a valid session and when no mandatory update
                    // gate is shown.
                    if (activeNode != null && p.isSessionValid(activeNode.id) && !p.showMandatoryUpdateGate()) {
                        p.postProgressState(false);
                        p.cancelRetryPacing("connectNow");
                        Context applicationContext = p.getApplicationContext();
                        // Two connection paths: the isV2rayEnabled setting selects the first one,
                        // and the profile-based path runs otherwise.
                        if (AppSettings.isV2rayEnabled(applicationContext)) {
                            // Status 2 means already connected, so a new connect request stops the
                            // tunnel instead of starting another.
                            if (ICSOpenVPNApplication.connection_status == 2) {
                                p.stopVpnForReason("connect request received while already connected", null);
                            } else {
                                // VpnService.prepare returns null when VPN consent is already
                                // granted. Otherwise, the node id is saved in disconnectTime and
                                // the consent intent is launched.
                                Intent intent = VpnService.prepare(p);
                                if (intent == null) {
                                    p.startConnection();
                                } else {
                                    PendingConnection latestNode = p.activeNode;
                                    p.disconnectTime = latestNode != null ? Long.valueOf(latestNode.id) : null;
                                    p.notificationLauncher.a(intent);
                                }
                            }
                        } else {
                            OvpnProfile server = p.selectedServer;
                            // isStart acts as a toggle. When it is false the tunnel is started and
                            // the flag set, and when it is true the connection is reset and the
                            // flag cleared.
                            if (!ICSOpenVPNApplication.isStart) {
                                String timestampKey = server.getOvpn_timestamp();
                                String config = AppSettings.getPrefString(p.getApplicationContext(), timestampKey);
                                // The profile config is cached in preferences under the server's
                                // timestamp key. An empty cache triggers a download, and a cached
                                // config starts the tunnel at once.
                                if (vg.o_2.j0(config, false, "")) {
                                    String serverId = server.getId();
                                    String timestamp = server.getOvpn_timestamp();
                                    p.showProgressDialog(p.getString(R.string.str_wait));
                                    // responseRef starts as an empty string and is filled by the
                                    // response listener. The finished listener then receives it
                                    // with the timestamp once the queue reports completion.
                                    xd.w_2 responseRef = new xd.w_2();
                                    responseRef.o = "";
                                    // The server id is appended to the stored API base URL, so a
                                    // missing api_url preference produces a URL starting with
                                    // null.
                                    String url = AppSettings.getPrefString(p, "api_url") + "/api/user.ashx?enc=1&do=server&id=" + serverId;
                                    qb_2 queue = com.bumptech.glide.e_2.v(p);
                                    CallbackAdapter responseListener = new CallbackAdapter(20, responseRef);
                                    ErrorListener errorListener = new ErrorListener(p, 7);
                                    queue.a(new q4.c_2(0, url, responseListener, errorListener));
                                    queue.b(new ServerConfigFinishedListener(responseRef, p, timestamp));
                                } else {
                                    p.startVpnWithConfig(config);
                                    ICSOpenVPNApplication.isStart = true;
                                }
                            } else {
                                // A failure while resetting is only printed, and isStart is
                                // cleared either way, so the next request tries to start again.
                                try {
                                    p.resetConnectionState();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                ICSOpenVPNApplication.isStart = false;
                            }
                        }
                    }
                    return;
                }
            case 7:
                {
                    HomeActivity p = this.activity;
                    // Handles a start failure of the first path. The message and the delayed
                    // dialog after 2000 ms appear only when the status view exists.
                    p.postOnMainLooper("v2ray start failure");
                    if (p.connectStatusText != null) {
                        String message = p.getString(R.string.str_connect_fail);
                        p.setStatusMessage(message, false);
                        p.showDialogDelayed(2000L);
                    }
                    return;
                }
            case 8:
                // Delegates to the connection-state refresh.
                applyConnectionState();
                return;
            default:
                {
                    // Default branch: the email-bind check, which ends early for a missing id, a
                    // guest, an id already checked, or a cooldown still active.
                    HomeActivity p = this.activity;
                    Log.d("EmailBindManager", "postDelayed fired, running runFlow");
                    String rawUserId = AppSettings.getPrefString(p, "userid");
                    String userId;
                    // A missing user id or user name is replaced by an empty string before the
                    // checks below.
                    if (rawUserId == null || (userId = vg.g_2.T0(rawUserId).toString()) == null) {
                        userId = "";
                    }
                    String rawUserName = AppSettings.getPrefString(p, "username");
                    String userName;
                    if (rawUserName == null || (userName = vg.g_2.T0(rawUserName).toString()) == null) {
                        userName = "";
                    }
                    Log.d("EmailBindManager", "runFlow: userId='" + userId + "' username='" + userName
                            + "' isActivity=true isFinishing=" + p.isFinishing());
                    // Without a user id, there is no account to check.
                    if (userId.length() == 0) {
                        Log.d("EmailBindManager", "runFlow: userId empty \u2192 skip");
                    } else {
                        // The lowercased user name, using the default locale, is compared against
                        // the two guest names, and a match skips the flow.
                        List guestNames = kd.p_2.g0(new String[]{"\u6e38\u5ba2", "guest"});
                        Locale locale = Locale.getDefault();
                        String lowerUserName = userName.toLowerCase(locale);
                        boolean isGuest = guestNames.contains(lowerUserName);
                        Log.d("EmailBindManager", "runFlow: isGuest=" + isGuest + " DEBUG_FORCE=false");
                        if (isGuest) {
                            Log.d("EmailBindManager", "runFlow: guest account \u2192 skip email bind flow");
                        } else {
                            Set checkedIds = SessionCheckedIds.userIds;
                            // add() returns false for an id already in the shared set, so each id
                            // is checked at most once while the set holds it, even if the request
                            // below fails.
                            synchronized (checkedIds) {
                                if (!checkedIds.add(userId)) {
                                    Log.d("EmailBindManager",
                                            "runFlow: userId=" + userId + " already checked this session, skip");
                                    return;
                                }
                            }
                            SharedPreferences bindPrefs = p.getSharedPreferences("email_bind", 0);
                            i20 cooldowns = CooldownRegistry.Companion.get(p);
                            // A stored postpone time is read, and hasPostpone records whether one
                            // was ever set, since 0 is also the default.
                            long postponeUntil = bindPrefs.getLong("email_bind_postpone_until", 0L);
                            boolean hasPostpone = bindPrefs.contains("email_bind_postpone_until");
                            // Seed the email prompt cooldown once, honouring a legacy postpone of the same owner
                            synchronized (cooldowns) {
                                // Seeding happens only when i20.g accepts the id and no EMAIL
                                // cooldown entry exists yet, so an existing value is never
                                // overwritten.
                                if (i20.g(userId)) {
                                    PrefsStore store = (PrefsStore) cooldowns.a;
                                    BindType emailType = BindType.EMAIL;
                                    String cooldownKey = i20.e(emailType, userId);
                                    if (((SharedPreferences) store.preferences).getString(cooldownKey, null) == null) {
                                        PrefsStore ownerStore = (PrefsStore) cooldowns.a;
                                        String legacyOwner = ((SharedPreferences) ownerStore.preferences)
                                                .getString("prompt_cooldown_v1.email_legacy_owner", null);
                                        // The legacy postpone is kept only when one exists and the
                                        // legacy owner is absent or equal to this user. For
                                        // example, owner 42 with user 42 stores max(0,
                                        // postponeUntil), while user 7 stores the value from c()
                                        // plus cooldowns.c.
                                        boolean honorPostpone = !(legacyOwner != null && !legacyOwner.equals(userId) || !hasPostpone);
                                        // The first user seeded becomes the legacy owner, so a
                                        // postpone written before per-user keys is credited to one
                                        // account only.
                                        if (legacyOwner == null) {
                                            ((PrefsStore) cooldowns.a).putString("prompt_cooldown_v1.email_legacy_owner", userId);
                                        }
                                        ((PrefsStore) cooldowns.a)
                                                .putString(i20.e(emailType, userId),
                                                String.valueOf(honorPostpone ? Math.max(0L, postponeUntil)
                                                : ((Number) ((wd.a_2) cooldowns.b).c()).longValue() + cooldowns.c));
                                    }
                                }
                            }
                            // The query runs only when the cooldown registry allows an EMAIL
                            // prompt for this user.
                            if (cooldowns.b(BindType.EMAIL, userId)) {
                                Integer numericUserId = vg.n_2.h0(userId);
                                // A null numeric id is logged as non-numeric and the flow stops.
                                if (numericUserId != null) {
                                    int userIdValue = numericUserId;
                                    Log.d("EmailBindManager", "runFlow: calling queryEmailStatus userId=" + userIdValue);
                                    Log.d("EmailBindManager", "queryEmailStatus userId=" + userIdValue);
                                    Object encrypted;
                                    try {
                                        // The id is an int, so building the JSON by concatenation
                                        // needs no escaping.
                                        String plainText = "{\"user_id\":" + userIdValue + "}";
                                        // AES in CBC mode with PKCS7 padding is used. The key and
                                        // IV are fixed 16-byte strings encoded with one charset,
                                        // and cipher mode 1 is ENCRYPT_MODE.
                                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                                        Charset charset = vg.a_2.a;
                                        byte[] keyBytes = "KEY_PLACEHOLDER_".getBytes(charset);
                                        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                                        byte[] ivBytes = "IV_PLACEHOLDER__".getBytes(charset);
                                        cipher.init(1, keySpec, new IvParameterSpec(ivBytes));
                                        byte[] plainBytes = plainText.getBytes(charset);
                                        // Flag 2 is Base64.NO_WRAP, so the payload has no line
                                        // breaks.
                                        encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), 2);
                                    } catch (Throwable throwable) {
                                        // A failure is stored in place of the payload and pulled
                                        // back out below, so encryption errors are handled in one
                                        // place.
                                        encrypted = com.bumptech.glide.d_2.g(throwable);
                                    }
                                    Throwable error = jd.j_2.a(encrypted);
                                    // A null error means encrypted holds the Base64 string.
                                    if (error == null) {
                                        String payload = (String) encrypted;
                                        Log.d("EmailBindManager",
                                                "queryEmailStatus sending POST to https://api.service.example/api/email_status.php");
                                        qb_2 queue = com.bumptech.glide.e_2.v(p);
                                        // The response handler gets the activity and numeric id so
                                        // it can act on the returned status.
                                        ResponseHandler responseHandler = new ResponseHandler(p, userIdValue, 1);
                                        RequestErrorHandler errorHandler = new RequestErrorHandler(26);
                                        queue.a(new EncryptedRequest(payload, responseHandler, errorHandler));
                                        Log.d("EmailBindManager", "queryEmailStatus request added to queue");
                                    } else {
                                        // A failure is only logged. Since the id is already in the
                                        // session set, the check does not run again for it in this
                                        // session.
                                        Log.e("EmailBindManager", "encrypt error: " + error.getMessage());
                                    }
                                } else {
                                    Log.w("EmailBindManager", "runFlow: userId not numeric: '" + userId + "'");
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
