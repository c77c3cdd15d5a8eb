/*
 * Builds a share panel inside a QrTicket frame. The panel has a three-tab segmented control, a
 * description line and a stack of four panes: the LAN proxy settings in a scroll view, the account
 * share view, the invite view and a loading pane. showMode records the chosen tab, shows the LAN
 * or account pane to match, and then runs the updater kept in controllerRef. refresh redraws the
 * LAN pane from ProxyPortValidator's state, read under that object's lock, and clears the account
 * shares once when the stored login no longer matches the one captured at construction. onResume
 * reruns the refresh task and loads account data, onPause cancels work and dismisses dialogs, and
 * release also shuts down both panes' executors.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.BidiFormatter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.galmevex.android.client.ui.AppCardView;
import org.pelletix.android.client.R;

import app.account.ApiCallback;
import app.account.ArgFactory;
import app.account.DispatchCallback;
import app.account.UiComponents;
import app.ads.AppSettings;
import app.relay.ProxyInfo;
import app.relay.ProxyPortValidator;
import app.relay.ProxyState;
import app.relay.ProxyStatus;
import app.serverlist.ClickHandler;
import app.tasks3.DispatchRunnable;
import net.jalvovia.PendingStore;
import net.jalvovia.ReferralException;

/**
 * Share panel with LAN proxy, account and invite tabs.
 */
public final class LanProxyShareView extends LinearLayout {
    /**
     * Equal to LAN_MODE, so a new panel starts on the LAN tab.
     */
    public static final int DEFAULT_MODE = 0;
    private static final int LAN_MODE = 0;
    private static final int ACCOUNT_MODE = 1;

    /**
     * Captured once from preferences, with null stored as "". refresh and checkIdentity compare
     * the current preferences against these values to notice an account switch.
     */
    public final String username;
    public final String userId;
    public final SwitchCompat lanSwitch;
    public final TextView trafficView;
    public final MaterialButton resetButton;
    public final TextView ipView;
    public final TextView portView;
    public final TextView exampleView;
    public final NativeInviteView qrPanel;
    public final AccountShareView shareController;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable refreshTask;
    public h.g_2 dialog;
    public h.g_2 secondaryDialog;

    public boolean resumed;
    /**
     * Raised only while refresh sets the switch from stored state, so the toggle listener can tell
     * that change apart from a user tap.
     */
    public boolean suppressListener;
    /**
     * Makes the account pane wipe happen at most once per panel, even when several refreshes see
     * the changed identity.
     */
    public boolean identityReset;
    public int mode = DEFAULT_MODE;
    public long revision;
    public String statusDetail;
    /**
     * This placeholder is replaced in the constructor by a function over controllerRef, and
     * onResume invokes it last.
     */
    public Function0 listener = new ArgFactory(11);

    public LanProxyShareView(k.b_2 context, Function0 closeListener) {
        super(context);
        String storedUsername = AppSettings.getPrefString(context, "username");
        username = storedUsername != null ? storedUsername : "";
        String storedUserId = AppSettings.getPrefString(context, "userid");
        userId = storedUserId != null ? storedUserId : "";

        lanSwitch = new SwitchCompat(context, null);
        lanSwitch.setTrackTintList(f0.d_2.c(context, R.color.switch_track_color));
        lanSwitch.setThumbTintList(f0.d_2.c(context, R.color.switch_thumb_color));
        // Hidden placeholder row in the LAN pane.
        TextView hiddenRow = new TextView(context);
        trafficView = new TextView(context);
        resetButton = new MaterialButton(context, null, R.attr.materialButtonOutlinedStyle);
        ipView = new TextView(context);
        portView = new TextView(context);
        exampleView = new TextView(context);
        // onResume runs this directly and also removes any queued copy from mainHandler, and
        // onPause drops every queued post.
        refreshTask = new DispatchRunnable(17, this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(242, 242, 247));
        QrTicket ticket = new QrTicket(context, R.string.native_invite_share, closeListener);
        addView(ticket, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);

        TabLayout segments = new TabLayout(context);
        segments.setTabMode(TabLayout.MODE_FIXED);
        segments.setTabGravity(TabLayout.GRAVITY_FILL);
        segments.setSelectedTabIndicatorHeight(0);
        segments.setBackgroundColor(Color.TRANSPARENT);
        segments.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        // A tab is marked selected only when it is added to an empty layout, so the LAN tab alone
        // starts selected.
        segments.addTab(segments.newTab().setText(R.string.account_share_lan_mode), segments.getTabCount() == 0);
        segments.addTab(segments.newTab().setText(R.string.account_share_account_mode), segments.getTabCount() == 0);
        segments.addTab(segments.newTab().setText(R.string.invite_action), segments.getTabCount() == 0);
        segments.setBackground(UiComponents.createRoundedBackground(
                Color.rgb(226, 226, 231), dp(20)));
        // Runs once here so the tabs get their custom text views and the first tab is drawn bold
        // on its white pill.
        styleTabs(segments, this, context);

        LayoutParams segmentParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(36));
        segmentParams.leftMargin = dp(20);
        segmentParams.rightMargin = dp(20);
        segmentParams.topMargin = dp(12);
        segmentParams.bottomMargin = dp(8);
        content.addView(segments, segmentParams);

