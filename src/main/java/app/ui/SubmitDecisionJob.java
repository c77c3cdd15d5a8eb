/*
 * Runs one of several HomeActivity jobs, chosen by taskId, so a single Runnable type can be posted
 * for each. Ids 0 to 8 cover the location disclosure dialog, view refreshes, link span rewriting,
 * starting or stopping a connection attempt, and applying the connection state; any other id runs
 * the email-binding check. Branches read and write the activity's fields and shared preferences
 * directly. The only locking is around the attempt tracker, the pending-binds set and the cooldown
 * store. The connect branch (6) also schedules a DeadlineRunnable on the activity's mainHandler
 * and replaces any one already pending.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.h20;
import com.google.android.gms.internal.ads.pb_2;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.galmevex.android.client.service.TimerService;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

import app.account.PasswordPromptCoroutine;
import app.account.PermissionDialogListener;
import app.ads.AdRenderPipeline;
import app.ads.ApiRequest;
import app.ads.AppSettings;
import app.ads.AttemptTracker;
import app.ads.EmailBindManager;
import app.ads.PromptType;
import app.ads.Token;
import app.ads.VpnStateHolder;
import app.library.AppCallbacks;
import app.model.ServerInfo;
import app.task.ResponseListener;
import app.util.TimestampCompare;
import network.RequestQueues;
import storage.PrefStore;

/**
 * taskId is fixed at construction, so a given instance always runs the same branch of run.
 */
public final class SubmitDecisionJob implements Runnable {
    public final int taskId;
    public final HomeActivity activity;

