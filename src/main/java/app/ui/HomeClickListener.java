/*
 * Handles clicks from the home screen's controls, and actionType, fixed when the listener is
 * built, picks the branch that runs. Each branch works on state kept on HomeActivity and its
 * static serverList, or on static holders such as ICSOpenVPNApplication.connection_status,
 * RewardGate and AppSettings. Most branches end by opening a dialog, popup or drawer on the
 * activity. The connect branch starts or stops a connection round. Others open consent, network
 * test, support and rating screens or the settings popup, reset server pings for auto mode, or ask
 * the update service to complete an update. Every branch returns straight after its own work, so
 * no branch falls through into the next.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.ads.h20;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import ads.AdEventCallback;
import app.account.AccountStateCache;
import app.account.ActivityLauncher;
import app.account.AuthClient;
import app.account.PopupDismissListener;
import app.account.TicketBadgeObserver;
import app.account.UiComponents;
import app.ads.AdConsentManager;
import app.ads.AdsSessionManager;
import app.ads.AppSettings;
import app.ads.ChatPollManager;
import app.ads.FetchStatus;
import app.ads.PromptType;
import app.ads.RateDialog;
import app.ads.RewardGate;
import app.core.ServerSelectMode;
import app.ads.Token;
import app.ads.VpnStateHolder;
import binding.ServiceConnector;
import collections.ListUtils;
import failures.UpdateException;
import logging.PlayLogger;
import math.MathUtils;
import app.model.ServerInfo;
import notifications.NotificationHelper;
import recycler.ItemAdapter;
import tasks.PendingResult;
import tasks.ResultSource;
import text.regex.StringUtils;
import app.update.LocationUtils;
import update.UpdateManager;
import update.UpdateService;
import update.UpdateTask;
import util.NullChecks;

import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

/**
 * Button codes 0 to 9 each pick their own branch of onClick, and any other value runs the
 * update-completion branch.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int actionType;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int i) {
        this.actionType = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.actionType) {
            // This branch connects or disconnects. The connecting2 flag and connection_status 1
            // each mean a change is already under way, and either one skips to the wait toast at
            // the end of this case.
            case 0:
                final HomeActivity homeActivity = this.activity;
                ArrayList<ServerInfo> arrayList = HomeActivity.serverList;
                int i = ICSOpenVPNApplication.connection_status;
                boolean isAutoSelectEnabled = LocationUtils.isAutoSelectEnabled(homeActivity);
                Log.i("RG_CONNECT", "connect button clicked: status=" + i + " autoSelect=" + isAutoSelectEnabled);
                if (!homeActivity.connecting2) {
                    int connectionStatus = ICSOpenVPNApplication.connection_status;
                    if (connectionStatus != 1) {
                        // Status 2 takes the disconnect path. An open round is closed first
                        // through onConnectFailed with the reason "user disconnect", and only then
                        // does resetConnection run, followed by the disconnect toggle.
                        if (connectionStatus == 2) {
                            if (homeActivity.activeRound != null) {
                                homeActivity.onConnectFailed("user disconnect", false);
                            }
                            homeActivity.resetConnection();
                            homeActivity.handleToggleAction(homeActivity.disconnectToggleId);
                            return;
                        } else if (homeActivity.currentServer == null) {
                            if (!homeActivity.isFinishing()) {
                                String string = homeActivity.getString(R.string.error_server);
                                NullChecks.checkExpressionNotNull(string, "getString(...)");
                                if (!homeActivity.isFinishing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
                                    builder.setTitle(R.string.ui_error);
                                    builder.setMessage(string);
                                    builder.setPositiveButton(R.string.ui_ok, new DismissDialogListener(0));
                                    builder.setOnCancelListener(new CancelDismissListener(0));
                                    builder.show();
                                    return;
                                }
                                return;
                            }
                            return;
                        } else {
                            // Pending tasks are cleared before the new round is started.
                            homeActivity.clearPendingTasks();
                            // GPS mode needs all three conditions: auto-select on, report
                            // availability AVAILABLE and the request manager not suspended. For
                            // example, auto-select on with a suspended manager gives MANUAL.
                            ServerSelectMode selectMode = (LocationUtils.isAutoSelectEnabled(homeActivity) && LocationUtils.getReportAvailability(homeActivity) == FetchStatus.AVAILABLE && !homeActivity.requestManager.suspended) ? ServerSelectMode.GPS : ServerSelectMode.MANUAL;
                            String str = homeActivity.selectedServerId;
                            Long l = homeActivity.failoverDeadline;
                            // The round's start time is failoverDeadline when one is stored, and
                            // the current elapsedRealtime otherwise. The deadline is cleared right
                            // after, so it applies to one round only.
                            HomeActivity.startNewRound(homeActivity, selectMode, str, null, l != null ? l.longValue() : SystemClock.elapsedRealtime(), 4);
                            homeActivity.failoverDeadline = null;
                            // startNewRound must leave activeRound set, and checkNotNull throws
                            // otherwise. The round's id is captured so the reward continuation
                            // carries it.
                            Token token = homeActivity.activeRound;
                            NullChecks.checkNotNull(token);
                            final long j = token.id;
                            AdEventCallback scope = RewardGate.scope;
                            // A reward is requested when the gate is required and either not
                            // confirmed or confirmed for an email that differs from
                            // AdsSessionManager.scopeHash. HomeActivityTask then continues with
                            // the round id. In every other case the interstitial toggle runs at
                            // once.
                            if (RewardGate.required && (!RewardGate.confirmed || !NullChecks.areEqual(RewardGate.email, AdsSessionManager.scopeHash))) {
                                RewardGate.requestReward(homeActivity, new HomeActivityTask(homeActivity, j), 2);
                                return;
                            } else {
                                homeActivity.handleToggleAction(homeActivity.interstitialToggleId);
                                return;
                            }
                        }
                    }
                }
                Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.str_wait), 0).show();
                return;
            // Loads ad consent, with a HomeActivityHandler built with code 6 as the callback.
            case 1:
                final HomeActivity activity = this.activity;
                ArrayList<ServerInfo> arrayList2 = HomeActivity.serverList;
                String cachedUserId = AdConsentManager.cachedUserId;
                AdConsentManager.loadAdConsent(activity, new HomeActivityHandler(activity, 6));
                return;
            case 2:
                final androidx.fragment.app.x_2 fragmentActivity = this.activity;
                ArrayList<ServerInfo> arrayList3 = HomeActivity.serverList;
                // The LAN proxy consent fragment is shown under the tag "home.lan.proxy.modal"
                // only when both checks pass. The second check looks up that same tag.
                if (!fragmentActivity.n().M() && fragmentActivity.n().C("home.lan.proxy.modal") == null) {
                    new ConsentDialogFragment().X(fragmentActivity.n(), "home.lan.proxy.modal");
                }
                return;
            case 3:
                final HomeActivity homeActivity2 = this.activity;
                ArrayList<ServerInfo> arrayList4 = HomeActivity.serverList;
                boolean enabled = AppSettings.enabled;
                Context applicationContext = homeActivity2.getApplicationContext();
                NullChecks.checkExpressionNotNull(applicationContext, "getApplicationContext(...)");
                // The network test page opens only when the stored net_test_url is non-empty, and
                // a null or empty value makes the tap do nothing. The URL and the title resource
                // reach the fragment through a Bundle under the keys "url" and "title".
                String prefString = AppSettings.getPrefString(applicationContext, "net_test_url");
                if (prefString == null || prefString.length() == 0) {
                    return;
                }
                if (homeActivity2.n().M()) {
                    return;
                }
                WebBrowserDialogFragment webBrowserDialogFragment = new WebBrowserDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", prefString);
                bundle.putInt("title", R.string.label_net_test);
                webBrowserDialogFragment.P(bundle);
                webBrowserDialogFragment.W(homeActivity2.n(), "home.network.modal");
                return;
            // Cases 4 and 5 run identical code. p(true) is called only when the e lookup gives no
            // view or DrawerLayout.l is false for that view.
            case 4:
                final HomeActivity activity2 = this.activity;
                ArrayList<ServerInfo> arrayList5 = HomeActivity.serverList;
                activity2.getDrawer();
                View drawerView = activity2.getDrawer().e(8388611);
                if (drawerView == null || !DrawerLayout.l(drawerView)) {
                    activity2.getDrawer().p(true);
                }
                return;
            case 5:
                final HomeActivity activity3 = this.activity;
                ArrayList<ServerInfo> arrayList6 = HomeActivity.serverList;
                activity3.getDrawer();
                View drawerView2 = activity3.getDrawer().e(8388611);
                if (drawerView2 == null || !DrawerLayout.l(drawerView2)) {
                    activity3.getDrawer().p(true);
                }
                return;
            // Builds the settings popup and shows it anchored to the settings button.
            // requestRefresh(..., true) is called before the popup is built, and later state
            // changes reach the rows through the TicketBadgeObserver registered at the end of this
            // case.
            case 6:
                final HomeActivity activity4 = this.activity;
                ArrayList<ServerInfo> arrayList7 = HomeActivity.serverList;
                final ImageButton imageButton = activity4.getSettingButton();
                final HomeActivity homeActivity3 = this.activity;
                AccountStateCache.requestRefresh(homeActivity3, true);
                final LinearLayout linearLayout = new LinearLayout(homeActivity3);
                // A vertical layout (orientation 1) holds one row per menu entry, and
                // setClipToOutline keeps the rows inside the background's outline.
                linearLayout.setOrientation(1);
                int colorRed = UiComponents.colorCoral;
                linearLayout.setBackground(UiComponents.createRoundedBackground(-1, UiComponents.dpToPx(linearLayout, 14)));
                linearLayout.setClipToOutline(true);
                final Paint textPaint = new TextPaint();
                // The label size is 17 times scaledDensity, so the width measurement follows the
                // user's font scale.
                textPaint.setTextSize(17 * homeActivity3.getResources().getDisplayMetrics().scaledDensity);
                // Widest label decides the popup width
                Iterator iterator = ListUtils.listOf(new Integer[]{R.string.setting_recharge, R.string.auth_scan, R.string.title_activity_settings}).iterator();
                // The list always holds three entries, so this empty-list throw cannot fire. The
                // auth_account_tab label is not measured, even when that row is added.
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                float maxOf = textPaint.measureText(homeActivity3.getString(((Number) iterator.next()).intValue()));
                while (iterator.hasNext()) {
                    maxOf = Math.max(maxOf, textPaint.measureText(homeActivity3.getString(((Number) iterator.next()).intValue())));
                }
                int maxTextWidth = (int) Math.ceil(maxOf);
                int colorRed2 = UiComponents.colorCoral;
                // The width is the dpToPx value of 92 plus the widest label, clamped between the
                // dpToPx values of 184 and 280. At 2 px per unit with a 150 px label, 184 + 150 =
                // 334 is raised to the 368 floor; with a 420 px label, 604 is cut to 560.
                final int d = MathUtils.coerceIn(UiComponents.dpToPx(linearLayout, 92) + maxTextWidth, UiComponents.dpToPx(linearLayout, 184), UiComponents.dpToPx(linearLayout, 280));
                // Height -2 is wrap-content and the last argument makes the popup focusable.
                // Together with setOutsideTouchable and the background drawable, a tap outside
                // dismisses it.
                final PopupWindow popupWindow = new PopupWindow(linearLayout, d, -2, true);
                popupWindow.setBackgroundDrawable(UiComponents.createRoundedBackground(-1, UiComponents.dpToPx(linearLayout, 14)));
                popupWindow.setElevation(UiComponents.dpToPx(linearLayout, 12));
                popupWindow.setOutsideTouchable(true);
                // The account row is added first, and only when accountState holds no value. The
                // other three rows always follow with ActivityLauncher codes 1 to 3, and only the
                // settings row gets a count, taken from AccountStateCache.currentCount.
                if (AuthClient.companion.getInstance(homeActivity3).accountState.getValue() == null) {
                    com.bumptech.glide.e_2.H(homeActivity3, linearLayout, popupWindow, R.string.auth_account_tab, 0, new ActivityLauncher(homeActivity3, 0));
                }
                com.bumptech.glide.e_2.H(homeActivity3, linearLayout, popupWindow, R.string.setting_recharge, 0, new ActivityLauncher(homeActivity3, 1));
                com.bumptech.glide.e_2.H(homeActivity3, linearLayout, popupWindow, R.string.auth_scan, 0, new ActivityLauncher(homeActivity3, 2));
                com.bumptech.glide.e_2.H(homeActivity3, linearLayout, popupWindow, R.string.title_activity_settings, AccountStateCache.currentCount(homeActivity3), new ActivityLauncher(homeActivity3, 3));
                popupWindow.showAsDropDown(imageButton, 0, UiComponents.dpToPx(linearLayout, 8), 8388613);
                // A fresh TicketBadgeObserver watches AccountStateCache.state for the activity's
                // lifecycle. The same instance goes to the PopupDismissListener, which runs when
                // this popup closes.
                final TicketBadgeObserver ticketBadgeObserver = new TicketBadgeObserver(homeActivity3, linearLayout);
                AccountStateCache.state.observe(homeActivity3, ticketBadgeObserver);
                popupWindow.setOnDismissListener(new PopupDismissListener(ticketBadgeObserver));
                return;
            case 7:
                final HomeActivity activity5 = this.activity;
                ArrayList<ServerInfo> arrayList8 = HomeActivity.serverList;
                // Opens the support chat under "home.support.modal". The chat badge is zeroed,
                // notification 9001 is cancelled and the idle chat poll is stopped only when the
                // dialog is actually opened.
                if (!activity5.n().M() && activity5.n().C("home.support.modal") == null) {
                    activity5.updateChatBadge(0);
                    new NotificationHelper(activity5).manager.cancel(null, 9001);
                    ChatPollManager.stopIdlePoll();
                    new SupportChatDialog().X(activity5.n(), "home.support.modal");
                }
                return;
            // Switches to auto mode. It is blocked with the wait toast while connecting or while
            // status is 1, and with connection_error when AppSettings reports no network.
            case 8:
                HomeActivity activity6 = this.activity;
                if (!activity6.connecting2 && ICSOpenVPNApplication.connection_status != 1) {
                    boolean enabled2 = AppSettings.enabled;
                    Context applicationContext2 = activity6.getApplicationContext();
                    NullChecks.checkExpressionNotNull(applicationContext2, "getApplicationContext(...)");
                    if (AppSettings.isNetworkAvailable(applicationContext2)) {
                        // Every server's ping is reset to "0", and the adapter is refreshed once
                        // per server. Each entry's index comes from a fresh scan for its id, so
                        // with duplicate ids the first match is reset repeatedly and later
                        // duplicates keep their ping.
                        Iterator<ServerInfo> it3 = HomeActivity.serverList.iterator();
                        NullChecks.checkExpressionNotNull(it3, "iterator(...)");
                        while (it3.hasNext()) {
                            ServerInfo next = it3.next();
                            NullChecks.checkExpressionNotNull(next, "next(...)");
                            ServerInfo serverInfo = next;
                            ArrayList<ServerInfo> arrayList9 = HomeActivity.serverList;
                            String id = serverInfo.getId();
                            NullChecks.checkExpressionNotNull(id, "getId(...)");
                            Iterator<ServerInfo> it2 = arrayList9.iterator();
                            int i4 = 0;
                            // The scan searches from the start of the list. The not-found value -1
                            // cannot come up, because the id was taken from this same list, and
                            // the negative-index check guards against counter overflow.
                            while (true) {
                                if (!it2.hasNext()) {
                                    i4 = -1;
                                    break;
                                }
                                ServerInfo candidate = it2.next();
                                if (i4 < 0) {
                                    ListUtils.throwIndexOverflow();
                                    throw null;
                                }
                                if (NullChecks.areEqual(candidate.getId(), id)) {
                                    break;
                                }
                                i4++;
                            }
                            ServerInfo serverInfo2 = arrayList9.get(i4);
                            serverInfo2.setPing("0");
                            ItemAdapter adapter = activity6.serverAdapter;
                            // serverAdapter must already be set, and a null adapter throws here.
                            NullChecks.checkNotNull(adapter);
                            adapter.refresh();
                        }
                        // Exceptions from the auto-mode toggle are printed and swallowed, so
                        // updateRoutingSwitchState still runs.
                        try {
                            activity6.handleToggleAction(activity6.modeAuto);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity6.updateRoutingSwitchState();
                        return;
                    }
                    Toast.makeText(activity6, R.string.connection_error, 0).show();
                    return;
                }
                Toast.makeText(activity6.getApplicationContext(), activity6.getString(R.string.str_wait), 0).show();
                return;
            // Rating prompt. A non-blank rating_link from private preferences opens that page in
            // WebBrowserDialogFragment under "home.rating.modal", and a missing or blank link
            // falls back to RateDialog.
            case 9:
                HomeActivity activity7 = this.activity;
                ArrayList<ServerInfo> arrayList11 = HomeActivity.serverList;
                boolean enabled3 = AppSettings.enabled;
                Context applicationContext3 = activity7.getApplicationContext();
                NullChecks.checkExpressionNotNull(applicationContext3, "getApplicationContext(...)");
                SharedPreferences sharedPreferences = applicationContext3.getSharedPreferences("redgatev2ray", 0);
                String empty = "";
                final String prefString2 = sharedPreferences.getString("rating_link", "");
                if (prefString2 != null && !StringUtils.isBlank(prefString2)) {
                    if (!activity7.n().M() && activity7.n().C("home.rating.modal") == null) {
                        // Before the page is shown, f on this VpnStateHolder instance is passed
                        // PromptType.RATING, the stored userid (or an empty string when none is
                        // stored) and 1.
                        h20 adEvents = VpnStateHolder.fallbackInstance.getInstance(activity7);
                        PromptType promptType = PromptType.RATING;
                        String prefString3 = AppSettings.getPrefString(activity7, "userid");
                        adEvents.f(promptType, prefString3 != null ? prefString3 : empty, 1);
                        WebBrowserDialogFragment webBrowserDialogFragment2 = new WebBrowserDialogFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", prefString2);
                        bundle2.putInt("title", R.string.rating_title);
                        webBrowserDialogFragment2.P(bundle2);
                        webBrowserDialogFragment2.X(activity7.n(), "home.rating.modal");
                    }
                    return;
                } else if (activity7.isFinishing()) {
                    return;
                } else {
                    new RateDialog(activity7, false).show();
                    return;
                }
            // Asks the update service to complete an update for this package. With no connector,
            // error code -9 is logged only when the "PlayCore" tag allows error level, and the
            // result is a failed task carrying UpdateException(-9).
            default:
                final HomeActivity activity8 = this.activity;
                ArrayList<ServerInfo> arrayList10 = HomeActivity.serverList;
                UpdateManager manager = activity8.getStatsHolder().getUpdateManager();
                UpdateService source = manager.service;
                String packageName = manager.context.getPackageName();
                ServiceConnector connector = source.connector;
                PendingResult result;
                if (connector == null) {
                    PlayLogger logger = UpdateService.LOGGER;
                    Object[] objArr = {-9};
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", objArr));
                    }
                    result = LocationUtils.failedTask(new UpdateException(-9));
                } else {
                    // With a connector, completeTask is wrapped in bindTask and posted through the
                    // connector's handler. Both tasks share one ResultSource, and its task becomes
                    // the result.
                    UpdateService.LOGGER.info("completeUpdate(%s)", packageName);
                    ResultSource resultSource = new ResultSource();
                    UpdateTask completeTask = new UpdateTask(source, resultSource, resultSource, packageName, 1);
                    UpdateTask bindTask = new UpdateTask(connector, resultSource, resultSource, completeTask, 2);
                    connector.getHandler().post(bindTask);
                    result = resultSource.task;
                }
                // The result is only checked for null and gets no listener, so this click never
                // sees the outcome.
                NullChecks.checkExpressionNotNull(result, "completeUpdate(...)");
                return;
        }
    }
}