        TextView lanDescription = new TextView(context);
        lanDescription.setTextSize(15);
        lanDescription.setTextColor(Color.GRAY);
        lanDescription.setPadding(dp(20), dp(8), dp(20), dp(12));
        content.addView(lanDescription, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout paneStack = new FrameLayout(context);
        content.addView(paneStack, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout lanPane = new LinearLayout(context);
        lanPane.setOrientation(VERTICAL);
        lanPane.setPadding(dp(20), dp(12), dp(20), dp(24));

        lanSwitch.setText(R.string.lan_proxy_enable);
        lanSwitch.setTextColor(Color.BLACK);
        lanSwitch.setMinHeight(dp(48));
        lanPane.addView(lanSwitch, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        applyRowStyle(this, lanPane, hiddenRow, 16);
        hiddenRow.setVisibility(GONE);
        applyRowStyle(this, lanPane, trafficView, 14);

        resetButton.setText(R.string.lan_proxy_reset_traffic);
        resetButton.setIconResource(android.R.drawable.ic_menu_revert);
        resetButton.setOnClickListener(new ClickHandler(7, context, this));
        lanPane.addView(resetButton, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        applyRowStyle(this, lanPane, ipView, 14);
        applyRowStyle(this, lanPane, portView, 14);
        portView.setMinHeight(dp(48));
        portView.setGravity(Gravity.CENTER_VERTICAL);
        portView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, android.R.drawable.ic_menu_edit, 0);
        portView.setCompoundDrawablePadding(dp(12));
        // The same handler class serves the port row with argument 0 and the retry button with
        // argument 1.
        portView.setOnClickListener(new ClickHandler2(this, 0));
        portView.setFocusable(true);
        // Resolves the theme's selectable background so the editable port row shows touch
        // feedback.
        TypedValue ripple = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, ripple, true);
        portView.setBackgroundResource(ripple.resourceId);

        exampleView.setTextSize(14);
        exampleView.setTextColor(Color.DKGRAY);
        exampleView.setPadding(dp(16), dp(16), dp(16), dp(16));
        AppCardView exampleCard = new AppCardView(context, null);
        exampleCard.setRadius(dp(8));
        exampleCard.setCardElevation(0);
        exampleCard.setStrokeWidth(dp(1));
        exampleCard.setStrokeColor(Color.LTGRAY);
        exampleCard.setCardBackgroundColor(Color.WHITE);
        exampleCard.addView(exampleView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lanPane.addView(exampleCard, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView lanScroll = new ScrollView(context);
        lanScroll.addView(lanPane);
        PendingStore drafts = new PendingStore(context, userId, username);
        LinearLayout loadingPane = new LinearLayout(context);
        loadingPane.setOrientation(VERTICAL);
        loadingPane.setGravity(Gravity.CENTER);
        loadingPane.setPadding(dp(20), dp(24), dp(20), dp(24));
        LinearLayout loadingRow = new LinearLayout(context);
        loadingRow.setGravity(Gravity.CENTER);
        TextView syncText = new TextView(context);
        syncText.setTextSize(15);
        syncText.setTextColor(Color.DKGRAY);
        QrDotsLoadingView syncDots = new QrDotsLoadingView(context, null);
        loadingRow.addView(syncText, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams dotsParams =
                new LinearLayout.LayoutParams(dp(20), dp(20));
        dotsParams.setMarginStart(dp(8));
        loadingRow.addView(syncDots, dotsParams);
        loadingPane.addView(loadingRow, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        MaterialButton retryButton = new MaterialButton(
                context, null, R.attr.materialButtonOutlinedStyle);
        retryButton.setText(R.string.account_share_refresh);
        retryButton.setOnClickListener(new ClickHandler2(this, 1));
        loadingPane.addView(retryButton, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // These holders let callbacks created now reach objects made later. The ApiCallback
        // captures controllerRef before the InviteUpdater is stored in it, and loadingState starts
        // true.
        Ref.ObjectRef accountListener = new Ref.ObjectRef();
        Ref.BooleanRef loadingState = new Ref.BooleanRef();
        loadingState.element = true;
        Ref.ObjectRef controllerRef = new Ref.ObjectRef();
        shareController = new AccountShareView(context,
                new ApiCallback(accountListener, loadingState, controllerRef, 1),
                new hd.l_2(12, drafts));
        qrPanel = new NativeInviteView(context,
                new ActionHandler(this, context, 0),
                new ActionHandler(this, context, 1),
                new DispatchCallback(2, this, context));
        // Every pane fills the whole FrameLayout, so views added later draw on top of earlier ones
        // and visibility decides which one shows.
        View[] paneViews = {lanScroll, shareController, qrPanel, loadingPane};
        Iterable<?> paneIterable = hd.p_2.D0(paneViews);
        Iterator<?> panes = paneIterable.iterator();
        while (panes.hasNext()) {
            View pane = (View) panes.next();
            paneStack.addView(pane, new FrameLayout.LayoutParams(-1, -1));
        }
        // The updater is stored only after every pane exists, because it takes the loading views
        // and the invite view as arguments.
        controllerRef.element = new InviteUpdater(accountListener, this, loadingState, loadingPane,
                syncText, syncDots, retryButton, qrPanel);
        listener = new hd.l_2(11, controllerRef);
        segments.addOnTabSelectedListener(new TabSelectionListener(segments, this, context,
                qrPanel, lanScroll, shareController, lanDescription, controllerRef));
        // Called after controllerRef is filled, so the first mode switch already runs the updater.
        showMode(qrPanel, this, lanScroll, shareController,
                lanDescription, controllerRef, LAN_MODE);

        ticket.getContent().addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The toggle listener is attached before refresh; refresh sets the switch only while
        // suppressListener is raised.
        lanSwitch.setOnCheckedChangeListener(
                new LanProxyToggleListener(context, this));
        refresh();
    }

    public final int dp(int value) {
        // Converts dp to pixels and drops the fraction, so at density 2.625, dp(10) gives 26.25,
        // which becomes 26.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public static final void applyRowStyle(LanProxyShareView owner, LinearLayout parent, TextView view, float size) {
        view.setTextSize(size);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(0, owner.dp(10), 0, owner.dp(10));
        parent.addView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Gives each tab a centred TextView if it lacks one, then shows the selected tab bold on a
     * white rounded background and the others plain with no background.
     */
    public static final void styleTabs(TabLayout segments, LanProxyShareView owner, k.b_2 context) {
        int count = segments.getTabCount();
        for (int index = 0; index < count; index++) {
            TabLayout.Tab tab = segments.getTabAt(index);
            // getTabAt can return null, so a missing tab is skipped.
            if (tab == null) {
                continue;
            }
            tab.view.setPadding(owner.dp(2), owner.dp(2), owner.dp(2), owner.dp(2));
            View currentView = tab.getCustomView();
            TextView tabText = currentView instanceof TextView
                    ? (TextView) currentView : null;
            if (tabText == null) {
                tabText = new TextView(context);
                tabText.setText(tab.getText());
                tabText.setGravity(Gravity.CENTER);
                tabText.setTextSize(13);
                tabText.setTextColor(Color.BLACK);
                tabText.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tab.setCustomView(tabText);
            }
            tabText.setTypeface(null, tab.isSelected() ? android.graphics.Typeface.BOLD
                    : android.graphics.Typeface.NORMAL);
            tabText.setBackground(tab.isSelected()
                    ? UiComponents.createRoundedBackground(Color.WHITE, owner.dp(18))
                    : null);
        }
    }

    public static final void showMode(NativeInviteView diamondView,
            LanProxyShareView dialog,
            ScrollView lanScroll,
            AccountShareView accountView,
            TextView lanDescription,
            Ref.ObjectRef wazzTabDiamond,
            int selectedMode) {
        // Stops the invite view's pending refresh without the final flag that release passes.
        diamondView.cancelRefresh(false);
        dialog.mode = selectedMode;
        lanScroll.setVisibility(selectedMode == LAN_MODE ? VISIBLE : GONE);
        accountView.setVisibility(selectedMode == ACCOUNT_MODE ? VISIBLE : GONE);
        // The invite pane is hidden for every mode here, and the updater runs afterwards.
        diamondView.setVisibility(GONE);
        // Mode 0 shows the LAN text and mode 1 the account text; any other value, such as the
        // invite tab, shows the invite text.
        lanDescription.setText(selectedMode == LAN_MODE
                ? R.string.native_invite_description_lan
                : selectedMode == ACCOUNT_MODE
                ? R.string.native_invite_description_account
                : R.string.native_invite_description_invite);
        Function0 updater = (Function0) wazzTabDiamond.element;
        if (updater != null) {
            updater.invoke();
        }
    }

    /**
     * Throws ReferralException "identity_changed" as soon as either stored username or user id
     * differs from the captured one. A missing preference counts as "", so it matches only an
     * empty captured value.
     */
    public static final void checkIdentity(k.b_2 context, LanProxyShareView dialog) throws ReferralException {
        String storedUsername = AppSettings.getPrefString(context, "username");
        if (!(storedUsername != null ? storedUsername : "").equals(dialog.username)) {
            throw new ReferralException("identity_changed", 0, 6);
        }
        String storedUserId = AppSettings.getPrefString(context, "userid");
        if (!(storedUserId != null ? storedUserId : "").equals(dialog.userId)) {
            throw new ReferralException("identity_changed", 0, 6);
        }
    }

    public final void refresh() {
        String currentUsername = AppSettings.getPrefString(getContext(), "username");
        // The user id is read only when the username still matches, since one difference is
        // enough.
        boolean identityChanged = !(currentUsername != null ? currentUsername : "").equals(username);
        if (!identityChanged) {
            String currentUserId = AppSettings.getPrefString(getContext(), "userid");
            identityChanged = !(currentUserId != null ? currentUserId : "").equals(userId);
        }
        if (identityChanged) {
            NativeInviteView view = qrPanel;
            if (view != null) {
                view.cancelRefresh(false);
            }
            // Each refresh with a changed identity cancels the invite refresh again, but the
            // account pane is wiped only the first time.
            if (!identityReset) {
                identityReset = true;
                AccountShareView accountView = shareController;
                if (accountView != null) {
                    // The previous identity's shares must disappear before rendering.
                    accountView.cancelRequests();
                    accountView.state = null;
                    accountView.shares = hd.w_2.o;
                    accountView.loadingFlow.C(null, Boolean.FALSE);
                    accountView.render();
                }
            }
        }
        BidiFormatter text = BidiFormatter.getInstance();
        ProxyPortValidator status = ProxyPortValidator.INSTANCE;
        ProxyInfo proxyConfig = ProxyPortValidator.getProxyInfo(getContext());
        // If there is no proxy info or no address, the IP row shows the "not connected" string.
        String lanIpAddress = proxyConfig != null ? proxyConfig.address : null;
        if (lanIpAddress == null) {
            lanIpAddress = getContext().getString(R.string.lan_proxy_not_connected);
        }
        // Bidi wrapping keeps the address and port in order when they sit inside right-to-left
        // text.
        String safeIp = text.unicodeWrap(lanIpAddress);
        String safePort = text.unicodeWrap(String.valueOf(status.getPort(getContext())));
        ipView.setText(getContext().getString(R.string.lan_proxy_ip) + ": "
                + safeIp);
        portView.setText(getContext().getString(R.string.lan_proxy_port) + ": "
                + safePort);
        String[] exampleParts = {
            getContext().getString(R.string.lan_proxy_example_http, safeIp, safePort),
            getContext().getString(R.string.lan_proxy_example_socks, safeIp, safePort)
        };
        // The HTTP and SOCKS examples are joined with a blank line between them.
        String connectionExample = hd.o_2.Z0(
                hd.p_2.D0(exampleParts), "\n\n", null, null, null, 62);
        exampleView.setText(connectionExample);

        Context context = getContext();
        ProxyState current;
        // Reads the enabled flag, the engine and the state flow under one lock, so the status is
        // built from a single consistent snapshot.
        synchronized (status) {
            boolean enabled = status.isEnabled(context);
            // When the proxy is unavailable the state is built fresh: it is failed if sharing is
            // enabled and disabled if not, with the unavailable detail key.
            if (!ProxyPortValidator.isAvailable(context)) {
                current = new ProxyState(enabled, enabled ? ProxyStatus.failed : ProxyStatus.disabled,
                        null, "lan_proxy_status_unavailable", 116);
            } else {
                ProxyState state = ProxyPortValidator.stateFlow.b();
                if (!enabled) {
                    state = ProxyState.copy(state, false, ProxyStatus.disabled, null, null, 0L, null, 112);
                } else if (ProxyPortValidator.engine == null && !status.loadEngine(context)) {
                    state = ProxyState.copy(state, true, ProxyStatus.failed,
                            "lan_proxy_engine_unavailable", null, 0L, null, 112);
                } else if (ProxyPortValidator.engine != null) {
                    ArgFactory vpnReady = ProxyPortValidator.vpnReadyCheck;
                    // A missing readiness check counts as not ready, just as a false result does.
                    if (vpnReady == null || !(Boolean) vpnReady.invoke()) {
                        state = ProxyState.copy(state, true, ProxyStatus.waitingVPN, null, null, 0L, null, 112);
                    }
                } else {
                    state = ProxyState.copy(state, true, ProxyStatus.waitingVPN, null, null, 0L, null, 112);
                }
                // This last copy takes its revision from the "revision" entry in the
                // "lan_proxy_sharing_v1" preferences, or 0 if there is none.
                current = ProxyState.copy(state, false, null, null, null,
                        context.getSharedPreferences("lan_proxy_sharing_v1", 0).getLong("revision", 0L),
                        null, 95);
            }
        }
        revision = current.revision;
        statusDetail = current.detail;
        // Reset is enabled only when the session counted some bytes and the state carries a detail
        // value.
        resetButton.setEnabled((current.sessionBytes != null ? current.sessionBytes : 0L) > 0L
                && statusDetail != null);
        suppressListener = true;
        lanSwitch.setChecked(current.enabled);
        suppressListener = false;
        long sessionTraffic = current.sessionBytes != null ? current.sessionBytes : 0L;
        Locale currentLocale = getResources().getConfiguration().getLocales().get(0);
        String trafficText = getContext().getString(R.string.lan_proxy_unavailable);
        // A negative count keeps the "unavailable" text. From 1,000,000,000 bytes up the value is
        // shown in GB, so 1,500,000,000 gives "1.50 GB". Below that it is shown in MB, so
        // 2,345,678 gives "2.35 MB" and 0 gives "0.00 MB".
        if (sessionTraffic >= 0L) {
            boolean gigabytes = sessionTraffic >= 1_000_000_000L;
            NumberFormat numberFormat = NumberFormat.getNumberInstance(currentLocale);
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            // Grouping is turned off, but the decimal separator still follows the first configured
            // locale.
            numberFormat.setGroupingUsed(false);
            String normalizedValue = numberFormat.format(
                    (double) sessionTraffic / (gigabytes ? 1_000_000_000 : 1_000_000));
            trafficText = normalizedValue + ' ' + (gigabytes ? "GB" : "MB");
        }
        trafficView.setText(getContext().getString(R.string.lan_proxy_session_traffic,
                text.unicodeWrap(trafficText)));
    }

    /** Stops both panes and shuts down their executors. */
    public final void release() {
        // Runs the pause steps first, so dialogs are dismissed and queued main-thread posts are
        // dropped before the executors stop.
        onPause();
        NativeInviteView view = qrPanel;
        if (view != null) {
            view.cancelRefresh(true);
            view.clear();
            // shutdownNow interrupts the invite view's running work and drops its queued tasks.
            view.executor.shutdownNow();
        }
        AccountShareView accountView = shareController;
        if (accountView != null) {
            // Setting this flag stops onResume from starting another account load after release.
            accountView.credentialsInvalid = true;
            accountView.cancelRequests();
            ExecutorService executor = accountView.executor;
            // The reset runnable is queued before shutdown, and shutdown still runs tasks that are
            // already queued, so this last task executes.
            executor.execute(new ResetOrRefreshRunnable(accountView, 0));
            executor.shutdown();
        }
    }

    public final void onResume() {
        resumed = true;
        // Any queued copy of the refresh task is removed, so running it now does not add a
        // duplicate.
        mainHandler.removeCallbacks(refreshTask);
        refreshTask.run();
        AccountShareView accountView = shareController;
        // A load starts only when no load is pending or no state has arrived yet, and only if the
        // credentials have not been marked invalid.
        if (accountView != null
                && (!accountView.pending || accountView.state == null)
                && !accountView.credentialsInvalid) {
            // Marked pending before the call, so repeated resumes do not start overlapping loads.
            accountView.pending = true;
            accountView.load(false,
                    new AuthCallable(accountView, false),
                    new bf.p_2(1, accountView, AccountShareView.class, "apply",
                            "apply(Lorg/json/JSONObject;)V", 0, 0, 7));
        }
        Function0 callback = listener;
        callback.invoke();
    }

    public final void onPause() {
        resumed = false;
        NativeInviteView view = qrPanel;
        if (view != null) {
            view.cancelRefresh(false);
        }
        AccountShareView accountView = shareController;
        if (accountView != null) {
            accountView.cancelRequests();
        }
        // Passing null removes every callback and message queued on mainHandler, including a
        // scheduled refresh task.
        mainHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        h.g_2 second = secondaryDialog;
        if (second != null) {
            second.dismiss();
        }
    }
}
