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

import app.account2.HomeDialogListener;
import app.account2.PasswordPromptCoroutine;
import app.callbacks.CallbackAdapter;
import app.ads.AppSettings;
import app.core.ApiRequest;
import app.core.EmailBindManager;
import app.core.FeedbackType;
import app.core.LocationReporting;
import app.core.RoundState;
import app.core.Token;
import app.core.VpnSessionManager;
import collections.ArrayCollections;
import functions.ActionCallback;
import listeners.FailureListener;
import model.ServerInfo;
import network.QueueProvider;
import outcome.ResultHolder;
import requests.TextRequest;
import runtime.MutableRef;
import storage.PreferenceStore;
import text.NumberParsing;
import text.PrefsReader;
import text.StringUtils;
import ud.j_2;
import utils.NetworkUtils;

public final class HomeUpdateTask implements Runnable {
    public final int action;
    public final HomeActivity activity;

    public HomeUpdateTask(HomeActivity HomeActivity, int i) {
        this.action = i;
        this.activity = HomeActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        HomeActivity HomeActivity = this.activity;
        switch (i) {
            case 0:
                ArrayList arrayList = HomeActivity.serverList;
                if (HomeActivity.isFinishing() || HomeActivity.isDestroyed()) {
                    return;
                }
                int mode = LocationReporting.mode;
                if (NetworkUtils.hasLocationAccess(HomeActivity)) {
                    return;
                }
                if (HomeActivity.dialogShown) {
                    return;
                }
                if (HomeActivity.getApplicationContext().getSharedPreferences("galmevex_location_reporting", 0).getInt("consent_version", 0) >= 2) {
                    return;
                }
                HomeActivity.dialogShown = true;
                AlertDialog.Builder builderSetNeutralButton = new AlertDialog.Builder(HomeActivity).setTitle(R.string.location_disclosure_title).setMessage(R.string.location_disclosure_body).setPositiveButton(R.string.location_continue, new HomeDialogListener(HomeActivity, 4)).setNegativeButton(R.string.location_not_now, new HomeDialogListener(HomeActivity, 5)).setNeutralButton(R.string.location_privacy_policy, new HomeDialogListener(HomeActivity, 6));
                DialogCancelListener cancelListener = new DialogCancelListener(HomeActivity, 2);
                builderSetNeutralButton.setOnCancelListener(cancelListener);
                Dialog disclosureDialog = builderSetNeutralButton.create();
                DialogDismissListener dismissListener = new DialogDismissListener(HomeActivity, 1);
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
                HomeActivity.getAnimationView1().e();
                HomeActivity.getAnimationView2().e();
                HomeActivity.getAnimationView3().e();
                HomeActivity.getAnimationView1().setVisibility(4);
                HomeActivity.getAnimationView2().setVisibility(4);
                HomeActivity.getAnimationView3().setVisibility(4);
                return;
            case 3:
                TextView textView = HomeActivity.htmlTextView;
                j_2.c(textView);
                CharSequence text = textView.getText();
                Spannable spannable = text instanceof Spannable ? (Spannable) text : null;
                if (spannable != null) {
                    URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                    j_2.c(urlSpans);
                    // Replace plain URL spans with the activity's own link handling
                    for (URLSpan urlSpan : urlSpans) {
                        int spanStart = spannable.getSpanStart(urlSpan);
                        int spanEnd = spannable.getSpanEnd(urlSpan);
                        String url = urlSpan.getURL();
                        spannable.removeSpan(urlSpan);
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
                HomeActivity.setFlowUnlocked(false);
                HomeActivity.runOnMain("automatic selection returned free server");
                String string = HomeActivity.getString(R.string.location_auto_non_free_unavailable);
                j_2.e(string, "getString(...)");
                HomeActivity.showNotice(string);
                return;
            case 6:
                Token serverInfo = HomeActivity.serverInfo;
                if (serverInfo != null) {
                    RoundState connectionLifecycle = HomeActivity.connectionMonitor;
                    long j = serverInfo.id;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Token currentToken;
                    // Keep the pending token only while it is still valid, giving it a node deadline if missing
                    lookup:
                    {
                        synchronized (connectionLifecycle) {
                            currentToken = connectionLifecycle.currentToken;
                            if (currentToken != null) {
                                if (currentToken.id != j) {
                                    currentToken = null;
                                }
                                if (currentToken != null && elapsedRealtime < currentToken.expires && connectionLifecycle.selectedServer.length() != 0) {
                                    if (currentToken.nodeDeadline == null) {
                                        currentToken = new Token(currentToken.id, currentToken.balance, currentToken.expires, Math.min(currentToken.expires, 15000 + elapsedRealtime), currentToken.childSessionId);
                                    }
                                    connectionLifecycle.currentToken = currentToken;
                                    break lookup;
                                }
                            }
                        }
                        currentToken = null;
                    }
                    if (currentToken != null) {
                        HomeActivity.serverInfo = currentToken;
                        HomeActivity.connectInProgress = false;
                        RetryTask previousTask = HomeActivity.nodeTimeoutTask;
                        if (previousTask != null) {
                            HomeActivity.handler.removeCallbacks(previousTask);
                        }
                        RetryTask retryTask = HomeActivity.nodeTimeoutTask = new RetryTask(HomeActivity, serverInfo, 1);
                        Handler handler = HomeActivity.handler;
                        Long deadline = currentToken.nodeDeadline;
                        if (deadline == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        long delay = deadline.longValue() - SystemClock.elapsedRealtime();
                        if (delay < 0) {
                            delay = 0;
                        }
                        handler.postDelayed(retryTask, delay);
                    }
                }
                Token serverInfo2 = HomeActivity.serverInfo;
                if (serverInfo2 != null && HomeActivity.isConnectionCurrent(serverInfo2.id) && !HomeActivity.checkUpdateGate()) {
                    HomeActivity.postConnectedState(false);
                    HomeActivity.logEvent("connectNow");
                    boolean configLoaded = AppSettings.enabled;
                    Context applicationContext = HomeActivity.getApplicationContext();
                    j_2.e(applicationContext, "getApplicationContext(...)");
                    if (AppSettings.isV2rayEnabled(applicationContext)) {
                        if (ICSOpenVPNApplication.connection_status == 2) {
                            HomeActivity.stopVpnForReason("connect request received while already connected", null);
                        } else {
                            Intent intentPrepare = VpnService.prepare(HomeActivity);
                            if (intentPrepare == null) {
                                HomeActivity.startConnection();
                            } else {
                                Long pendingId = null;
                                Token serverInfo3 = HomeActivity.serverInfo;
                                if (serverInfo3 != null) {
                                    pendingId = Long.valueOf(serverInfo3.id);
                                }
                                HomeActivity.lastConnectTime = pendingId;
                                HomeActivity.vpnPermissionLauncher.a(intentPrepare);
                            }
                        }
                    } else {
                        ServerInfo serverInfo4 = HomeActivity.selectedServer;
                        j_2.c(serverInfo4);
                        if (ICSOpenVPNApplication.isStart) {
                            try {
                                HomeActivity.resetVpnState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ICSOpenVPNApplication.isStart = false;
                        } else {
                            Context applicationContext2 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext2, "getApplicationContext(...)");
                            String strOvpnTimestamp = serverInfo4.getOvpn_timestamp();
                            j_2.e(strOvpnTimestamp, "getOvpn_timestamp(...)");
                            String configValue = AppSettings.getPrefString(applicationContext2, strOvpnTimestamp);
                            if (PrefsReader.getBoolean(configValue, false, "")) {
                                String id = serverInfo4.getId();
                                j_2.e(id, "getId(...)");
                                String ovpnTimestamp = serverInfo4.getOvpn_timestamp();
                                j_2.e(ovpnTimestamp, "getOvpn_timestamp(...)");
                                HomeActivity.showLoadingDialog(HomeActivity.getString(R.string.str_wait));
                                MutableRef refVar = new MutableRef();
                                refVar.element = "";
                                String str = AppSettings.getPrefString(HomeActivity, "api_url") + "/api/user.ashx?enc=1&do=server&id=" + id;
                                pb_2 requestQueues = QueueProvider.getQueue(HomeActivity);
                                CallbackAdapter responseListener = new CallbackAdapter(13, refVar);
                                HomeActivityCallback errorListener = new HomeActivityCallback(HomeActivity, 7);
                                TextRequest serverRequest = new TextRequest(0, str, responseListener, errorListener);
                                requestQueues.a(serverRequest);
                                requestQueues.b(new HomeConfigCallback(refVar, HomeActivity, ovpnTimestamp));
                            } else {
                                HomeActivity.startVpnFromConfig(configValue);
                                ICSOpenVPNApplication.isStart = true;
                            }
                        }
                    }
                }
                return;
            case 7:
                ArrayList arrayList6 = HomeActivity.serverList;
                HomeActivity.runOnMain("v2ray start failure");
                if (HomeActivity.connectStatusText != null) {
                    String string2 = HomeActivity.getString(R.string.str_connect_fail);
                    j_2.e(string2, "getString(...)");
                    HomeActivity.setStatusMessage(string2, false);
                    HomeActivity.dismissDialogDelayed(2000L);
                }
                return;
            case 8:
                int connectionState = HomeActivity.computeConnectionStatus().state;
                boolean configLoaded2 = AppSettings.enabled;
                Context applicationContext3 = HomeActivity.getApplicationContext();
                j_2.e(applicationContext3, "getApplicationContext(...)");
                if (!AppSettings.isNetworkAvailable(applicationContext3)) {
                    HomeActivity.getStatusView().setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                    HomeActivity.getStatusView().setText(R.string.connection_error);
                    return;
                }
                if (connectionState != 0) {
                    if (connectionState == 1) {
                        HomeActivity.setConnectionState(1);
                        HomeActivity.getStatusView().setText(R.string.str_wait);
                        HomeActivity.updateConnectionUi();
                        HomeActivity.hideGetExtraButton();
                        HomeActivity.getIbSetting().setVisibility(0);
                        HomeActivity.updateRatingView();
                        HomeActivity.postConnectedState(false);
                        HomeActivity.postLockState(false);
                        return;
                    }
                    if (connectionState != 2) {
                        return;
                    }
                    HomeActivity.setConnectionState(2);
                    if (HomeActivity.connecting) {
                        HomeActivity.runOnMain("ui connected while testing connectivity");
                        Dialog dialog = HomeActivity.loadingDialog;
                        if (dialog == null || !dialog.isShowing()) {
                            HomeActivity.showConnectDialog();
                        }
                        String string3 = HomeActivity.getString(R.string.str_testing_connectivity);
                        j_2.e(string3, "getString(...)");
                        HomeActivity.setStatusMessage(string3, true);
                    } else {
                        HomeActivity.busy = false;
                        if (HomeActivity.serverInfo == null && HomeActivity.loadingDialog != null) {
                            HomeActivity.showPendingVerification("connected without pending verification", false);
                        }
                        HomeActivity.runOnMain("ui connected");
                    }
                    if (!TimerService.isServiceRunning) {
                        Context applicationContext4 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext4, "getApplicationContext(...)");
                        String configValue2 = AppSettings.getPrefString(applicationContext4, "linktime");
                        j_2.c(configValue2);
                        if (Integer.parseInt(configValue2) > 999) {
                            HomeActivity.stopVpnService();
                            Intent intent = HomeActivity.serviceIntent;
                            if (intent == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent.putExtra("account_type", "PREM");
                            Intent intent2 = HomeActivity.serviceIntent;
                            if (intent2 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            intent2.putExtra("timeExtra", HomeActivity.lastDelay);
                            Intent intent3 = HomeActivity.serviceIntent;
                            if (intent3 == null) {
                                j_2.k("serviceIntent");
                                throw null;
                            }
                            HomeActivity.startService(intent3);
                        } else if (!TimerService.isServiceRunning) {
                            Context applicationContext5 = HomeActivity.getApplicationContext();
                            j_2.e(applicationContext5, "getApplicationContext(...)");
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
                    int i3 = applicationContext8.getSharedPreferences("redgatev2ray", 0).getInt("CurrentTick", 0);
                    if (i3 > 0) {
                        Context applicationContext9 = HomeActivity.getApplicationContext();
                        j_2.e(applicationContext9, "getApplicationContext(...)");
                        if (applicationContext9.getSharedPreferences("redgatev2ray", 0).getBoolean("IsFreeUser", true)) {
                            if (i3 < 120) {
                                HomeActivity.hideGetExtraButton();
                            } else {
                                HomeActivity.hideGetExtraButton();
                            }
                        } else {
                            HomeActivity.hideGetExtraButton();
                        }
                    } else {
                        HomeActivity.hideGetExtraButton();
                    }
                    HomeActivity.updateConnectionUi();
                    HomeActivity.getIbSetting().setVisibility(0);
                    HomeActivity.getStatusView().setText("");
                    HomeActivity.updateRatingView();
                    HomeActivity.updateNetTestButton();
                    if (!HomeActivity.isFinishing() && AppSettings.ratingPromptPending) {
                        String configValue4 = AppSettings.getPrefString(HomeActivity, "rating");
                        if (PrefsReader.getBoolean(configValue4, true, "True")) {
                            h20 promptCooldowns = VpnSessionManager.fallbackInstance.getPromptCooldowns(HomeActivity);
                            FeedbackType feedbackType = FeedbackType.RATING;
                            String configValue5 = AppSettings.getPrefString(HomeActivity, "userid");
                            if (promptCooldowns.b(feedbackType, configValue5 == null ? "" : configValue5)) {
                                String configValue6 = AppSettings.getPrefString(HomeActivity, "userid");
                                AppSettings.ratingPromptPending = false;
                                tg.u_2.n(androidx.lifecycle.m0_2.b(HomeActivity), null, new PasswordPromptCoroutine(HomeActivity, configValue6, null, 1), 3);
                            }
                        }
                    }
                    HomeActivity.postConnectedState(false);
                    HomeActivity.postLockState(false);
                    return;
                }
                HomeActivity.setConnectionState(0);
                HomeActivity.updateConnectionUi();
                HomeActivity.getStatusView().setText(R.string.home_discon);
                HomeActivity.getStatusView().setTextColor(HomeActivity.getColor(R.color.colorDisconnect));
                HomeActivity.getTvMessageBottomText().setVisibility(4);
                HomeActivity.hideGetExtraButton();
                HomeActivity.getIbSetting().setVisibility(0);
                HomeActivity.updateNetTestButton();
                HomeActivity.updateRatingView();
                HomeActivity.postConnectedState(!HomeActivity.busy);
                HomeActivity.postLockState(!HomeActivity.busy);
                if (HomeActivity.finishing) {
                    HomeActivity.finishing = false;
                    HomeActivity.postStatus(6, 0L, HomeActivity.activeServerName, HomeActivity);
                    return;
                }
                return;
            default:
                Log.d("EmailBindManager", "postDelayed fired, running runFlow");
                String userId;
                String configValue7 = AppSettings.getPrefString(HomeActivity, "userid");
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
                        Set<String> set = EmailBindManager.recentKeys;
                        synchronized (set) {
                            if (!set.add(userId)) {
                                Log.d("EmailBindManager", "runFlow: userId=" + userId + " already checked this session, skip");
                                return;
                            }
                        }
                        SharedPreferences sharedPreferences = HomeActivity.getSharedPreferences("email_bind", 0);
                        h20 promptCooldowns2 = VpnSessionManager.fallbackInstance.getPromptCooldowns(HomeActivity);
                        long postponeUntil = sharedPreferences.getLong("email_bind_postpone_until", 0L);
                        boolean hasPostpone = sharedPreferences.contains("email_bind_postpone_until");
                        // Seed the email prompt cooldown from the legacy postpone setting on first use
                        synchronized (promptCooldowns2) {
                            if (h20.g(userId)) {
                                FeedbackType type = FeedbackType.EMAIL;
                                h20 status = promptCooldowns2;
                                String key = h20.e(type, userId);
                                PreferenceStore store = (PreferenceStore) status.a;
                                store.getClass();
                                j_2.f(key, "key");
                                String existing = ((SharedPreferences) store.prefs).getString(key, null);
                                if (existing == null) {
                                    PreferenceStore legacyStore = (PreferenceStore) status.a;
                                    legacyStore.getClass();
                                    String legacyOwner = ((SharedPreferences) legacyStore.prefs).getString("prompt_cooldown_v1.email_legacy_owner", null);
                                    int keepPostpone = (legacyOwner != null && !legacyOwner.equals(userId)) || !hasPostpone ? 0 : 1;
                                    if (legacyOwner == null) {
                                        ((PreferenceStore) status.a).putString("prompt_cooldown_v1.email_legacy_owner", userId);
                                    }
                                    ((PreferenceStore) status.a).putString(h20.e(type, userId), String.valueOf(keepPostpone != 0 ? Math.max(0L, postponeUntil) : ((Number) ((ActionCallback) status.b).invoke()).longValue() + status.c));
                                }
                            }
                        }
                        if (promptCooldowns2.b(FeedbackType.EMAIL, userId)) {
                            Integer num = NumberParsing.toIntOrNull(userId);
                            if (num != null) {
                                int iIntValue = num.intValue();
                                Log.d("EmailBindManager", "runFlow: calling queryEmailStatus userId=" + iIntValue);
                                Log.d("EmailBindManager", "queryEmailStatus userId=" + iIntValue);
                                Object encrypted;
                                try {
                                    String str2 = "{\"user_id\":" + iIntValue + "}";
                                    j_2.f(str2, "plainText");
                                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                                    byte[] bytes = "AES_KEY_16_BYTES".getBytes(sg.a_2.a);
                                    j_2.e(bytes, "getBytes(...)");
                                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                                    byte[] bytes2 = "AES_IV__16_BYTES".getBytes(sg.a_2.a);
                                    j_2.e(bytes2, "getBytes(...)");
                                    cipher.init(1, secretKeySpec, new IvParameterSpec(bytes2));
                                    byte[] bytes3 = str2.getBytes(sg.a_2.a);
                                    j_2.e(bytes3, "getBytes(...)");
                                    encrypted = Base64.encodeToString(cipher.doFinal(bytes3), 2);
                                    j_2.e(encrypted, "encodeToString(...)");
                                } catch (Throwable th) {
                                    encrypted = ih.b_2.j(th);
                                }
                                Throwable error = ResultHolder.exceptionOrNull(encrypted);
                                if (error == null) {
                                    String str3 = (String) encrypted;
                                    Log.d("EmailBindManager", "queryEmailStatus sending POST to https://service.example/api/email_status.php");
                                    pb_2 requestQueues2 = QueueProvider.getQueue(HomeActivity);
                                    EmailStatusListener statusListener = new EmailStatusListener(HomeActivity, iIntValue, 1);
                                    FailureListener failureListener = new FailureListener(22);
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
