/*
 * Dispatches home screen clicks to one of several actions, chosen by the action code fixed when
 * the listener is built. Each branch works on the HomeActivity passed in: it opens dialogs or
 * activities, builds the settings popup, refreshes the server list, starts or ends a VPN
 * connection, or completes an update. Dialog branches first check that the fragment manager has
 * not saved its state, and some also check that no fragment with the same tag is showing. This
 * means a click after onSaveInstanceState does not throw, and a double tap does not stack a second
 * copy.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import app.ads.PromptType;
import app.ads.RateDialog;
import app.ads.VpnStateHolder;
import com.google.android.gms.internal.ads.g20;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.text.TextPaint;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.core.view.GravityCompat;
import app.account.AccountStateCache;
import app.account.AuthClient;
import app.account2.ActivityNavigator;
import app.account2.BadgeDismissListener;
import app.account2.TicketBadgeObserver;
import app.account2.WidgetFactoryKt;
import java.util.NoSuchElementException;
import kotlin.ranges.RangesKt;


import app.ads.AdsManager;
import app.ads.AppSettings;
import app.ads.ChatPollManager;
import app.serverlist.ServerListAdapter;
import app.ads.AvailabilityState;
import app.ads.RoundMode;
import app.ads.RewardGate;
import app.ads.Token;
import app.core.AdConsentManager;


import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import location.LocationUtils;
import app.model.ServerInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

/**
 * One instance is built per view and action code, so the same HomeActivity can back many listeners
 * that differ only in action.
 */