    public SubmitDecisionJob(HomeActivity activity, int task_id) {
        this.taskId = task_id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int task_id = this.taskId;
        HomeActivity activity = this.activity;
        switch (task_id) {
            case 0:
                ArrayList _server_list = HomeActivity.serverList;
                // Returning early on a finishing or destroyed activity keeps the dialog from being
                // built for a window that is going away.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                int render_flag = AdRenderPipeline.FLAG_NONE;
                boolean granted = TimestampCompare.isGranted(activity);
                // The disclosure is shown only when the permission test fails, it has not been
                // shown yet, and the stored consent_version is below 2. For example, a stored 1
                // shows it, 2 does not, and a missing key reads as 0.
                if (!granted && !activity.hasPermission && activity.getApplicationContext().getSharedPreferences(
                        "galmevex_location_reporting", Context.MODE_PRIVATE).getInt(
                        "consent_version", 0) < 2) {
                    // Setting the flag before show() stops a second run of this job from stacking
                    // another dialog while this one is open.
                    activity.hasPermission = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(R.string.location_disclosure_title)
                            .setMessage(R.string.location_disclosure_body)
                            .setPositiveButton(R.string.location_continue,
                                    new PermissionDialogListener(activity, 4))
                            .setNegativeButton(R.string.location_not_now,
                                    new PermissionDialogListener(activity, 5))
                            .setNeutralButton(R.string.location_privacy_policy,
                                    new PermissionDialogListener(activity, 6))
                            .setOnCancelListener(new CancelHandler(activity, 2));
                    Dialog dialog = builder.create();
                    // The dismiss listener is set on the created Dialog rather than the builder,
                    // so it runs on any close, whether from a button or from cancel.
                    dialog.setOnDismissListener(new DismissFlagListener(activity, 1));
                    dialog.show();
                }
                return;
            case 1:
                ArrayList _server_list1 = HomeActivity.serverList;
                // The connection views are refreshed only while the activity is still alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.updateConnectionViews();
                }
                return;
            case 2:
                ArrayList _server_list2 = HomeActivity.serverList;
                // The three wave views are stopped first and then hidden. INVISIBLE keeps their
                // layout space, so the surrounding views do not shift.
                activity.getInnerWave().e();
                activity.getMiddleWave().e();
                activity.getOuterWave().e();

                activity.getInnerWave().setVisibility(View.INVISIBLE);
                activity.getMiddleWave().setVisibility(View.INVISIBLE);
                activity.getOuterWave().setVisibility(View.INVISIBLE);
                return;
            case 3:
                TextView descriptionText = activity.descriptionView;
                ud.j_2.c(descriptionText);
                CharSequence text = descriptionText.getText();

                // Spans can only be swapped in place on a Spannable. Plain text leaves the links
                // as they are.
                Spannable spanText = text instanceof Spannable ? (Spannable) text : null;
                if (spanText == null) return;

                URLSpan[] links = spanText.getSpans(0, spanText.length(), URLSpan.class);
                ud.j_2.c(links);
                for (URLSpan url_span : links) {
                    // Start, end and URL are read before removeSpan, because a detached span no
                    // longer reports its range (getSpanStart returns -1).
                    int start_pos = spanText.getSpanStart(url_span);
                    int end_pos = spanText.getSpanEnd(url_span);
                    String link_url = url_span.getURL();

                    spanText.removeSpan(url_span);
                    // Each URLSpan is replaced by a LinkSpan over the same range, built with the
                    // activity and the original URL.
                    spanText.setSpan(
                            new LinkSpan(activity, link_url, 0),
                            start_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            case 4:
                ArrayList _server_list3 = HomeActivity.serverList;
                Log.i("CNR_TAG", "Geo files ready callback triggered, updating routing switch");
                activity.updateRoutingSwitchState();
                return;
            case 5:
                ArrayList _server_list4 = HomeActivity.serverList;
                // The UI is unlocked before reporting that automatic selection returned only a
                // free server, and then the localized notice is shown.
                activity.setUiLocked(false);
                activity.runOnMainThread("automatic selection returned free server");
                String _msg = activity.getString(R.string.location_auto_non_free_unavailable);
                ud.j_2.e(_msg, "getString(...)");

                activity.showNotice(_msg);
                return;
            case 6:
                // The round is re-checked against the tracker under its lock. It must still be the
                // tracker's current token with the same id, the attempt time must be before
                // expiresAt, and the tracker must hold a non-empty sessionKey. Any failure leaves
                // _verified null.
                Token _round = activity.activeRound;
                if (_round != null) {
                    AttemptTracker tracker = activity.attemptTracker;
                    long _token_id = _round.id;
                    long _attempt_time = SystemClock.elapsedRealtime();
                    Token _verified;
                    verify: {
                        synchronized (tracker) {
                            _verified = tracker.current;
                            if (_verified != null) {
                                if (_verified.id != _token_id) {
                                    _verified = null;
                                }
                                if (_verified != null && (_attempt_time < _verified.expiresAt
                                        && tracker.sessionKey.length() != 0)) {
                                    if (_verified.nodeDeadline == null) {
                                        // Give the node at most 15 seconds, never past the round's expiry
                                        Long node_deadline = Math.min(_verified.expiresAt, _attempt_time + 15000L);
                                        // The Token is rebuilt rather than changed, then written
                                        // back as tracker.current so later checks see the same
                                        // deadline. For an attempt at 100000 ms, expiresAt 108000
                                        // gives a deadline of 108000, and expiresAt 200000 gives
                                        // 115000. An existing nodeDeadline is kept as it is.
                                        _verified = new Token(_verified.id, _verified.label, _verified.expiresAt,
                                                node_deadline, _verified.issuedAt);
                                    }
                                    tracker.current = _verified;
                                    break verify;
                                }
                            }
                        }
                        // Every failing path inside the block reaches this line; the passing path
                        // jumps past it with break verify.
                        _verified = null;
                    }
                    if (_verified != null) {
                        // A verified round clears probeAttempted and replaces any pending
                        // DeadlineRunnable, so only one deadline callback stays queued on
                        // mainHandler.
                        activity.activeRound = _verified;
                        activity.probeAttempted = false;

                        DeadlineRunnable old_runnable = activity.pendingRequest;
                        if (old_runnable != null) {
                            activity.mainHandler.removeCallbacks(old_runnable);
                        }
                        // The runnable gets the round as it was read from the activity, while the
                        // delay comes from the verified token's deadline.
                        DeadlineRunnable new_runnable = new DeadlineRunnable(activity, _round, 1);
                        activity.pendingRequest = new_runnable;

                        Number deadline = _verified.nodeDeadline;
                        if (deadline == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        // The delay is measured against a fresh elapsedRealtime. For example,
                        // deadline 115000 and now 100250 give 14750 ms. A deadline already passed
                        // is clamped to 0, so the runnable runs without delay.
                        long delay = deadline.longValue() - SystemClock.elapsedRealtime();
                        if (delay < 0) delay = 0;

                        activity.mainHandler.postDelayed(new_runnable, delay);
                    }
                }

                // This gate runs whether or not a round was verified above. The job continues only
                // for a non-null round that isAttemptActive accepts, and only when
                // checkMandatoryUpdate returns false.
                Token _active_round = activity.activeRound;
                if (_active_round == null || !activity.isAttemptActive(_active_round.id)) return;
                if (activity.checkMandatoryUpdate()) return;

                activity.setIdleOnUi(false);
                // The UI leaves idle mode and retry pacing is cancelled before either connection
                // path starts.
                activity.cancelRetryPacing("connectNow");
                boolean settings_enabled = AppSettings.enabled;
                Context settingCtx = activity.getApplicationContext();
                ud.j_2.e(settingCtx, "getApplicationContext(...)");
                // With the V2Ray setting on, a connection_status of 2 stops the running connection
                // instead of connecting again. Otherwise VpnService.prepare returns null when VPN
                // consent is already granted, and returns an Intent when the user still has to
                // approve.
                if (AppSettings.isV2rayEnabled(settingCtx)) {
                    if (ICSOpenVPNApplication.connection_status == 2) {
                        activity.stopVpnWithReason("connect request received while already connected", null);
                    } else {
                        Intent _vpn_intent = VpnService.prepare(activity);
                        if (_vpn_intent == null) {
                            activity.startV2RayConnect();
                        } else {
                            Token _current_round = activity.activeRound;
                            // The current round id is saved in accountKey before the consent
                            // intent is launched through vpnResultLauncher; it is null when no
                            // round is active.
                            activity.accountKey = _current_round != null ? Long.valueOf(_current_round.id) : null;
                            activity.vpnResultLauncher.a(_vpn_intent);
                        }
                    }
                    return;
                }
                ServerInfo server_config = activity.currentServer;
                ud.j_2.c(server_config);
                // isStart toggles the OpenVPN path. When not started, a config stored under the
                // server's ovpn timestamp key is either used or fetched; when started, the
                // connection is stopped.
                if (!ICSOpenVPNApplication.isStart) {
                    Context settings_ctx = activity.getApplicationContext();
                    ud.j_2.e(settings_ctx, "getApplicationContext(...)");
                    String ts_key = server_config.getOvpn_timestamp();
                    ud.j_2.e(ts_key, "getOvpn_timestamp(...)");
                    String prev_config = AppSettings.getPrefString(settings_ctx, ts_key);

                    // When the stored value passes this check, the config is fetched from the API
                    // while a loader is shown. Otherwise the stored text starts OpenVPN at once
                    // and isStart is set.
                    if (sg.o_2.E(prev_config, false, "")) {
                        String server_id = server_config.getId();
                        ud.j_2.e(server_id, "getId(...)");
                        String ts_val = server_config.getOvpn_timestamp();
                        ud.j_2.e(ts_val, "getOvpn_timestamp(...)");

                        activity.showLoader(activity.getString(R.string.str_wait));

                        // fetched_config starts as an empty string, and the same holder object is
                        // passed to both the response listener and the HomeTaskRunnable.
                        ud.v_2 fetched_config = new ud.v_2();
                        fetched_config.o = "";

                        String api_base = AppSettings.getPrefString(activity, "api_url");
                        // The URL is built from the stored api_url prefix and the server id. For
                        // example, prefix P and id 42 give P/api/user.ashx?enc=1&do=server&id=42.
                        String config_url = api_base + "/api/user.ashx?enc=1&do=server&id=" + server_id;
                        pb_2 request_queue = RequestQueues.get(activity);

                        ResponseListener config_listener = new ResponseListener(12, fetched_config);
                        HomeCallback config_error = new HomeCallback(activity, 7);
                        q4.c_2 config_request = new q4.c_2(
                                0, config_url, config_listener, config_error);
                        request_queue.a(config_request);

                        request_queue.b(new HomeTaskRunnable(fetched_config, activity, ts_val));
                    } else {
                        activity.startOpenVpnFromConfig(prev_config);
                        ICSOpenVPNApplication.isStart = true;
                    }
                } else {
                    // A failure while stopping is printed and ignored. isStart is reset either
                    // way, so the next run takes the start path.
                    try {
                        activity.stopVpnConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ICSOpenVPNApplication.isStart = false;
                }
                return;
            case 7:
                ArrayList _server_list5 = HomeActivity.serverList;
                // The V2Ray start failure is reported. When the status view exists, the failure
                // notice is shown and dismissConnectDialogLater is called with 2000 ms.
                activity.runOnMainThread("v2ray start failure");
                if (activity.connectStatusText != null) {
                    String status_text = activity.getString(R.string.str_connect_fail);
                    ud.j_2.e(status_text, "getString(...)");
                    activity.setNoticeText(status_text, false);
                    activity.dismissConnectDialogLater(2000L);
                }
                return;
            case 8:
                // The state is read before the network check. Without a network, only the error
                // text changes. With a network, 0 shows the disconnected UI, 1 the waiting UI and
                // 2 the connected UI; any other value returns without changes.
                int banner_state = activity.getConnectionState().value;
                boolean settings_enabled1 = AppSettings.enabled;
                Context ctx = activity.getApplicationContext();
                ud.j_2.e(ctx, "getApplicationContext(...)");
                if (AppSettings.isNetworkAvailable(ctx)) {
                    if (banner_state != 0) {
                        if (banner_state != 1) {
                            if (banner_state == 2) {
                                activity.setConnectionState(2);
                                // When connecting2 is set, the connect dialog is shown if it is
                                // not already up and the testing notice is set. Otherwise
                                // connecting is cleared, and finishConnectRound runs when there is
                                // no active round but a progress dialog still exists.
                                boolean pending_update = activity.connecting2;
                                if (!pending_update) {
                                    activity.connecting = false;
                                    if (activity.activeRound == null && activity.progressDialog != null) {
                                        activity.finishConnectRound("connected without pending verification", false);
                                    }
                                    activity.runOnMainThread("ui connected");
                                } else {
                                    activity.runOnMainThread("ui connected while testing connectivity");
                                    Dialog dialog_ref = activity.progressDialog;
                                    if (dialog_ref == null || !dialog_ref.isShowing()) {
                                        activity.showConnectDialog();
                                    }

                                    String verify_msg = activity.getString(R.string.str_testing_connectivity);
                                    ud.j_2.e(verify_msg, "getString(...)");
                                    activity.setNoticeText(verify_msg, true);
                                }
                                // The timer service is started only when serviceActive is false. A
                                // stored linktime above 999 selects the PREM extras with
                                // elapsedSeconds, so 1000 goes this way and 999 takes the free
                                // branch. Integer.parseInt throws on a missing or non-numeric
                                // value.
                                if (!TimerService.serviceActive) {
                                    Context app_ctx = activity.getApplicationContext();
                                    ud.j_2.e(app_ctx, "getApplicationContext(...)");
                                    String link_time = AppSettings.getPrefString(app_ctx, "linktime");
                                    ud.j_2.c(link_time);
                                    if (Integer.parseInt(link_time) > 999) {
                                        // stopServiceIntent is called before the intent is filled
                                        // and started again.
                                        activity.stopServiceIntent();
                                        Intent service_intent = activity.serviceIntent;
                                        if (service_intent == null) {
                                            // serviceIntent must already be set; a null one ends
                                            // the branch with a throw, and the same check repeats
                                            // before each use below.
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        service_intent.putExtra("account_type", "PREM");
                                        Intent service_intent1 = activity.serviceIntent;
                                        if (service_intent1 == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        service_intent1.putExtra("timeExtra", activity.elapsedSeconds);
                                        Intent service_intent2 = activity.serviceIntent;
                                        if (service_intent2 == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        activity.startService(service_intent2);
                                    } else if (!TimerService.serviceActive) {
                                        Context sp_ctx = activity.getApplicationContext();
                                        ud.j_2.e(sp_ctx, "getApplicationContext(...)");
                                        SharedPreferences remaining_pref = sp_ctx.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = remaining_pref.edit();
                                        // The free branch records IsFreeUser as true with
                                        // commit(), which writes synchronously, before the service
                                        // starts.
                                        editor.putBoolean("IsFreeUser", true);
                                        editor.commit();

                                        Intent service_intent3 = activity.serviceIntent;
                                        if (service_intent3 == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        service_intent3.putExtra("account_type", "FREE");
                                        Intent service_intent4 = activity.serviceIntent;
                                        if (service_intent4 == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }

                                        service_intent4.putExtra("service_state", "START");

                                        Context ctx1 = activity.getApplicationContext();
                                        ud.j_2.e(ctx1, "getApplicationContext(...)");
                                        String ad_time_str = AppSettings.getPrefString(ctx1, "ad_one_time");
                                        ud.j_2.c(ad_time_str);
                                        // ad_one_time must hold an integer. Its value is both
                                        // stored as lastKnownAdTime and passed as like_time, so a
                                        // stored 300 gives 300 in both places.
                                        int ad_interval = Integer.parseInt(ad_time_str);

                                        Context ds_ctx = activity.getApplicationContext();
                                        ud.j_2.e(ds_ctx, "getApplicationContext(...)");
                                        SharedPreferences ad_pref = ds_ctx.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE);
                                        ad_pref.edit().putInt("lastKnownAdTime", ad_interval).commit();

                                        Intent ad_intent = activity.serviceIntent;
                                        if (ad_intent == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        ad_intent.putExtra("like_time", ad_interval);

                                        Intent ad_start_intent = activity.serviceIntent;
                                        if (ad_start_intent == null) {
                                            ud.j_2.k("serviceIntent");
                                            throw null;
                                        }
                                        activity.startService(ad_start_intent);
                                    }
                                }

                                Context tick_ctx = activity.getApplicationContext();
                                ud.j_2.e(tick_ctx, "getApplicationContext(...)");
                                SharedPreferences time_pref = tick_ctx.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE);
                                int tick_count = time_pref.getInt("CurrentTick", 0);

                                if (tick_count <= 0) {
                                    activity.hideExtraButton();
                                } else {
                                    Context sp_ctx1 = activity.getApplicationContext();
                                    ud.j_2.e(sp_ctx1, "getApplicationContext(...)");
                                    boolean is_free = sp_ctx1.getSharedPreferences("redgatev2ray", Context.MODE_PRIVATE).getBoolean("IsFreeUser", true);
                                    if (is_free) {
                                        int display_mode = 2 * 60;
                                        if (tick_count < display_mode) {
                                            activity.hideExtraButton();
                                        } else {
                                            activity.hideExtraButton();
                                        }
                                    } else {
                                        activity.hideExtraButton();
                                    }
                                }
                                // After the tick check, the connected UI is refreshed: settings
                                // becomes visible, the status text is cleared, and the net-test
                                // visibility is updated.
                                activity.updateConnectionViews();
                                activity.getSettingButton().setVisibility(View.VISIBLE);
                                activity.getStatusText().setText("");
                                activity.showRating();
                                activity.updateNetTestVisibility();

                                // The rating prompt runs only when the activity is alive, the
                                // pending flag is set, and the stored rating preference passes the
                                // check against True. A missing userid becomes an empty owner key.
                                if (!activity.isFinishing() && AppSettings.ratingPromptPending && sg.o_2.E(AppSettings.getPrefString(activity, "rating"), true, "True")) {
                                    h20 sp_store = VpnStateHolder.fallbackInstance.getCooldownStore(activity);
                                    PromptType account_b = PromptType.RATING;
                                    String u_name = AppSettings.getPrefString(activity, "userid");
                                    String owner_key = u_name != null ? u_name : "";
                                    if (sp_store.b(account_b, owner_key)) {
                                        String owner_id = AppSettings.getPrefString(activity, "userid");
                                        // The pending flag is cleared before the coroutine is
                                        // launched, so a later connected state in this process
                                        // does not prompt again unless the flag is set again.
                                        AppSettings.ratingPromptPending = false;
                                        tg.u_2.n(androidx.lifecycle.m0_2.b(activity), null, new PasswordPromptCoroutine(activity, owner_id, null, 1), 3);
                                    }
                                }
                                activity.setIdleOnUi(false);
                                activity.setBusyOnUi(false);
                                return;
                            }
                            return;
                        }
                        // The waiting state shows str_wait and leaves both idle and busy off.
                        activity.setConnectionState(1);
                        activity.getStatusText().setText(R.string.str_wait);
                        activity.updateConnectionViews();
                        activity.hideExtraButton();
                        activity.getSettingButton().setVisibility(View.VISIBLE);
                        activity.showRating();
                        activity.setIdleOnUi(false);
                        activity.setBusyOnUi(false);
                        return;
                    }
                    activity.setConnectionState(0);
                    activity.updateConnectionViews();
                    activity.getStatusText().setText(R.string.home_discon);
                    activity.getStatusText().setTextColor(activity.getColor(R.color.colorDisconnect));
                    activity.getBottomMessageText().setVisibility(View.INVISIBLE);
                    activity.hideExtraButton();

                    activity.getSettingButton().setVisibility(View.VISIBLE);
                    activity.updateNetTestVisibility();
                    activity.showRating();

                    // Idle and busy follow connecting: while an attempt is in progress, the UI
                    // stays out of idle mode and busy mode after a disconnect.
                    activity.setIdleOnUi(!activity.connecting);
                    activity.setBusyOnUi(!activity.connecting);

                    // retrying is cleared first, so each time the flag is set it causes one
                    // startOnLastNode call with the selected server id and no delay.
                    if (activity.retrying) {
                        activity.retrying = false;
                        HomeActivity.startOnLastNode(6, 0L, activity.selectedServerId, activity);
                    }
                    return;
                }

                // Without a network, the status shows the connection error in the disconnect
                // colour, and the connection state is left as it was.
                activity.getStatusText().setTextColor(activity.getColor(R.color.colorDisconnect));
                activity.getStatusText().setText(R.string.connection_error);
                return;
            default:
                Log.d("EmailBindManager", "postDelayed fired, running runFlow");

                // The stored userid and username are trimmed, and missing values become empty
                // strings. An empty id ends the flow before any state is touched.
                String raw_uid = AppSettings.getPrefString(activity, "userid");
                String uid = raw_uid != null ? sg.g_2.m0(raw_uid).toString() : "";
                if (uid == null) uid = "";

                String raw_name = AppSettings.getPrefString(activity, "username");
                String uname = raw_name != null ? sg.g_2.m0(raw_name).toString() : "";
                if (uname == null) uname = "";

                StringBuilder check_log = lc.a_2.o("runFlow: userId='", uid, "' username='", uname, "' isActivity=true isFinishing=");
                check_log.append(Boolean.valueOf(activity.isFinishing()));
                Log.d("EmailBindManager", check_log.toString());
                if (uid.length() == 0) {
                    Log.d("EmailBindManager", "runFlow: userId empty → skip");
                    return;
                }
                // Guest detection lowercases the name with the default locale and matches either
                // listed guest name exactly. For example, "GUEST" matches while "guest1" does not.
                List user_b = hd.p_2.D0(new String[]{"游客", "guest"});
                Locale default_locale = Locale.getDefault();
                ud.j_2.e(default_locale, "getDefault(...)");
                String name_lower = uname.toLowerCase(default_locale);
                ud.j_2.e(name_lower, "toLowerCase(...)");
                boolean is_guest = user_b.contains(name_lower);
                Log.d("EmailBindManager", "runFlow: isGuest=" + is_guest + " DEBUG_FORCE=false");
                if (is_guest) {
                    Log.d("EmailBindManager", "runFlow: guest account → skip email bind flow");
                    return;
                }
                Set flow_a = EmailBindManager.pendingBinds;
                // add returns false for an id already in pendingBinds, so each user id goes
                // through the rest of the flow at most once while the set holds it, even if the
                // job is posted again.
                synchronized (flow_a) {
                    if (!flow_a.add(uid)) {
                        Log.d("EmailBindManager", "runFlow: userId=" + uid + " already checked this session, skip");
                        return;
                    }
                }
                SharedPreferences sp_settings = activity.getSharedPreferences("email_bind", Context.MODE_PRIVATE);
                h20 cooldown_s = VpnStateHolder.fallbackInstance.getCooldownStore(activity);
                // The legacy postpone time defaults to 0, and has_key tells an absent key apart
                // from a stored 0.
                long cooldown_until = sp_settings.getLong("email_bind_postpone_until", 0L);
                boolean has_key = sp_settings.contains("email_bind_postpone_until");

                // Seed the email prompt cooldown once per user, migrating the legacy postpone value
                synchronized (cooldown_s) {
                    if (h20.g(uid)) {
                        PrefStore cooldown_repo = (PrefStore) cooldown_s.a;
                        PromptType prompt_type = PromptType.EMAIL;
                        String entry_key = h20.e(prompt_type, uid);

                        // A prompt entry is written only when none exists for this user, so the
                        // seeding happens once per user.
                        if (((SharedPreferences) cooldown_repo.prefs).getString(entry_key, null) == null) {
                            String _owner = ((SharedPreferences) ((PrefStore) cooldown_s.a).prefs)
                                    .getString("prompt_cooldown_v1.email_legacy_owner", null);
                            // The legacy postpone value is reused only when its key exists and the
                            // legacy owner is unset or is this user. Otherwise the cooldown starts
                            // fresh from the clock value plus cooldown_s.c. A stored postpone of
                            // -5 becomes 0 through Math.max.
                            boolean start_fresh = _owner != null && !_owner.equals(uid)
                                    || !has_key;

                            // The first user to seed claims the legacy owner slot, so a different
                            // user later starts fresh.
                            if (_owner == null) {
                                ((PrefStore) cooldown_s.a).putString("prompt_cooldown_v1.email_legacy_owner", uid);
                            }

                            long next_allowed = start_fresh
                                    ? ((Number) ((td.a_2) cooldown_s.b).c()).longValue() + cooldown_s.c
                                    : Math.max(0L, cooldown_until);
                            ((PrefStore) cooldown_s.a).putString(
                                    h20.e(prompt_type, uid),
                                    String.valueOf(next_allowed));
                        }
                    }
                }

                // The flow stops here when the EMAIL check for this user returns false.
                if (!cooldown_s.b(PromptType.EMAIL, uid)) {
                    return;
                }
                // The id must parse as an Integer. A non-numeric id is logged and the flow ends,
                // while the id stays in pendingBinds.
                Integer uid_int = sg.n_2.C(uid);
                if (uid_int == null) {
                    Log.w("EmailBindManager", "runFlow: userId not numeric: '" + uid + "'");
                    return;
                }
                int user_id_int = uid_int;
                Log.d("EmailBindManager", "runFlow: calling queryEmailStatus userId=" + user_id_int);

                Log.d("EmailBindManager", "queryEmailStatus userId=" + user_id_int);
                Object crypt_result;
                try {
                    // The body is a JSON object holding the numeric id, for example
                    // {"user_id":42}. It is encrypted with AES/CBC in mode 1 (encrypt) and
                    // Base64-encoded with flag 2, which means no line wraps.
                    String plain_text = "{\"user_id\":" + user_id_int + "}";
                    SecretKeySpec key_spec = new SecretKeySpec("PLACEHOLDER_KEY1".getBytes(sg.a_2.a), "AES");
                    IvParameterSpec iv_param = new IvParameterSpec("PLACEHOLDER_IV01".getBytes(sg.a_2.a));
                    Cipher cipher_instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    cipher_instance.init(1, key_spec, iv_param);

                    byte[] encrypted_bytes = cipher_instance.doFinal(plain_text.getBytes(sg.a_2.a));

                    crypt_result = Base64.encodeToString(encrypted_bytes, 2);
                } catch (Throwable error) {
                    // A failure in key setup or encryption is caught and turned into the result
                    // value, so the check below decides between sending the request and logging
                    // the error.
                    crypt_result = ih.b_2.q(error);
                }
                Object final_code = crypt_result;
                Throwable throwable_al = gd.j_2.a(final_code);
                if (throwable_al == null) {
                    String cipher_data = (String) final_code;
                    Log.d("EmailBindManager", "queryEmailStatus sending POST to https://api.service.example/api/email_status.php");

                    pb_2 ad_queue = RequestQueues.get(activity);

                    // The ciphertext goes into the request body, and the integer user id is passed
                    // to the ResponseHandler.
                    ResponseHandler ad_response = new ResponseHandler(activity, user_id_int, 1);
                    AppCallbacks ad_error = new AppCallbacks(22);
                    ad_queue.a(new ApiRequest(cipher_data, ad_response, ad_error));
                    Log.d("EmailBindManager", "queryEmailStatus request added to queue");
                    return;
                }
                // On an encryption failure, the message is logged and no request is sent.
                Log.e("EmailBindManager", "encrypt error: " + throwable_al.getMessage());
                return;
        }
    }
}
