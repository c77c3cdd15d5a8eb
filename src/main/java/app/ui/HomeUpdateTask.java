/*
 * Runs one of several home-screen jobs on a HomeActivity, chosen by the integer action given at
 * construction. Most cases read and write the activity's fields directly and call its methods to
 * redraw the location prompt, animations, links, routing switch and connection status. Case 6
 * starts a connection: it refreshes the pending token under the nodeSelector lock, schedules a
 * DeadlineRunnable, and then takes either the v2ray path or the OpenVPN path, which may queue a
 * server request answered through HomeConfigCallback. The default case runs the email-binding
 * check, which seeds a prompt cooldown and queues an encrypted status request answered by
 * ResponseCallback.
 */
package app.ui;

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

import com.google.android.gms.internal.ads.g20;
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

import app.account.HomeDialogClickListener;
import app.account.PasswordSetupCheck;
import app.ads.AdSessionState;
import app.ads.ApiRequest;
import app.ads.AppSettings;
import app.ads.RoundMode;
import app.ads.EmailBindManager;
import app.ads.PromptType;
import app.ads.Token;
import app.ads.VpnStateHolder;
import app.library.AppCallbacks;
import app.model.ServerInfo;
import collections.ArrayCollections;
import location.LocationUtils;
import text.NumberParsing;
import text.PrefsReader;
import text.StringUtils;
import ud.j_2;

public final class HomeUpdateTask implements Runnable {
    /**
     * Selects the branch of run(): values 0 to 8 each have their own case, and any other value
     * falls to the email-binding flow.
     */
    public final int action;
    public final HomeActivity activity;

    public HomeUpdateTask(HomeActivity HomeActivity, int i) {
        this.action = i;
        this.activity = HomeActivity;
    }

