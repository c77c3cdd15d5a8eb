/*
 * Turns clicks on the home screen into one action per code 0 to 10, plus a default branch for any
 * other code. Each action works directly on the shared HomeActivity and its static profile list.
 * Codes 2 and 3 drive the VPN and refuse to act while the activity is busy or
 * ICSOpenVPNApplication.connection_status is 1. Code 2 resets every profile's ping before running
 * the home action. Code 3 either disconnects when the status is 2, or records a connect attempt
 * and connects, possibly behind ConnectGate. The remaining codes open the drawer, modals, web
 * fragments or a settings popup, or ask the update service to complete an update.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.internal.ads.i20;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import app.account.AuthUiKt;
import app.account.BadgeUpdater;
import app.account.NavigationAction;
import app.account.PopupDismissListener;
import app.account.SessionApiClient;
import app.account.SessionRefresher;
import app.ads.AppSettings;
import app.fault.Availability;
import app.fault.BindType;
import app.fault.ConnectGate;
import app.fault.ConnectSource;
import app.fault.HomeTasks;
import app.fault.PendingConnection;
import app.fault.RatingDialog;
import app.fault.RewardApi;
import app.fault.ServiceLocator;
import app.fault.SupportNotifications;
import location.LocationUtils;
import notification.NotificationHelper;
import popup.PopupMenuBuilder;
import remote.RemoteState;
import server.OvpnProfile;
import org.galmevex.android.client.auth.AccountManagementActivity;
import org.galmevex.android.client.ui.HomeActivity;
import org.pelletix.android.client.R;

/**
 * One instance per button: action stays fixed for the instance's lifetime, and an unmatched value
 * runs the update branch instead of being ignored.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity,int i ) {
        this.action = i;
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                this_.openDrawer();
                this_.startActivity(new Intent((Context) this_, AccountManagementActivity.class));
            }
            case 1 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                // The same tag string is checked here and then passed to c0, so both copies must
                // stay equal for the guard to see the open modal.
                if (!this_.n().M() && this_.n().C("home.support.modal") == null) {
                    // Opening support clears unread state in three places: the badge count drops
                    // to 0, notification 9001 is cancelled, and SupportNotifications is reset.
                    this_.updateChatBadge(0);
                    new NotificationHelper(this_).manager.cancel(null, 9001);
                    SupportNotifications.reset();
                    new SupportChatDialog().c0(this_.n(), "home.support.modal");
                }
            }
            case 2 -> {
                HomeActivity this_ = this.activity;
                // A busy activity or status 1 skips all of this and shows the wait toast instead.
                if (!this_.busy && ICSOpenVPNApplication.connection_status != 1) {
                    boolean ready = AppSettings.enabled;
                    Context applicationContext = this_.getApplicationContext();
                    if (AppSettings.isNetworkAvailable(applicationContext)) {
                        // For each profile, the inner loop finds the index of the first profile
                        // with the same id and sets that one's ping to "0". Objects.equals is
                        // used, so null ids match each other. The profile is itself in the list,
                        // so the search always finds an index and -1 never reaches get. With
                        // duplicate ids only the first holder is reset: ids [A, B, A] reset
                        // indices 0, 1, 0 and leave the third ping unchanged.
                        Iterator it = HomeActivity.profiles.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            OvpnProfile profile = (OvpnProfile) next;
                            ArrayList arrayList2 = HomeActivity.profiles;
                            String id = profile.getId();
                            Iterator it2 = arrayList2.iterator();
                            int i = 0;
                            while (true) {
                                if (!it2.hasNext()) {
                                    i = -1;
                                    break;
                                }
                                Object next2 = it2.next();
                                int nextIndex = i + 1;
                                if (Objects.equals(((OvpnProfile) next2).getId(), id)) {
                                    break;
                                } else {
                                    i = nextIndex;
                                }
                            }
                            ((OvpnProfile) arrayList2.get(i)).setPing("0");
                            i2.w_2 adapter = this_.serverAdapter;
                            adapter.d();
                        }
                        // A failure in handleConnectAction is only printed, so updateRoutingSwitch
                        // still runs after it.
                        try {
                            this_.handleConnectAction(this_.homeAction);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                        this_.updateRoutingSwitch();
                    } else {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText((Context) this_, (int) R.string.connection_error, 0).show();
                    }
                } else {
                    Toast.makeText(this_.getApplicationContext(), this_.getString(R.string.str_wait), 0).show();
                }
            }
            case 3 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                // The log runs before the busy check, so refused taps are recorded too.
                Log.i("RG_CONNECT", "connect button clicked: status=" + ICSOpenVPNApplication.connection_status
                        + " autoSelect=" + LocationUtils.isAutoSelectEnabled(this_));
                if (!this_.busy) {
                    int status = ICSOpenVPNApplication.connection_status;
                    // Status 1 drops through to the wait toast at the end, status 2 disconnects,
                    // and any other status starts a connection.
                    if (status != 1) {
                        if (status == 2) {
                            // The status update is sent only when activeNode exists, but
                            // resetConnection and the disconnect action always run.
                            if (this_.activeNode != null) {
                                this_.updateConnectionStatus("user disconnect", false);
                            }
                            this_.resetConnection();
                            this_.handleConnectAction(this_.disconnectAction);
                            return;
                        }
                        // Without a selected server, an error dialog shows (unless the activity is
                        // finishing) and no connection is attempted.
                        if (this_.selectedServer == null) {
                            if (!this_.isFinishing()) {
                                String string = this_.getString(R.string.error_server);
                                if (!this_.isFinishing()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this_);
                                    builder.setTitle(R.string.ui_error);
                                    builder.setMessage(string);
                                    builder.setPositiveButton(R.string.ui_ok, new DialogButtonListener(0));
                                    builder.setOnCancelListener(new DialogCancelListener(0));
                                    builder.show();
                                    return;
                                }
                            }
                            return;
                        }
                        this_.clearPendingKeys();
                        // GPS is reported only when auto-select is on, reporting availability is
                        // AVAILABLE and autoSelectTimer isn't cancelled; if any one fails, the
                        // source is MANUAL.
                        ConnectSource source = LocationUtils.isAutoSelectEnabled(this_)
                                && LocationUtils.getReportAvailability(this_) == Availability.AVAILABLE
                                && !this_.autoSelectTimer.cancelled ? ConnectSource.GPS : ConnectSource.MANUAL;
                        String serverName = this_.activeServerName;
                        Long lastSeen = this_.lastSeenTime;
                        // The attempt time is lastSeenTime when set, else the current
                        // elapsedRealtime. lastSeenTime is cleared right after, so a later tap
                        // can't reuse the old value.
                        HomeActivity.recordConnectAttempt(this_, source, serverName, null,
                                lastSeen != null ? lastSeen.longValue() : SystemClock.elapsedRealtime(), 4);
                        this_.lastSeenTime = null;
                        PendingConnection pendingConnection = this_.activeNode;
                        // The node id given to the gate callback is 0 when there is no activeNode.
                        long j = pendingConnection != null ? pendingConnection.id : 0L;
                        RemoteState remoteState = ConnectGate.state;
                        // The gate shows when it is enabled and is either not completed or
                        // completed for a token other than RewardApi.currentToken. In that case
                        // GateConnectCallback gets the node id, and the direct connect below is
                        // skipped.
                        if (ConnectGate.enabled && (!ConnectGate.completed || !Objects.equals(ConnectGate.token, RewardApi.currentToken))) {
                            ConnectGate.show(this_, new GateConnectCallback(this_, j), 2);
                            return;
                        }
                        this_.handleConnectAction(this_.connectAction);
                        return;
                    }
                }
                // Reached only when busy or when status is 1, because every other path above
                // returns.
                Toast.makeText(this_.getApplicationContext(), this_.getString(R.string.str_wait), 0).show();
            }
            case 4 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                String label = HomeTasks.label;
                HomeTasks.launch(this_, new HomeCallback(this_, 7));
            }
            case 5 -> {
                HomeActivity host = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                // Same tag guard as the support modal, using its own tag.
                if (!host.n().M() && host.n().C("home.lan.proxy.modal") == null) {
                    new LanProxyDialog().c0(host.n(), "home.lan.proxy.modal");
                }
            }
            case 6 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList2 = HomeActivity.profiles;
                boolean ready = AppSettings.enabled;
                Context applicationContext2 = this_.getApplicationContext();
                String o = AppSettings.getPrefString(applicationContext2, "net_test_url");
                // Nothing opens when the "net_test_url" preference is null or empty, or when
                // n().M() is true.
                if (o != null && o.length() != 0 && !this_.n().M()) {
                    WebBrowserFragment webBrowserFragment = new WebBrowserFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", o);
                    bundle.putInt("title", R.string.label_net_test);
                    webBrowserFragment.U(bundle);
                    webBrowserFragment.b0(this_.n(), "home.network.modal");
                }
            }
            case 7 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                this_.getDrawer();
                // Cases 7 and 8 run identical steps. The drawer is closed only when k returns true
                // for the view d gives back, and a null view counts as false.
                View d = this_.getDrawer().d(8388611);
                boolean k = d != null ? DrawerLayout.k(d) : false;
                if (k) {
                    this_.closeDrawer();
                }
            }
            case 8 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                this_.getDrawer();
                View d2 = this_.getDrawer().d(8388611);
                boolean k2 = d2 != null ? DrawerLayout.k(d2) : false;
                if (k2) {
                    this_.closeDrawer();
                }
            }
            case 9 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                ImageButton anchorView = this_.getIbSetting();
                // A refresh is requested before the popup is built. The settings item's badge is
                // first read from SessionRefresher.getCachedValue. BadgeUpdater is then registered
                // on sessionLiveData through d, and the same instance goes to the dismiss
                // listener.
                SessionRefresher.refresh(this_, true);
                LinearLayout content = new LinearLayout(this_);
                content.setOrientation(LinearLayout.VERTICAL);
                int i2 = AuthUiKt.ORANGE;
                content.setBackground(AuthUiKt.roundedBackground(-1, AuthUiKt.dpToPx(content, 14)));
                content.setClipToOutline(true);
                Paint paint = new TextPaint();
                // Labels are measured at 17 sp, so the text size is 17 times scaledDensity; for
                // example, 51 px when scaledDensity is 3.
                paint.setTextSize(17 * this_.getResources().getDisplayMetrics().scaledDensity);
                // Only these three labels are measured, so the optional account item never affects
                // the width.
                Iterator it3 = kd.p_2.g0(new Integer[]{Integer.valueOf(R.string.setting_recharge), Integer.valueOf(R.string.auth_scan), Integer.valueOf(R.string.title_activity_settings)}).iterator();
                // The list always has three items, so this throw only guards the first next().
                if (!it3.hasNext()) {
                    throw new NoSuchElementException();
                }
                float measureText = paint.measureText(this_.getString(((Number) it3.next()).intValue()));
                while (it3.hasNext()) {
                    measureText = Math.max(measureText, paint.measureText(this_.getString(((Number) it3.next()).intValue())));
                }
                // The widest label is rounded up, e.g. 143.2 px becomes 144, before padding and
                // bounds are applied.
                int ceil = (int) Math.ceil(measureText);
                int i3 = AuthUiKt.ORANGE;
                // Popup width: widest label plus padding, kept within the min/max bounds
                int width = de.e0_2.d(AuthUiKt.dpToPx(content, 92) + ceil, AuthUiKt.dpToPx(content, 184), AuthUiKt.dpToPx(content, 280));
                // Height -2 is WRAP_CONTENT, and the final true makes the popup focusable.
                final PopupWindow popupWindow = new PopupWindow(content, width, -2, true);
                popupWindow.setBackgroundDrawable(AuthUiKt.roundedBackground(-1, AuthUiKt.dpToPx(content, 14)));
                popupWindow.setElevation(AuthUiKt.dpToPx(content, 12));
                popupWindow.setOutsideTouchable(true);
                // The account item comes first and is added only when accountData.d() returns
                // null; the other three items are always added.
                if (SessionApiClient.authHelper.getInstance(this_).accountData.d() == null) {
                    PopupMenuBuilder.addItem(this_, content, popupWindow, R.string.auth_account_tab, 0, new NavigationAction(this_, 0));
                }
                PopupMenuBuilder.addItem(this_, content, popupWindow, R.string.setting_recharge, 0, new NavigationAction(this_, 1));
                PopupMenuBuilder.addItem(this_, content, popupWindow, R.string.auth_scan, 0, new NavigationAction(this_, 2));
                PopupMenuBuilder.addItem(this_, content, popupWindow, R.string.title_activity_settings, SessionRefresher.getCachedValue(this_), new NavigationAction(this_, 3));
                // Placed 8 dp below the settings button; 8388613 is Gravity.END, aligning the
                // popup with the anchor's end edge.
                popupWindow.showAsDropDown(anchorView, 0, AuthUiKt.dpToPx(content, 8), 8388613);
                BadgeUpdater badgeUpdater = new BadgeUpdater(this_, content);
                SessionRefresher.sessionLiveData.d(this_, badgeUpdater);
                popupWindow.setOnDismissListener(new PopupDismissListener(badgeUpdater));
            }
            case 10 -> {
                HomeActivity this_ = this.activity;
                ArrayList arrayList2 = HomeActivity.profiles;
                boolean ready = AppSettings.enabled;
                Context applicationContext3 = this_.getApplicationContext();
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = applicationContext3.getSharedPreferences("redgatev2ray", 0);
                String string2 = sharedPreferences.getString("rating_link", "");
                // With no rating link the native RatingDialog is used. Otherwise, a RATING bind is
                // reported with the user id ("" when that preference is missing), and the link
                // opens in a web fragment under the rating tag.
                if (string2 == null || vg.g_2.z0(string2)) {
                    if (!this_.isFinishing()) {
                        new RatingDialog(this_, false).show();
                    }
                } else if (!this_.n().M() && this_.n().C("home.rating.modal") == null) {
                    i20 adHelper = ServiceLocator.reporters.get(this_);
                    BindType bindType = BindType.RATING;
                    String o2 = AppSettings.getPrefString(this_, "userid");
                    if (o2 == null) {
                        o2 = "";
                    }
                    adHelper.f(bindType, o2, 1);
                    WebBrowserFragment webBrowserFragment2 = new WebBrowserFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", string2);
                    bundle2.putInt("title", R.string.rating_title);
                    webBrowserFragment2.U(bundle2);
                    webBrowserFragment2.c0(this_.n(), "home.rating.modal");
                }
            }
            default -> {
                HomeActivity homeActivity = this.activity;
                ArrayList arrayList = HomeActivity.profiles;
                v9.d_2 updateManager = homeActivity.getStatsModel().getUpdateManager();
                v9.i service = updateManager.a;
                String packageName = updateManager.c.getPackageName();
                w9.m_2 connection = service.a;
                o8.o_2 task;
                // With no connection, the branch logs -9 (only if error logging is enabled for the
                // tag) and builds a failed task with that code. Otherwise it logs the package
                // name, wraps the request in a dispatch object and posts it through
                // connection.a(). The task is exposed through the task source.
                if (connection == null) {
                    l6.l2_2 logger = v9.i.e;
                    Object[] args = {-9};
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", l6.l2_2.f(logger.o, "onError(%d)", args));
                    }
                    task = com.bumptech.glide.d_2.l(new ca.a_2(-9));
                } else {
                    v9.i.e.e("completeUpdate(%s)", packageName);
                    o8.h_2 taskSource = new o8.h_2();
                    v9.e_2 request = new v9.e_2(service, taskSource, taskSource, packageName, 1);
                    v9.e_2 dispatch = new v9.e_2(connection, taskSource, taskSource, request, 2);
                    connection.a().post(dispatch);
                    task = taskSource.a;
                }
            }
        }
    }

}
