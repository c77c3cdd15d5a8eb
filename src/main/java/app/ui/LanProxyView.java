/*
 * Builds a sharing panel inside a ModalHeader, under a three-entry tab control. One tab is a
 * scrollable settings card with an enable switch, session traffic, a reset row, an HTTP/SOCKS5
 * selector, IP, port and a usage example. Another holds an AccountShareView, with a
 * NativeInviteView and a status pane stacked in the same FrameLayout. The constructor wires these
 * views and callbacks and ends with refreshStatus, which re-reads the stored identity and
 * FeatureFlags and redraws the settings. onShow runs the refresh task and the share loading,
 * onHide resets child views and clears main-thread callbacks and dialogs, and destroy calls onHide
 * before stopping the children's executors.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.account.LazyProvider;
import app.account.OptionDispatcher;
import app.account.RemoteRequestAction;
import app.ads.AppSettings;
import app.proxy.FeatureFlags;
import app.tasks3.DispatchRunnable;
import app.proxy.ProxyAddress;
import app.proxy.ShareStatus;
import app.proxy.ShareStatusCode;
import net.jalvovia.PendingStore;
import net.jalvovia.ReferralException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.pelletix.android.client.R;

public final class LanProxyView extends LinearLayout {
    public final RowBuilder ui;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SwitchCompat enableSwitch;
    public final TextView trafficLabel;
    public final TextView resetLabel;
    public final ImageView resetIcon;
    public final LinearLayout resetRow;
    public final TextView ipView;
    public final TextView portView;
    public final ImageView lockIcon;
    public final TextView exampleView;
    /**
     * username and userId are captured once here; verifyIdentity and refreshStatus compare the
     * current preferences against them to detect an account change.
     */
    public final String username;
    public final String userId;
    /**
     * onShow removes any queued copy of this task from mainHandler and then runs it directly.
     */
    public final DispatchRunnable refreshTask = new DispatchRunnable(17, this);
    public final NativeInviteView engineView;
    public final AccountShareView sessionView;
    public boolean resumed;
    /**
     * revision and endpoint are overwritten from the latest ShareStatus on each refreshStatus.
     */
    public long revision;
    /**
     * 0 selects the HTTP example text and any other value the SOCKS5 one; it also sets the type
     * control's initial segment.
     */
    public int proxyType;
    public String endpoint;
    public h.g_2 infoDialog;
    public h.g_2 confirmDialog;
    /**
     * True only while refreshStatus sets the switch itself, so a change made by code can be told
     * from a user toggle.
     */
    public boolean ignoreCheckChange;
    /**
     * Invoked at the end of onShow; it gets an initial value and is replaced once tabListenerRef
     * exists.
     */
    public ud.a_2 closeListener;
    /**
     * Makes the share session be cleared at most once after an identity change, however often
     * refreshStatus runs.
     */
    public boolean sessionReset;
    public int selectedTab;

    public LanProxyView(k.c_2 activity, ud.a_2 action) {
        super(activity);
        this.ui = new RowBuilder(activity);
        SwitchCompat switchCompat = new SwitchCompat(activity, null);
        // The checked state takes the fixed colour and every other state takes chevronColor; the
        // empty array matches any state, so it must come last.
        int[][] states = {{android.R.attr.state_checked}, new int[0]};
        int[] colors = {-13318311, this.ui.chevronColor};
        switchCompat.setTrackTintList(new ColorStateList(states, colors));
        switchCompat.setThumbTintList(f0.d_2.c(activity, R.color.switch_thumb_color));
        switchCompat.setContentDescription(activity.getString(R.string.lan_proxy_enable));
        this.enableSwitch = switchCompat;
        int secondaryText = this.ui.secondaryText;
        this.trafficLabel = RowBuilder.createLabel(this.ui, null, 0.0f, secondaryText, 3);
        String resetText = activity.getString(R.string.lan_proxy_reset_traffic);
        this.resetLabel = RowBuilder.createLabel(this.ui, resetText, 0.0f, 0, 6);
        int accentColor = this.ui.accentColor;
        this.resetIcon = this.ui.createIcon(R.drawable.ic_baseline_autorenew_24, accentColor);
        LinearLayout resetRow = this.ui.createHorizontalRow(10);
        LinearLayout.LayoutParams resetIconParams = new LinearLayout.LayoutParams(this.ui.dp(22), this.ui.dp(22));
        resetIconParams.setMarginEnd(this.ui.dp(12));
        resetRow.addView(this.resetIcon, resetIconParams);
        resetRow.addView(this.resetLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.resetRow = resetRow;
        this.ipView = RowBuilder.createLabel(this.ui, null, 0.0f, secondaryText, 3);
        this.portView = RowBuilder.createLabel(this.ui, null, 0.0f, secondaryText, 3);
        this.lockIcon = this.ui.createIcon(R.drawable.ic_edit_black_24dp, secondaryText);
        this.exampleView = RowBuilder.createLabel(this.ui, null, 15.0f, 0, 5);
        String storedName = AppSettings.getPrefString(activity, "username");
        this.username = storedName == null ? "" : storedName;
        String storedId = AppSettings.getPrefString(activity, "userid");
        this.userId = storedId == null ? "" : storedId;
        // Gives closeListener a value before the constructor replaces it.
        this.closeListener = new LazyProvider(12);
        this.setOrientation(1);
        this.setBackgroundColor(this.ui.surfaceColor);
        ModalHeader modalHeader = new ModalHeader(activity, R.string.native_invite_share, action);
        this.addView(modalHeader, new LinearLayout.LayoutParams(-1, -1));
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        LinearLayout linearLayout2 = linearLayout;
        TextView textView = RowBuilder.createLabel(this.ui, null, 15.0f, secondaryText, 1);
        textView.setPaddingRelative(this.ui.dp(20), 0, this.ui.dp(20), this.ui.dp(12));
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout linearLayout3 = this.ui.createContainer();
        LinearLayout switchRow = this.ui.createHorizontalRow(6);
        String enableText = activity.getString(R.string.lan_proxy_enable);
        switchRow.addView(RowBuilder.createLabel(this.ui, enableText, 0.0f, 0, 6), new LinearLayout.LayoutParams(0, -2, 1.0f));
        switchRow.addView(this.enableSwitch, new LinearLayout.LayoutParams(-2, this.ui.dp(32)));
        this.ui.makeClickable(this.resetRow, new AccountSyncTask(activity, this));
        LinearLayout trafficRow = this.ui.createHorizontalRow(10);
        trafficRow.addView(this.trafficLabel, new LinearLayout.LayoutParams(-1, -2));
        RowBuilder.addRows(this.ui, linearLayout3, id.p_2.O(new LinearLayout[]{switchRow, trafficRow, this.resetRow}), 12);
        LinearLayout typeRow = this.ui.createHorizontalRow(10);
        // proxyType still holds its default 0 here, so HTTP / HTTPS starts selected.
        LinearLayout typeControl = this.ui.createSegmentedControl(id.p_2.O(new String[]{"HTTP / HTTPS", "SOCKS5"}), this.proxyType, new a1.h_2(10, this));
        // scaledDp lets the control grow with the font scale.
        typeRow.addView(typeControl, new LinearLayout.LayoutParams(-1, this.scaledDp(32)));
        LinearLayout ipRow = this.createLabeledRow(R.string.lan_proxy_ip, this.ipView);
        LinearLayout portRow = this.createLabeledRow(R.string.lan_proxy_port, this.portView);
        LinearLayout.LayoutParams lockParams = new LinearLayout.LayoutParams(this.ui.dp(18), this.ui.dp(18));
        lockParams.setMarginStart(this.ui.dp(8));
        portRow.addView(this.lockIcon, lockParams);
        // The whole port row, lock icon included, is the tap target; mode 0 is used here and mode
        // 1 for the refresh text.
        this.ui.makeClickable(portRow, new LanProxyPortAction(this, 0));
        RowBuilder.addRows(this.ui, linearLayout3, id.p_2.O(new LinearLayout[]{typeRow, ipRow, portRow}), 12);
        LinearLayout exampleRow = this.ui.createHorizontalRow(14);
        exampleRow.addView(this.exampleView, new LinearLayout.LayoutParams(-1, -2));
        RowBuilder.addRows(this.ui, linearLayout3, fa.b_2.C(exampleRow), 12);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        scrollView.addView(linearLayout3);
        // The pending invite store is keyed by the identity captured at construction.
        PendingStore pendingInviteStore = new PendingStore(activity, this.userId, this.username);
        LinearLayout linearLayout4 = new LinearLayout(activity);
        linearLayout4.setOrientation(1);
        linearLayout4.setGravity(17);
        linearLayout4.setPadding(this.ui.dp(20), this.ui.dp(24), this.ui.dp(20), this.ui.dp(24));
        TextView textView2 = RowBuilder.createLabel(this.ui, null, 0.0f, secondaryText, 3);
        textView2.setGravity(17);
        linearLayout4.addView(textView2, new LinearLayout.LayoutParams(-1, -2));
        String string = activity.getString(R.string.account_share_refresh);
        TextView textView3 = RowBuilder.createLabel(this.ui, string, 0.0f, accentColor, 2);
        textView3.setGravity(17);
        textView3.setMinHeight(this.ui.dp(44));
        this.ui.makeClickable(textView3, new LanProxyPortAction(this, 1));
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(-2, -2);
        refreshParams.topMargin = this.ui.dp(16);
        linearLayout4.addView(textView3, refreshParams);
        // statusRef and firstLoadRef go to both RemoteRequestAction and InviteSectionUpdateTask,
        // loadingRef only to the task. firstLoadRef.o starts true.
        vd.v_2 statusRef = new vd.v_2();
        vd.r_2 firstLoadRef = new vd.r_2();
        firstLoadRef.o = true;
        vd.r_2 loadingRef = new vd.r_2();
        vd.v_2 tabListenerRef = new vd.v_2();
        // tabListenerRef is passed in here before its o is filled in once InviteSectionUpdateTask
        // exists.
        RemoteRequestAction remoteRequestAction = new RemoteRequestAction(statusRef, firstLoadRef, tabListenerRef, 2);
        id.l_2 inviteSupplier = new id.l_2(12, pendingInviteStore);
        this.sessionView = new AccountShareView(activity, remoteRequestAction, inviteSupplier, action);
        AccountSyncTask accountSyncTask = new AccountSyncTask(this, activity, 0);
        AccountSyncTask accountSyncTask2 = new AccountSyncTask(this, activity, 1);
        OptionDispatcher optionDispatcher = new OptionDispatcher(2, this, activity);
        this.engineView = new NativeInviteView(activity, accountSyncTask, accountSyncTask2, optionDispatcher);
        // All four children fill the frame, and later ones draw over earlier ones, so visibility
        // decides which one is seen.
        Iterator iterator = id.p_2.O(new View[]{scrollView, this.sessionView, this.engineView, linearLayout4}).iterator();
        while (iterator.hasNext()) {
            frameLayout.addView((View) iterator.next(), new FrameLayout.LayoutParams(-1, -1));
        }
        InviteSectionUpdateTask inviteSectionUpdateTask = new InviteSectionUpdateTask(statusRef, textView, this, loadingRef, this.engineView, linearLayout4, textView2, firstLoadRef, textView3);
        NativeInviteView engineView = this.engineView;
        // showTab invokes whatever tabListenerRef.o holds on every tab switch, so the update task
        // runs after each change.
        tabListenerRef.o = inviteSectionUpdateTask;
        this.closeListener = new id.l_2(11, tabListenerRef);
        Iterable tabTitleIds = id.p_2.O(new Integer[]{R.string.account_share_lan_mode, R.string.account_share_account_mode, R.string.invite_action});
        // Capacity comes from the id list; each string resource id is then resolved to its text,
        // keeping tab order.
        ArrayList tabTitles = new ArrayList<>(id.q_2.T(tabTitleIds));
        for (Object titleId : tabTitleIds) {
            tabTitles.add(activity.getString(((Number) titleId).intValue()));
        }
        AccountShareView sessionView = this.sessionView;
        LinearLayout segmentedControl = this.ui.createSegmentedControl(
                tabTitles,
                this.selectedTab,
                new ShowTabAction(engineView, this, scrollView, sessionView, tabListenerRef)::invoke
        );
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, this.scaledDp(36));
        tabParams.setMarginStart(this.ui.dp(20));
        tabParams.setMarginEnd(this.ui.dp(20));
        tabParams.topMargin = this.ui.dp(12);
        tabParams.bottomMargin = this.ui.dp(12);
        linearLayout2.addView(segmentedControl, tabParams);
        linearLayout2.addView(textView, new LinearLayout.LayoutParams(-1, -2));
        // Zero height with weight 1 gives the frame all space left below the tabs and the
        // description text.
        linearLayout2.addView(frameLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // Applying tab 0 directly sets visibilities and runs the tab listener once before any tap.
        showTab(engineView, this, scrollView, sessionView, tabListenerRef, 0);
        modalHeader.getContent().addView(linearLayout2, new FrameLayout.LayoutParams(-1, -1));
        // The listener is attached after the views exist; refreshStatus then sets the switch with
        // ignoreCheckChange raised.
        this.enableSwitch.setOnCheckedChangeListener(new LanProxySwitchListener(activity, this));
        this.refreshStatus();
    }

    /**
     * Returns only if both the stored username and userid still equal the values captured at
     * construction, with null preferences compared as empty strings; otherwise it throws
     * ReferralException with "identity_changed".
     */
    public static final void verifyIdentity(k.c_2 activity, LanProxyView that) throws ReferralException {
        String username = AppSettings.getPrefString(activity, "username");
        if (username == null) {
            username = "";
        }
        if (username.equals(that.username)) {
            username = AppSettings.getPrefString(activity, "userid");
            if (username == null) {
                username = "";
            }
            if (username.equals(that.userId)) {
                return;
            }
        }
        throw new ReferralException("identity_changed", 0, 6);
    }

    // Tab 0 shows the LAN proxy settings, tab 1 the account share view.
    public static final void showTab(NativeInviteView engineView, LanProxyView that, ScrollView scrollView, AccountShareView sessionView, vd.v_2 tabListenerRef, int n) {
        // The invite view is reset and hidden on every switch, whatever the tab.
        engineView.reset(false);
        that.selectedTab = n;
        // 0 is VISIBLE and 8 is GONE; an index such as 2 hides both the settings scroll view and
        // the session view.
        scrollView.setVisibility(n == 0 ? 0 : 8);
        sessionView.setVisibility(n != 1 ? 8 : 0);
        engineView.setVisibility(8);
        ud.a_2 tabListener = (ud.a_2) tabListenerRef.o;
        // A missing tab listener is skipped.
        if (tabListener != null) {
            tabListener.c();
        }
    }

    public final void destroy() {
        // onHide runs first so dialogs and pending callbacks are gone before the executors stop.
        this.onHide();
        if (this.engineView != null) {
            NativeInviteView engineView = this.engineView;
            // The invite view is reset and its password hash wiped. shutdownNow then interrupts
            // running work and drops queued tasks.
            engineView.reset(true);
            engineView.wipePasswordHash();
            engineView.executor.shutdownNow();
        }
        if (this.sessionView != null) {
            AccountShareView sessionView = this.sessionView;
            // Setting blocked first stops onShow from loading the session view again.
            sessionView.blocked = true;
            sessionView.reset();
            ExecutorService executorService = sessionView.executor;
            // shutdown still runs tasks already queued, so this last ResetOrRefreshRunnable
            // executes before the executor ends.
            executorService.execute(new ResetOrRefreshRunnable(sessionView, 0));
            executorService.shutdown();
        }
    }

    /**
     * The identity check runs first so that the old share data is cleared before the new status is
     * drawn.
     */
    public final void refreshStatus() {
        Context context = this.getContext();
        String string = AppSettings.getPrefString(context, "username");
        String string3 = null;
        boolean sameIdentity = false;
        if ((string == null ? "" : string).equals(this.username)) {
            String storedId = AppSettings.getPrefString(this.getContext(), "userid");
            if ((storedId == null ? "" : storedId).equals(this.userId)) {
                sameIdentity = true;
            }
        }
        // The signed-in account changed since this view was created: drop the old share session.
        if (!sameIdentity) {
            if (this.engineView != null) {
                this.engineView.reset(false);
            }
            if (!this.sessionReset) {
                this.sessionReset = true;
                if (this.sessionView != null) {
                    this.sessionView.reset();
                    this.sessionView.state = null;
                    this.sessionView.repository.invoke(null, Boolean.FALSE);
                    this.sessionView.render();
                }
            }
        }
        n0.b_2 bidiFormatters = n0.b_2.c();
        FeatureFlags featureFlags = FeatureFlags.INSTANCE;
        Context context1 = this.getContext();
        // A null address shows the not-connected text in the default typeface at 17sp; a real
        // address is shown in monospace at 16sp.
        ProxyAddress proxyAddress = FeatureFlags.findLanAddress(context1);
        if (proxyAddress != null) {
            string3 = proxyAddress.address;
        }
        String displayAddress;
        if (string3 == null) {
            displayAddress = this.getContext().getString(R.string.lan_proxy_not_connected);
        } else {
            displayAddress = string3;
        }
        String e = bidiFormatters.e(displayAddress);
        Context context2 = this.getContext();
        String e2 = bidiFormatters.e(String.valueOf(featureFlags.getPort(context2)));
        this.ipView.setText(e);
        this.ipView.setTypeface(string3 == null ? Typeface.DEFAULT : Typeface.MONOSPACE);
        this.ipView.setTextSize(string3 == null ? 17.0f : 16.0f);
        this.portView.setText(e2);
        this.lockIcon.setImageResource(featureFlags.isPortConfigurable(this.getContext()) ? R.drawable.ic_edit_black_24dp : R.drawable.ic_share_port_lock);
        // The example text takes the formatted address and port as its two arguments.
        this.exampleView.setText(this.getContext().getString(this.proxyType == 0 ? R.string.lan_proxy_example_http : R.string.lan_proxy_example_socks, e, e2));
        Context context3 = this.getContext();
        ShareStatus status;
        // The last argument of the status copies tells which fields keep their current value.
        synchronized (featureFlags) {
            boolean enabled = featureFlags.isEnabled(context3);
            if (!FeatureFlags.isSupported(context3)) {
                // On an unsupported device, an enabled setting reports failed and a disabled one
                // reports disabled, both with the unavailable message.
                status = new ShareStatus(enabled, enabled ? ShareStatusCode.failed : ShareStatusCode.disabled, null, "lan_proxy_status_unavailable", 116);
            } else {
                ShareStatus current = FeatureFlags.status();
                // If disabled, the status becomes disabled. If enabled with no engine and a fixed
                // port, it is failed with engine unavailable. If the engine exists but vpnReady is
                // missing or false, or the engine is null with a configurable port, it becomes
                // waitingVPN. With an engine and vpnReady true, the status is kept.
                if (!enabled) {
                    current = ShareStatus.copy(current, false, ShareStatusCode.disabled, null, null, 0L, null, 112);
                } else if (FeatureFlags.engine == null && !featureFlags.isPortConfigurable(context3)) {
                    current = ShareStatus.copy(current, true, ShareStatusCode.failed, "lan_proxy_engine_unavailable", null, 0L, null, 112);
                } else if (FeatureFlags.engine != null) {
                    LazyProvider vpnReady = FeatureFlags.vpnReady;
                    if (vpnReady == null || !(Boolean) vpnReady.c()) {
                        current = ShareStatus.copy(current, true, ShareStatusCode.waitingVPN, null, null, 0L, null, 112);
                    }
                } else {
                    current = ShareStatus.copy(current, true, ShareStatusCode.waitingVPN, null, null, 0L, null, 112);
                }
                // In the supported branch the revision comes from lan_proxy_sharing_v1
                // preferences, defaulting to 0.
                status = ShareStatus.copy(current, false, null, null, null,
                        context3.getSharedPreferences("lan_proxy_sharing_v1", 0).getLong("revision", 0L), null, 95);
            }
        }
        this.revision = status.revision;
        String endpoint = this.endpoint = status.endpoint;
        // Reset is offered only with a known byte count and endpoint and when the state is not
        // starting; otherwise the row is disabled and drawn in chevronColor.
        boolean resettable = status.sessionBytes != null && endpoint != null && status.state != ShareStatusCode.starting;
        this.resetRow.setEnabled(resettable);
        this.resetRow.setFocusable(resettable);
        this.resetLabel.setTextColor(resettable ? this.ui.accentColor : this.ui.chevronColor);
        this.resetIcon.setColorFilter(resettable ? this.ui.accentColor : this.ui.chevronColor);
        this.ignoreCheckChange = true;
        this.enableSwitch.setChecked(status.enabled);
        this.ignoreCheckChange = false;
        Long sessionBytes = status.sessionBytes;
        // -1 marks an unknown count and leaves the unavailable text in place.
        long l = sessionBytes != null ? sessionBytes : -1L;
        TextView textView = this.trafficLabel;
        Context context4 = this.getContext();
        // Numbers follow the first locale of the current configuration.
        Locale locale = this.getResources().getConfiguration().getLocales().get(0);
        String trafficText = this.getContext().getString(R.string.lan_proxy_unavailable);
        if (l >= 0L) {
            // Units are decimal and the switch happens at exactly 1,000,000,000 bytes. In an
            // English locale 1,500,000 bytes gives "1.50 MB" and 2,340,000,000 gives "2.34 GB".
            boolean gigabytes = l >= 1000000000L;
            NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            // Grouping is off, so a large GB count prints as one run of digits.
            numberFormat.setGroupingUsed(false);
            String amount = numberFormat.format((double) l / (gigabytes ? 1000000000 : 1000000));
            trafficText = new StringBuilder().append(amount).append(' ').append(gigabytes ? "GB" : "MB").toString();
        }
        textView.setText(context4.getString(R.string.lan_proxy_session_traffic, bidiFormatters.e(trafficText)));
    }

    // Grows the height with the user's font scale so enlarged text still fits.
    public final int scaledDp(int n) {
        // At fontScale 1.0 or less this equals dp(n). At 1.3, dp(32) grows by 0.3 × dp(26), about
        // 7.8 dp, truncated to whole pixels.
        return this.ui.dp(n) + (int) ((float) this.ui.dp(26) * Math.max(0.0f, this.getResources().getConfiguration().fontScale - 1.0f));
    }

    public final void onShow() {
        this.resumed = true;
        // Removing the queued copy first keeps a posted run from following this direct one.
        this.mainHandler.removeCallbacks(this.refreshTask);
        this.refreshTask.run();
        // The session view loads only if it is not initialized or has no state, and never once
        // destroy has set blocked.
        if (this.sessionView != null && ((!this.sessionView.initialized || this.sessionView.state == null) && !this.sessionView.blocked)) {
            this.sessionView.initialized = true;
            AccountShareView.refresh(this.sessionView);
        }
        this.closeListener.c();
    }

    public final void onHide() {
        this.resumed = false;
        if (this.engineView != null) {
            this.engineView.reset(false);
        }
        if (this.sessionView != null) {
            this.sessionView.reset();
        }
        // A null token removes every pending callback and message on this view's handler,
        // refreshTask included.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.infoDialog != null) {
            this.infoDialog.dismiss();
        }
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }
    }

    public final LinearLayout createLabeledRow(int n, TextView textView) {
        RowBuilder rowBuilder = this.ui;
        LinearLayout linearLayout = rowBuilder.createHorizontalRow(10);
        String string = linearLayout.getContext().getString(n);
        linearLayout.addView(RowBuilder.createLabel(rowBuilder, string, 0.0f, 0, 6), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // 8388613 is Gravity.END, so the value hugs the row's end side.
        textView.setGravity(8388613);
        // The value is capped at 45% of the screen width; on a 1080-pixel screen that is 486
        // pixels, leaving room for the label.
        textView.setMaxWidth((int) (linearLayout.getResources().getDisplayMetrics().widthPixels * 0.45));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMarginStart(rowBuilder.dp(12));
        linearLayout.addView(textView, layoutParams);
        return linearLayout;
    }
}