    /**
     * Dispatches on action; every case uses only the activity passed at construction, so one task
     * instance always repeats the same job.
     */
    @Override
    public final void run() {
        int i = this.action;
        HomeActivity HomeActivity = this.activity;
        switch (i) {
            case 0:
                ArrayList arrayList = HomeActivity.serverList;
                // Android does not allow a dialog on a finishing or destroyed activity, so the
                // prompt is dropped in that state.
                if (HomeActivity.isFinishing() || HomeActivity.isDestroyed()) {
                    return;
                }
                // The disclosure is shown only while location permission is still missing.
                if (LocationUtils.hasLocationPermission(HomeActivity)) {
                    return;
                }
                // The flag is set before the dialog is shown, so a second task posted for the same
                // activity returns here and only one prompt appears.
                if (HomeActivity.locationPromptShown) {
                    return;
                }
                // A stored consent_version of 2 or more ends the check; a missing value reads as
                // 0, so the dialog is shown.
                if (HomeActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) >= 2) {
                    return;
                }
                HomeActivity.locationPromptShown = true;
                // All three buttons share HomeDialogClickListener and differ only by codes 4, 5
                // and 6; cancel and dismiss get their own handlers below.
                AlertDialog.Builder builderSetNeutralButton = new AlertDialog.Builder(HomeActivity).setTitle(R.string.location_disclosure_title).setMessage(R.string.location_disclosure_body).setPositiveButton(R.string.location_continue, new HomeDialogClickListener(HomeActivity, 4)).setNegativeButton(R.string.location_not_now, new HomeDialogClickListener(HomeActivity, 5)).setNeutralButton(R.string.location_privacy_policy, new HomeDialogClickListener(HomeActivity, 6));
                CancelHandler cancelListener = new CancelHandler(HomeActivity, 2);
                builderSetNeutralButton.setOnCancelListener(cancelListener);
                Dialog disclosureDialog = builderSetNeutralButton.create();
                DismissHandler dismissListener = new DismissHandler(HomeActivity, 1);
                disclosureDialog.setOnDismissListener(dismissListener);
                disclosureDialog.show();
                return;
            case 1:
                ArrayList arrayList2 = HomeActivity.serverList;
                if (HomeActivity.isFinishing() || HomeActivity.isDestroyed()) {
                    return;
                }
                HomeActivity.updateConnectionUi();
                return;
            case 2:
                ArrayList arrayList3 = HomeActivity.serverList;
                // Animations are cancelled before they are hidden; visibility 4 is View.INVISIBLE,
                // so the three views keep their layout space.
                HomeActivity.animationView1.cancelAnimation();
                HomeActivity.loadingAnimation.cancelAnimation();
                HomeActivity.animationView3.cancelAnimation();
                HomeActivity.animationView1.setVisibility(4);
                HomeActivity.loadingAnimation.setVisibility(4);
                HomeActivity.animationView3.setVisibility(4);
                return;
            case 3:
                TextView textView = HomeActivity.descriptionView;
                j_2.c(textView);
                CharSequence text = textView.getText();
                // Only Spannable text can have its spans swapped; any other CharSequence is left
                // as it is.
                Spannable spannable = text instanceof Spannable ? (Spannable) text : null;
                if (spannable != null) {
                    URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                    j_2.c(urlSpans);
                    // Replace plain URL spans with the activity's own link handling
                    for (URLSpan urlSpan : urlSpans) {
                        // Start and end are read before removeSpan, because a removed span no
                        // longer reports its position.
                        int spanStart = spannable.getSpanStart(urlSpan);
                        int spanEnd = spannable.getSpanEnd(urlSpan);
                        String url = urlSpan.getURL();
                        spannable.removeSpan(urlSpan);
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                        // does not extend the link; LinkSpan keeps the original URL.
                        spannable.setSpan(new LinkSpan(HomeActivity, url, 0), spanStart, spanEnd, 33);
                    }
                    return;
                }
                return;
            case 4:
                ArrayList arrayList4 = HomeActivity.serverList;
                Log.i("CNR_TAG", "Geo files ready callback triggered, updating routing switch");
                HomeActivity.updateRoutingSwitchState();
                return;
            case 5:
                ArrayList arrayList5 = HomeActivity.serverList;
                // Clears the flow flag and logs a reason through runOnMainLooper before telling
                // the user that no non-free server is available.
                HomeActivity.setFlowUnlocked(false);
                HomeActivity.runOnMainLooper("automatic selection returned free server");
                String string = HomeActivity.getString(R.string.location_auto_non_free_unavailable);
                j_2.e(string, "getString(...)");
                HomeActivity.showVpnNotice(string);
                return;
            case 6:
                // Before connecting, the token from nodeSelector replaces activeConfig only if it
                // is for the same id, has not expired, and a server is selected.
                Token serverInfo = HomeActivity.activeConfig;
                if (serverInfo != null) {
                    AdSessionState connectionLifecycle = HomeActivity.nodeSelector;
                    long j = serverInfo.id;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Token currentToken;
                    // Keep the pending token only while it is still valid, giving it a node deadline if missing
                    lookup:
                    {
                        // The token is read and replaced under the nodeSelector lock, so the
                        // checks and the write happen as one step for anything else that locks it.
                        synchronized (connectionLifecycle) {
                            currentToken = connectionLifecycle.currentSession;
                            if (currentToken != null) {
                                // A session for a different id than activeConfig is discarded and
                                // the lookup yields null.
                                if (currentToken.id != j) {
                                    currentToken = null;
                                }
                                // Comparisons use elapsedRealtime, the same clock as deadline, so
                                // changes to the wall clock do not affect expiry.
                                if (currentToken != null && elapsedRealtime < currentToken.deadline && connectionLifecycle.selectedServer.length() != 0) {
                                    if (currentToken.nodeDeadline == null) {
                                        // The node deadline is capped at 15 seconds from now but
                                        // never later than the token deadline: now 100000 with
                                        // deadline 110000 gives 110000, and with deadline 200000
                                        // it gives 115000.
                                        currentToken = new Token(currentToken.id, currentToken.owner, currentToken.deadline, Math.min(currentToken.deadline, 15000 + elapsedRealtime), currentToken.roundId);
                                    }
                                    connectionLifecycle.currentSession = currentToken;
                                    break lookup;
                                }
                            }
                        }
                        // Reached whenever a check fails, including when there is no current
                        // session.
                        currentToken = null;
                    }
                    if (currentToken != null) {
                        HomeActivity.activeConfig = currentToken;
                        HomeActivity.connectionInProgress = false;
                        // The earlier DeadlineRunnable is removed first, so at most one is pending
                        // on mainHandler.
                        DeadlineRunnable previousTask = HomeActivity.pendingConnectTask;
                        if (previousTask != null) {
                            HomeActivity.mainHandler.removeCallbacks(previousTask);
                        }
                        DeadlineRunnable retryTask = HomeActivity.pendingConnectTask = new DeadlineRunnable(HomeActivity, serverInfo, 0);
                        Handler handler = HomeActivity.mainHandler;
                        Long deadline = currentToken.nodeDeadline;
                        // The lookup always leaves a non-null nodeDeadline on the token it
                        // returns, so this throw is not reached from that path.
                        if (deadline == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        // A deadline that has already passed is clamped to a delay of 0, so the
                        // task runs at once.
                        long delay = deadline.longValue() - SystemClock.elapsedRealtime();
                        if (delay < 0) {
                            delay = 0;
                        }
                        handler.postDelayed(retryTask, delay);
                    }
                }
                Token serverInfo2 = HomeActivity.activeConfig;
                // Connects only if activeConfig's round is still active and checkUpdateGate
                // returns false; otherwise case 6 ends after the rescheduling above.
                if (serverInfo2 != null && HomeActivity.isSessionActive(serverInfo2.roundId) && !HomeActivity.checkUpdateGate()) {
                    HomeActivity.postStatusUpdate(false);
                    HomeActivity.logConnectEvent("connectNow", false);
                    boolean configLoaded = AppSettings.enabled;
                    Context applicationContext = HomeActivity.getApplicationContext();
                    j_2.e(applicationContext, "getApplicationContext(...)");
                    // v2ray path; the else branch further down handles the OpenVPN configuration
                    // of currentServer.
                    if (AppSettings.isV2rayEnabled(applicationContext)) {
                        // Status 2 is also the connected state in case 8, so a connect request in
                        // that state stops the VPN instead.
                        if (ICSOpenVPNApplication.connection_status == 2) {
                            HomeActivity.stopVpnWithReason("connect request received while already connected", null);
                        } else {
                            // VpnService.prepare returns null once the app holds VPN permission;
                            // otherwise its intent is launched, and the current roundId (or null
                            // without activeConfig) is saved in lastConnectStart.
                            Intent intentPrepare = VpnService.prepare(HomeActivity);
                            if (intentPrepare == null) {
                                HomeActivity.startVpnConnection();
                            } else {
                                Long pendingId = null;
                                Token serverInfo3 = HomeActivity.activeConfig;
                                if (serverInfo3 != null) {
                                    pendingId = Long.valueOf(serverInfo3.roundId);
                                }
                                HomeActivity.lastConnectStart = pendingId;
                                HomeActivity.vpnPrepareLauncher.launch(intentPrepare);
                            }
                        }
                    } else {
                        ServerInfo serverInfo4 = HomeActivity.currentServer;
                        j_2.c(serverInfo4);
                        // isStart works as a toggle: when set, this request resets the VPN and
                        // clears it; otherwise it starts a connection and sets it only on success.
                        if (ICSOpenVPNApplication.isStart) {
                            try {
                                // Errors from resetVpnState are printed and swallowed, so isStart
                                // is still cleared afterwards.
                                HomeActivity.resetVpnState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ICSOpenVPNApplication.isStart = false;
                        } else {
                            Context applicationContext2 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext2, "getApplicationContext(...)");
                            String strOvpnTimestamp = serverInfo4.getOvpnTimestamp();
                            // The preference keyed by the server's ovpn timestamp decides the
                            // route: if PrefsReader.getBoolean returns true, the config is fetched
                            // from api_url; otherwise the stored value goes straight to
                            // startVpnFromConfig.
                            String configValue = AppSettings.getPrefString(applicationContext2, strOvpnTimestamp);
                            if (PrefsReader.getBoolean(configValue, false, "")) {
                                String id = serverInfo4.getId();
                                String ovpnTimestamp = serverInfo4.getOvpnTimestamp();
                                HomeActivity.showProgressDialog(HomeActivity.getString(R.string.str_wait));
                                // refVar starts empty and receives the response body from the
                                // listener; the same holder is given to HomeConfigCallback with
                                // the timestamp.
                                ud.v_2 refVar = new ud.v_2();
                                refVar.o = "";
                                // The request address is the stored api_url followed by a fixed
                                // path with the server id as the last query value.
                                String str = AppSettings.getPrefString(HomeActivity, "api_url") + "/api/user.ashx?enc=1&do=server&id=" + id;
                                pb_2 requestQueues = com.bumptech.glide.c_2.G(HomeActivity);
                                p4.j_2 responseListener = response -> refVar.o = response;
                                // Request errors go to HomeActivityCallback with code 7, while the
                                // wait dialog shown above stays up.
                                HomeActivityCallback errorListener = new HomeActivityCallback(HomeActivity, 7);
                                q4.c_2 serverRequest = new q4.c_2(0, str, responseListener, errorListener);
                                requestQueues.a(serverRequest);
                                requestQueues.b(new HomeConfigCallback(refVar, HomeActivity, ovpnTimestamp));
                            } else {
                                // isStart is set only when startVpnFromConfig reports success, so
                                // a failed start leaves the toggle off.
                                if (HomeActivity.startVpnFromConfig(configValue)) {
                                    ICSOpenVPNApplication.isStart = true;
                                }
                            }
                        }
                    }
                }
                return;
            case 7:
                ArrayList arrayList6 = HomeActivity.serverList;
                HomeActivity.runOnMainLooper("v2ray start failure");
                // Failure text and the delayed dialog appear only once connectStatusText exists;
                // the reason is logged either way.
                if (HomeActivity.connectStatusText != null) {
                    String string2 = HomeActivity.getString(R.string.str_connect_fail);
                    j_2.e(string2, "getString(...)");
                    HomeActivity.showLoadingStatus(string2, false);
                    HomeActivity.showDelayedDialog(2000L);
                }
                return;
            case 8:
                // Redraws the screen for status 0, 1 or 2 after a network check; any other status
                // returns without changes.
                int connectionState = HomeActivity.getConnectionStatus().status;
                boolean configLoaded2 = AppSettings.enabled;
                Context applicationContext3 = HomeActivity.getApplicationContext();
                j_2.e(applicationContext3, "getApplicationContext(...)");
                // Without a network the status line shows an error and nothing else is updated,
                // whatever the connection state.
                if (!AppSettings.isNetworkAvailable(applicationContext3)) {
                    HomeActivity.statusText.setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                    HomeActivity.statusText.setText(R.string.connection_error);
                    return;
                }
                if (connectionState != 0) {
                    if (connectionState == 1) {
                        HomeActivity.onConnectionStateChanged(1);
                        HomeActivity.statusText.setText(R.string.str_wait);
                        HomeActivity.updateConnectionUi();
                        HomeActivity.hideExtraButton();
                        HomeActivity.settingButton.setVisibility(0);
                        HomeActivity.showRating();
                        HomeActivity.postStatusUpdate(false);
                        HomeActivity.postToggleState(false);
                        return;
                    }
                    if (connectionState != 2) {
                        return;
                    }
                    HomeActivity.onConnectionStateChanged(2);
                    // While connectivity is still being tested, the progress dialog is kept or
                    // shown again and the testing message replaces the status text.
                    if (HomeActivity.connecting) {
                        HomeActivity.runOnMainLooper("ui connected while testing connectivity");
                        Dialog dialog = HomeActivity.progressDialog;
                        if (dialog == null || !dialog.isShowing()) {
                            HomeActivity.showConnectDialog();
                        }
                        String string3 = HomeActivity.getString(R.string.str_testing_connectivity);
                        j_2.e(string3, "getString(...)");
                        HomeActivity.showLoadingStatus(string3, true);
                    } else {
                        HomeActivity.busy = false;
                        // The connect dialog is dismissed here only when no active config remains.
                        if (HomeActivity.activeConfig == null && HomeActivity.progressDialog != null) {
                            HomeActivity.dismissConnectDialog();
                        }
                        HomeActivity.runOnMainLooper("ui connected");
                    }
                    // Starts TimerService when it is not running: linktime "1800" (above 999)
                    // stops the VPN service and sends PREM with sessionSeconds, while "600" takes
                    // the FREE branch with the ad_one_time value.
                    if (!TimerService.isRunning) {
                        Context applicationContext4 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext4, "getApplicationContext(...)");
                        String configValue2 = AppSettings.getPrefString(applicationContext4, "linktime");
                        j_2.c(configValue2);
                        if (Integer.parseInt(configValue2) > 999) {
                            HomeActivity.stopVpnService();
                            Intent intent = HomeActivity.serviceIntent;
                            if (intent == null) {
                                // serviceIntent must already be set; if it is not, this branch
                                // ends in a throw and the service is not started.
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent.putExtra("account_type", "PREM");
                            Intent intent2 = HomeActivity.serviceIntent;
                            if (intent2 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent2.putExtra("timeExtra", HomeActivity.sessionSeconds);
                            Intent intent3 = HomeActivity.serviceIntent;
                            if (intent3 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            HomeActivity.startService(intent3);
                        } else if (!TimerService.isRunning) {
                            Context applicationContext5 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext5, "getApplicationContext(...)");
                            // commit() writes synchronously, so IsFreeUser is stored before
                            // startService below.
                            SharedPreferences.Editor editorEdit = applicationContext5.getSharedPreferences("redgatev2ray", 0).edit();
                            editorEdit.putBoolean("IsFreeUser", true);
                            editorEdit.commit();
                            Intent intent4 = HomeActivity.serviceIntent;
                            if (intent4 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent4.putExtra("account_type", "FREE");
                            Intent intent5 = HomeActivity.serviceIntent;
                            if (intent5 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent5.putExtra("service_state", "START");
                            Context applicationContext6 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext6, "getApplicationContext(...)");
                            String configValue3 = AppSettings.getPrefString(applicationContext6, "ad_one_time");
                            j_2.c(configValue3);
                            // The same parsed ad_one_time value is stored as lastKnownAdTime and
                            // sent as the like_time extra.
                            int adTime = Integer.parseInt(configValue3);
                            Context applicationContext7 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext7, "getApplicationContext(...)");
                            SharedPreferences.Editor editorEdit2 = applicationContext7.getSharedPreferences("redgatev2ray", 0).edit();
                            editorEdit2.putInt("lastKnownAdTime", adTime);
                            editorEdit2.commit();
                            Intent intent6 = HomeActivity.serviceIntent;
                            if (intent6 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent6.putExtra("like_time", adTime);
                            Intent intent7 = HomeActivity.serviceIntent;
                            if (intent7 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            HomeActivity.startService(intent7);
                        }
                    }
                    Context applicationContext8 = HomeActivity.getApplicationContext();
                    j_2.e(applicationContext8, "getApplicationContext(...)");
                    // CurrentTick defaults to 0, and every outcome of the checks below calls
                    // hideExtraButton.
                    int i3 = applicationContext8.getSharedPreferences("redgatev2ray", 0).getInt("CurrentTick", 0);
                    if (i3 > 0) {
                        Context applicationContext9 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext9, "getApplicationContext(...)");
                        if (applicationContext9.getSharedPreferences("redgatev2ray", 0).getBoolean("IsFreeUser", true)) {
                            if (i3 < 120) {
                                HomeActivity.hideExtraButton();
                            } else {
                                HomeActivity.hideExtraButton();
                            }
                        } else {
                            HomeActivity.hideExtraButton();
                        }
                    } else {
                        HomeActivity.hideExtraButton();
                    }
                    HomeActivity.updateConnectionUi();
                    HomeActivity.settingButton.setVisibility(0);
                    HomeActivity.statusText.setText("");
                    HomeActivity.showRating();
                    HomeActivity.updateNetTestButton();
                    // The rating prompt runs at most once per pending flag: the rating pref must
                    // read true (default true), promptCooldowns.b must return true for RATING and
                    // the user id, and the flag is cleared before PasswordSetupCheck is handed on.
                    if (!HomeActivity.isFinishing() && AppSettings.ratingPromptPending) {
                        String configValue4 = AppSettings.getPrefString(HomeActivity, "rating");
                        if (PrefsReader.getBoolean(configValue4, true, "True")) {
                            g20 promptCooldowns = VpnStateHolder.cooldownInstance.getCooldownStore(HomeActivity);
                            PromptType feedbackType = PromptType.RATING;
                            String configValue5 = AppSettings.getPrefString(HomeActivity, "userid");
                            if (promptCooldowns.b(feedbackType, configValue5 == null ? "" : configValue5)) {
                                String configValue6 = AppSettings.getPrefString(HomeActivity, "userid");
                                AppSettings.ratingPromptPending = false;
                                tg.u_2.n(androidx.lifecycle.m0_2.b(HomeActivity), null, new PasswordSetupCheck(HomeActivity, configValue6, 1), 3);
                            }
                        }
                    }
                    HomeActivity.postStatusUpdate(false);
                    HomeActivity.postToggleState(false);
                    return;
                }
                // Status 0: the disconnected state is drawn and the extra message line is hidden.
                HomeActivity.onConnectionStateChanged(0);
                HomeActivity.updateConnectionUi();
                HomeActivity.statusText.setText(R.string.home_discon);
                HomeActivity.statusText.setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                HomeActivity.bottomMessageText.setVisibility(4);
                HomeActivity.hideExtraButton();
                HomeActivity.settingButton.setVisibility(0);
                HomeActivity.updateNetTestButton();
                HomeActivity.showRating();
                // Status and toggle updates receive true only when no connection work is marked
                // busy.
                HomeActivity.postStatusUpdate(!HomeActivity.busy);
                HomeActivity.postToggleState(!HomeActivity.busy);
                // A pending auto-connect is used once: the flag is cleared first, then a MANUAL
                // round starts for adUnitOwner.
                if (HomeActivity.autoConnectPending) {
                    HomeActivity.autoConnectPending = false;
                    HomeActivity.beginConnectRound(HomeActivity, RoundMode.MANUAL, HomeActivity.adUnitOwner, null, 0L, 12);
                    return;
                }
                return;
            default:
                // Email-binding check: skips empty user ids, the two guest names and ids already
                // seen, seeds the email cooldown, and sends the encrypted id when the prompt is
                // allowed.
                Log.d("EmailBindManager", "postDelayed fired, running runFlow");
                String userId;
                String configValue7 = AppSettings.getPrefString(HomeActivity, "userid");
                // Missing or blank preferences become empty strings after trimming, so the length
                // check below covers both.
                if (configValue7 == null || (userId = StringUtils.trim(configValue7).toString()) == null) {
                    userId = "";
                }
                String username;
                String configValue8 = AppSettings.getPrefString(HomeActivity, "username");
                if (configValue8 == null || (username = StringUtils.trim(configValue8).toString()) == null) {
                    username = "";
                }
                Log.d("EmailBindManager", "runFlow: userId='" + userId + "' username='" + username + "' isActivity=true isFinishing=" + HomeActivity.isFinishing());
                if (userId.length() == 0) {
                    Log.d("EmailBindManager", "runFlow: userId empty \u2192 skip");
                    break;
                } else {
                    // The lowercased username, using the default locale, is matched exactly
                    // against a fixed list of two guest names.
                    List guestNames = ArrayCollections.listOf(new String[]{"\u6e38\u5ba2", "guest"});
                    Locale locale = Locale.getDefault();
                    j_2.e(locale, "getDefault(...)");
                    String strLowerCase = username.toLowerCase(locale);
                    j_2.e(strLowerCase, "toLowerCase(...)");
                    boolean isGuest = guestNames.contains(strLowerCase);
                    Log.d("EmailBindManager", "runFlow: isGuest=" + isGuest + " DEBUG_FORCE=false");
                    if (isGuest) {
                        Log.d("EmailBindManager", "runFlow: guest account \u2192 skip email bind flow");
                    } else {
                        Set<String> set = EmailBindManager.seenEmails;
                        synchronized (set) {
                            // Set.add returns false for an id already in seenEmails, so each user
                            // id passes this point at most once while the set keeps it.
                            if (!set.add(userId)) {
                                Log.d("EmailBindManager", "runFlow: userId=" + userId + " already checked this session, skip");
                                return;
                            }
                        }
                        SharedPreferences sharedPreferences = HomeActivity.getSharedPreferences("email_bind", 0);
                        g20 promptCooldowns2 = VpnStateHolder.cooldownInstance.getCooldownStore(HomeActivity);
                        long postponeUntil = sharedPreferences.getLong("email_bind_postpone_until", 0L);
                        // contains tells an unset postpone apart from a stored 0, because getLong
                        // returns 0 for both.
                        boolean hasPostpone = sharedPreferences.contains("email_bind_postpone_until");
                        // Seed the email prompt cooldown from the legacy postpone setting on first use
                        synchronized (promptCooldowns2) {
                            // Blank user ids skip seeding and go straight to the cooldown check.
                            if (userId.trim().length() != 0) {
                                PromptType type = PromptType.EMAIL;
                                g20 status = promptCooldowns2;
                                String key = g20.e(type, userId);
                                String existing = status.a.getString(key);
                                // Seeding happens only when no cooldown entry exists yet for this
                                // user.
                                if (existing == null) {
                                    String legacyOwner = status.a.getString("prompt_cooldown_v1.email_legacy_owner");
                                    // The old postpone is kept only if one was stored and the
                                    // legacy owner is unset or is this user: owner "42", user "42"
                                    // and postpone 5000 store 5000, while owner "7" stores
                                    // status.b's value plus status.c.
                                    int keepPostpone = (legacyOwner != null && !legacyOwner.equals(userId)) || !hasPostpone ? 0 : 1;
                                    if (legacyOwner == null) {
                                        // The first user to seed claims legacy ownership, so later
                                        // users never inherit that postpone value.
                                        status.a.putString("prompt_cooldown_v1.email_legacy_owner", userId);
                                    }
                                    status.a.putString(g20.e(type, userId), String.valueOf(keepPostpone != 0 ? Math.max(0L, postponeUntil) : ((Number) status.b.c()).longValue() + status.c));
                                }
                            }
                        }
                        // The status request is sent only when promptCooldowns2.b returns true for
                        // EMAIL and this user.
                        if (promptCooldowns2.b(PromptType.EMAIL, userId)) {
                            // The JSON body needs an integer id, so non-numeric ids are logged and
                            // dropped.
                            Integer num = NumberParsing.toIntOrNull(userId);
                            if (num != null) {
                                int iIntValue = num.intValue();
                                Log.d("EmailBindManager", "runFlow: calling queryEmailStatus userId=" + iIntValue);
                                Log.d("EmailBindManager", "queryEmailStatus userId=" + iIntValue);
                                Object encrypted;
                                try {
                                    // For example, id 42 gives the body {"user_id":42}, which is
                                    // then AES-CBC encrypted and Base64 encoded.
                                    String str2 = "{\"user_id\":" + iIntValue + "}";
                                    j_2.f(str2, "plainText");
                                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                                    byte[] bytes = "AES_KEY_16_BYTES".getBytes(sg.a_2.a);
                                    j_2.e(bytes, "getBytes(...)");
                                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                                    byte[] bytes2 = "AES_IV__16_BYTES".getBytes(sg.a_2.a);
                                    j_2.e(bytes2, "getBytes(...)");
                                    // Mode 1 is Cipher.ENCRYPT_MODE.
                                    cipher.init(1, secretKeySpec, new IvParameterSpec(bytes2));
                                    byte[] bytes3 = str2.getBytes(sg.a_2.a);
                                    j_2.e(bytes3, "getBytes(...)");
                                    // Flag 2 is Base64.NO_WRAP, so the encoded text has no line
                                    // breaks.
                                    encrypted = Base64.encodeToString(cipher.doFinal(bytes3), 2);
                                    j_2.e(encrypted, "encodeToString(...)");
                                } catch (Throwable th) {
                                    // Any throwable from the cipher steps is stored in encrypted
                                    // instead of a string and is checked just below.
                                    encrypted = ih.b_2.j(th);
                                }
                                // When hd.j_2.a yields an error, it is logged and no request is
                                // queued.
                                Throwable error = hd.j_2.a(encrypted);
                                if (error == null) {
                                    String str3 = (String) encrypted;
                                    Log.d("EmailBindManager", "queryEmailStatus sending POST to https://service.example/api/email_status.php");
                                    pb_2 requestQueues2 = com.bumptech.glide.c_2.G(HomeActivity);
                                    // Responses go to ResponseCallback with the numeric id and
                                    // code 1; failures go to AppCallbacks with code 22.
                                    ResponseCallback statusListener = new ResponseCallback(HomeActivity, iIntValue, 1);
                                    AppCallbacks failureListener = new AppCallbacks(22);
                                    ApiRequest request = new ApiRequest(str3, statusListener, failureListener);
                                    requestQueues2.a(request);
                                    Log.d("EmailBindManager", "queryEmailStatus request added to queue");
                                } else {
                                    Log.e("EmailBindManager", "encrypt error: " + error.getMessage());
                                }
                            } else {
                                Log.w("EmailBindManager", "runFlow: userId not numeric: '" + userId + "'");
                            }
                        }
                    }
                }
                break;
        }
    }
}