public final class HomeMenuClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    /**
     * Selects the branch in onClick, and any code outside 0 to 10 reaches the update-completion
     * default.
     */
    public final int action;

    public HomeMenuClickListener(HomeActivity homeActivity, int action) {
        this.action = action;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        boolean drawerOpen = false;
        HomeActivity activity = this.activity;
        switch (action) {
            case 1:
                // DialogFragment.show commits a transaction, and that commit throws once state is
                // saved; the tag lookup keeps a second support dialog from opening.
                if (!activity.getSupportFragmentManager().isStateSaved() && activity.getSupportFragmentManager().findFragmentByTag("home.support.modal") == null) {
                    // Clearing the badge, the cancel of id 9001 and stopping chat polling happen
                    // only when the dialog will really open; a blocked attempt leaves them as they
                    // were.
                    activity.updateChatBadge(0);
                    new e0.w_2(activity).b.cancel(null, 9001);
                    ChatPollManager.stopPolling();
                    new SupportChatDialog().show(activity.getSupportFragmentManager(), "home.support.modal");
                }
                return;
            case 6: {
                boolean adsEnabled = AppSettings.enabled;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                String netTestUrl = AppSettings.getPrefString(applicationContext, "net_test_url");
                // A null or empty net_test_url makes this button do nothing, and this dialog has
                // only the saved-state guard, with no tag check.
                if (netTestUrl != null && netTestUrl.length() != 0 && !activity.getSupportFragmentManager().isStateSaved()) {
                    WebBrowserDialogFragment browserFragment = new WebBrowserDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", netTestUrl);
                    bundle.putInt("title", R.string.label_net_test);
                    browserFragment.setArguments(bundle);
                    browserFragment.show(activity.getSupportFragmentManager(), "home.network.modal");
                }
                return;
            }
            case 10: {
                boolean adsEnabled = AppSettings.enabled;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Mode 0 is MODE_PRIVATE, and a missing rating_link reads as the empty default.
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("redgatev2ray", 0);
                String fallback = "";
                String ratingLink = sharedPreferences.getString("rating_link", "");
                // A null link, or one for which d0 returns true, takes the else branch and shows
                // the native RateDialog instead of the web page.
                if (ratingLink != null && !sg.g_2.d0(ratingLink)) {
                    // With a usable link but a saved state or an already open rating modal,
                    // nothing happens at all, because the else branch belongs only to the link
                    // test.
                    if (!activity.getSupportFragmentManager().isStateSaved() && activity.getSupportFragmentManager().findFragmentByTag("home.rating.modal") == null) {
                        // The cooldown store is updated for RATING with the stored user id, or the
                        // empty string when none is saved, before the page is shown, so a blocked
                        // attempt records nothing.
                        g20 promptCooldowns = VpnStateHolder.cooldownInstance.getCooldownStore(activity);
                        PromptType feedbackType = PromptType.RATING;
                        String userId = AppSettings.getPrefString(activity, "userid");
                        promptCooldowns.f(feedbackType, userId != null ? userId : fallback, 1);
                        WebBrowserDialogFragment browserFragment = new WebBrowserDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ratingLink);
                        bundle.putInt("title", R.string.rating_title);
                        browserFragment.setArguments(bundle);
                        browserFragment.show(activity.getSupportFragmentManager(), "home.rating.modal");
                    }
                } else if (!activity.isFinishing()) {
                    // Shown only while the activity is not finishing.
                    new RateDialog(activity, false).show();
                }
                return;
            }
            case 9: {
                // Builds the settings dropdown. It asks AccountStateCache to refresh, then fills a
                // vertical LinearLayout with one row per entry and shows it as a popup under the
                // settings button.
                ImageButton settingButton = activity.getSettingButton();
                AccountStateCache.requestRefresh(activity, true);
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                int coralColor = WidgetFactoryKt.getCoralColor();
                // The layout and the popup each get a rounded 14dp background, and clipToOutline
                // trims the row content to those corners.
                linearLayout.setBackground(WidgetFactoryKt.roundedBackground(-1, WidgetFactoryKt.dpToPx(linearLayout, 14)));
                linearLayout.setClipToOutline(true);
                TextPaint textPaint = new TextPaint();
                // The size is 17 scaled pixels, so the measurement follows the user's font scale
                // setting, like the rendered labels.
                textPaint.setTextSize(17 * activity.getResources().getDisplayMetrics().scaledDensity);
                // The popup is wide enough for the longest menu label
                Iterator labelIterator = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.string.setting_recharge), Integer.valueOf(R.string.auth_scan), Integer.valueOf(R.string.title_activity_settings)}).iterator();
                if (labelIterator.hasNext()) {
                    float measureText = textPaint.measureText(activity.getString(((Number) labelIterator.next()).intValue()));
                    while (labelIterator.hasNext()) {
                        measureText = Math.max(measureText, textPaint.measureText(activity.getString(((Number) labelIterator.next()).intValue())));
                    }
                    int textWidth = (int) Math.ceil(measureText);
                    // The width is 92dp plus the widest label, clamped to 184 to 280dp. Example at
                    // density 1: a 120 px label gives 212 px, which is kept; a 60 px label gives
                    // 152 px, which is raised to 184.
                    int popupWidth = RangesKt.coerceIn(WidgetFactoryKt.dpToPx(linearLayout, 92) + textWidth, WidgetFactoryKt.dpToPx(linearLayout, 184), WidgetFactoryKt.dpToPx(linearLayout, 280));
                    // Height -2 is WRAP_CONTENT, and the true flag makes the popup focusable, so
                    // Back dismisses it along with outside touches.
                    PopupWindow popupWindow = new PopupWindow(linearLayout, popupWidth, -2, true);
                    popupWindow.setBackgroundDrawable(WidgetFactoryKt.roundedBackground(-1, WidgetFactoryKt.dpToPx(linearLayout, 14)));
                    popupWindow.setElevation(WidgetFactoryKt.dpToPx(linearLayout, 12));
                    popupWindow.setOutsideTouchable(true);
                    // The account entry is added only when no device credentials are stored. It is then
                    // listed above the others.
                    if (AuthClient.getInstance(activity).store.loadCredentials() == null) {
                        com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.auth_account_tab, 0, new ActivityNavigator(activity, 0));
                    }
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.setting_recharge, 0, new ActivityNavigator(activity, 1));
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.auth_scan, 0, new ActivityNavigator(activity, 2));
                    // Only the settings row gets a count, read from AccountStateCache, and the
                    // other rows pass 0.
                    com.bumptech.glide.e_2.F(activity, linearLayout, popupWindow, R.string.title_activity_settings, AccountStateCache.getCurrentCount(activity), new ActivityNavigator(activity, 3));
                    // The popup is anchored under the settings button, 8dp lower, and aligned to
                    // its end edge (8388613 is Gravity.END).
                    popupWindow.showAsDropDown(settingButton, 0, WidgetFactoryKt.dpToPx(linearLayout, 8), 8388613);
                    // The observer watches AccountStateCache.state for the activity's lifecycle,
                    // and the same instance is handed to the dismiss listener, so each opening of
                    // the popup creates its own observer.
                    TicketBadgeObserver ticketBadgeObserver = new TicketBadgeObserver(activity, linearLayout);
                    AccountStateCache.state.observe(activity, ticketBadgeObserver);
                    popupWindow.setOnDismissListener(new BadgeDismissListener(ticketBadgeObserver));
                    return;
                }
                throw new NoSuchElementException();
            }
            case 4: {
                String tag = AdConsentManager.TAG;
                // Requests ads through AdConsentManager, with a HomeCallback2 of code 7 as the
                // follow-up.
                AdConsentManager.requestAds(activity, new HomeCallback2(activity, 7));
                return;
            }
            case 5:
                // Uses the same saved-state and tag guard as the support dialog, for the LAN proxy
                // prompt.
                if (!activity.getSupportFragmentManager().isStateSaved() && activity.getSupportFragmentManager().findFragmentByTag("home.lan.proxy.modal") == null) {
                    new PromptDialogFragment().show(activity.getSupportFragmentManager(), "home.lan.proxy.modal");
                }
                return;
            case 0:
                // Closes the drawer before launching account management, so it is already shut
                // when the user returns.
                activity.closeDrawer();
                activity.startActivity(new Intent(activity, (Class<?>) AccountManagementActivity.class));
                return;
            case 2: {
                // A refresh is refused while the activity is busy or connection_status is 1, and
                // the wait toast is shown instead.
                if (!activity.busy && ICSOpenVPNApplication.connection_status != 1) {
                    boolean adsEnabled = AppSettings.enabled;
                    Context applicationContext = activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    if (AppSettings.isNetworkAvailable(applicationContext)) {
                        // Reset the status of every server before reconnecting
                        Iterator iterator = HomeActivity.serverList.iterator();
                        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                            ServerInfo serverInfo = (ServerInfo) next;
                            ArrayList list = HomeActivity.serverList;
                            String id = serverInfo.getId();
                            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                            Iterator listIterator = list.iterator();
                            int index = 0;
                            while (true) {
                                if (!listIterator.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                Object candidate = listIterator.next();
                                int nextIndex = index + 1;
                                // Guards against int overflow of the running index, which would
                                // need more than Integer.MAX_VALUE entries.
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                if (Intrinsics.areEqual(((ServerInfo) candidate).getId(), id)) {
                                    break;
                                }
                                index = nextIndex;
                            }
                            ((ServerInfo) list.get(index)).setPing("0");
                            ServerListAdapter adapter = activity.adapter;
                            Intrinsics.checkNotNull(adapter);
                            // The adapter is notified once per server, and a null adapter throws
                            // from checkNotNull.
                            adapter.notifyDataSetChanged();
                        }
                        // Any exception from handleConnectAction is printed and swallowed, so
                        // loadServerList(true) still runs.
                        try {
                            activity.handleConnectAction(activity.actionConnect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.loadServerList(true);
                    } else {
                        Toast.makeText(activity, R.string.connection_error, 0).show();
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_wait), 0).show();
                }
                return;
            }
            case 3: {
                Log.i("RG_CONNECT", "connect button clicked: status=" + ICSOpenVPNApplication.connection_status + " autoSelect=" + LocationUtils.isAutoSelectEnabled(activity));
                // Busy or status 1 falls through to the wait toast at the end, status 2
                // disconnects, and any other status starts a connect.
                if (!activity.busy) {
                    int connectionStatus = ICSOpenVPNApplication.connection_status;
                    if (connectionStatus != 1) {
                        if (connectionStatus == 2) {
                            // finishRound runs only when a round is active, but
                            // resetConnectionState and the disconnect action run either way.
                            if (activity.activeConfig != null) {
                                activity.finishRound("user disconnect", false);
                            }
                            activity.resetConnectionState();
                            activity.handleConnectAction(activity.actionDisconnect);
                            return;
                        }
                        // Without a selected server, an error dialog is shown unless the activity
                        // is finishing, and no round begins.
                        if (activity.currentServer == null) {
                            if (!activity.isFinishing()) {
                                String string = activity.getString(R.string.error_server);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                if (!activity.isFinishing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(R.string.ui_error);
                                    builder.setMessage(string);
                                    builder.setPositiveButton(R.string.ui_ok, new DismissClickListener(0));
                                    builder.setOnCancelListener(new DismissCancelListener(0));
                                    builder.show();
                                    return;
                                }
                            }
                            return;
                        }
                        // Active tests are cleared before the new round begins.
                        activity.clearActiveTests();
                        // GPS is the source only when auto-select is on, location is AVAILABLE and
                        // the automatic selection has not expired (autoSelectTimer.p). Every other combination counts as MANUAL.
                        RoundMode connectSource = LocationUtils.isAutoSelectEnabled(activity) && LocationUtils.getReportAvailability(activity) == AvailabilityState.AVAILABLE && !activity.autoSelectTimer.p ? RoundMode.GPS : RoundMode.MANUAL;
                        String serverName = activity.adUnitOwner;
                        Long elapsed = activity.autoSelectTimedOutAt;
                        // The round start time is the stored autoSelectTimedOutAt when present, or
                        // else the current elapsedRealtime. It is cleared right after, so it
                        // applies to one round only. Example: a timeout stored at 5000 ms starts
                        // the round at 5000 even if the tap comes at 8000.
                        HomeActivity.beginConnectRound(activity, connectSource, serverName, null, elapsed != null ? elapsed.longValue() : SystemClock.elapsedRealtime(), 4);
                        activity.autoSelectTimedOutAt = null;
                        Token token = activity.activeConfig;
                        // beginConnectRound must have set activeConfig; if it is null here,
                        // checkNotNull throws.
                        Intrinsics.checkNotNull(token);
                        long tokenId = token.roundId;
                        // A reward ad must be watched first unless it was already confirmed for this scope
                        if (RewardGate.required && (!RewardGate.confirmed || !Intrinsics.areEqual(RewardGate.adUnitId, AdsManager.accountScope))) {
                            // The round id is passed by value now. This path returns without
                            // sending the interstitial connect code.
                            RewardGate.requestReward(activity, new HomeActivityTask(activity, tokenId), 2);
                            return;
                        }
                        // When no reward is needed, the connect goes through the interstitial
                        // action.
                        activity.handleConnectAction(activity.actionInterstitial);
                        return;
                    }
                }
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_wait), 0).show();
                return;
            }
            case 7: {
                // Actions 7 and 8 behave the same. The drawer opens unless it is open already, and it
                // also opens when no drawer view is found.
                if (!activity.getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
                    activity.openDrawer();
                }
                return;
            }
            case 8: {
                if (!activity.getDrawerLayout().isDrawerOpen(GravityCompat.START)) {
                    activity.openDrawer();
                }
                return;
            }
            default: {
                // Completes a pending update. Without a connection it builds an already failed
                // task carrying -9, and logs it when ERROR logging is enabled for the PlayCore
                // tag. Otherwise it posts a dispatch wrapping the completeUpdate request through
                // connection.a().
                v9.d_2 updateManager = activity.getStatsRepository().updateManager;
                v9.i updateService = updateManager.a;
                String packageName = updateManager.c.getPackageName();
                w9.n_2 connection = updateService.a;
                o8.n_2 task;
                if (connection == null) {
                    l6.l1_2 logger = v9.i.e;
                    Object[] args = {-9};
                    logger.getClass();
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", l6.l1_2.g(logger.b, "onError(%d)", args));
                    }
                    o8.h_2 failedSource = new o8.h_2();
                    failedSource.a(new ca.a_2(-9));
                    task = failedSource.a;
                } else {
                    v9.i.e.f("completeUpdate(%s)", packageName);
                    o8.h_2 taskSource = new o8.h_2();
                    v9.e_2 completeRequest = new v9.e_2(updateService, taskSource, taskSource, packageName, 1);
                    v9.e_2 dispatch = new v9.e_2(connection, taskSource, taskSource, completeRequest, 2);
                    connection.a().post(dispatch);
                    task = taskSource.a;
                }
                // The returned task is only null-checked here, and its result is not observed.
                Intrinsics.checkNotNullExpressionValue(task, "completeUpdate(...)");
                return;
            }
        }
    }
}
