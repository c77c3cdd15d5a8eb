/*
 * Shows the account-sharing screen inside a scrolling view: the owner or member status, a search
 * box for finding accounts to bind, and the member list with pause/resume and remove actions for
 * each member. Network work goes through requestAsync, which sets loading, advances requestId,
 * re-renders and hands the request to a single background executor. Results return through
 * callbacks such as apply. render then rebuilds every row from the shared state, members,
 * statusMessage and flag fields. Each action first checks isLoggedInUser and getCanAct, and most
 * also require state to be the same object the row was built from.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.x5;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.galmevex.android.client.ui.InAppActivity;
import org.galmevex.android.client.ui.SubscriptionActivity;
import org.pelletix.android.client.R;

import app.account2.AccountAuthAction;
import app.account.DispatchTask;
import app.account.RevokeDeviceCallback;
import app.account.RemoteRequestAction;
import account.RemoveMemberAction;
import app.actions.ActionTask;
import app.task.CallbackHandler;
import app.ads.AppSettings;
import commands.SearchReference;
import credentials.AccountCredentials;
import references.ApplyStateReference;
import session.SessionListener;

public final class AccountShareView extends ScrollView {
    /**
     * Main-thread handler that carries the countdown re-render posted by render; reset removes
     * everything posted to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so requests submitted by requestAsync run one at a time, in the
     * order they were submitted.
     */
    public final ExecutorService executor = newWorker();
    public final RowBuilder theme;
    public final RemoteRequestAction repository;
    /**
     * Its rateLimitedUntil is a wall-clock time in milliseconds; every entry point compares
     * System.currentTimeMillis() against it before allowing work.
     */
    public final SharingWebClient rateLimit;
    /**
     * When the Boolean it yields is true, getCanAct is false and requestAsync turns away mutating
     * requests; read-only requests still go through.
     */
    public final ud.a_2 sessionGate;
    public final ud.a_2 action;
    /**
     * userId, userName and password are snapshots of the stored preferences taken at construction.
     * isLoggedInUser compares the live preferences against them, so a later change of login leaves
     * this view inert.
     */
    public final String userId;
    public final String userName;
    public final boolean loginEnabled;
    public final String password;
    public final AccountCredentials credentials;
    public final String accountCode;
    public final LinearLayout container;
    public final EditText searchField;
    /**
     * The last server state that apply accepted, or null. Action handlers compare it by identity
     * with the object their row was built from, so rows built before a newer apply cannot act.
     */
    public volatile JSONObject state;
    /**
     * True from requestAsync until the request finishes or reset runs; while it is set, no other
     * request starts.
     */
    public volatile boolean loading;
    /**
     * Incremented for each request and again by reset; each RequestTask receives the value
     * current when it was submitted.
     */
    public int requestId;
    /**
     * String resource shown under the search row, or null for none. The loading string is
     * special-cased by render to show the animated loading row.
     */
    public Integer statusMessage;
    /**
     * A query submitted while state was null or a load was running. While it is non-null, render
     * shows a loading row under the search box.
     */
    public String pendingQuery;
    /**
     * Search results that render iterates as JSONObjects; resetMembers puts back the same initial
     * value assigned here.
     */
    public Object members = id.w_2.o;
    public boolean blocked;
    public boolean initialized;
    public v8.e_2 dialog;
    /**
     * failed makes render show an error row. outcomeUnknown is set for every mutating request when
     * it starts, and it picks the unknown-outcome message over the unavailable one.
     */
    public boolean failed;
    public boolean outcomeUnknown;
    /**
     * Ensures only one delayed re-render is posted at a time; reset clears it together with the
     * handler queue.
     */
    public boolean retryScheduled;
    /**
     * Recorded on each touch-down and checked on touch-up by dispatchTouchEvent's pull-to-refresh
     * test.
     */
    public float touchStartY;
    public float touchStartX;
    public boolean startedAtTop;
    public String searchQuery = "";
    /**
     * Kept because searchField is reused across renders, and each render must detach the previous
     * watcher before it adds a new one.
     */
    public TextChangeWatcher textWatcher;

    /**
     * Missing stored values become empty strings, so later comparisons in isLoggedInUser never
     * meet null.
     */
    public AccountShareView(k.c_2 context, RemoteRequestAction repository, ud.a_2 sessionGate, ud.a_2 action) {
        super(context);
        this.repository = repository;
        this.sessionGate = sessionGate;
        this.action = action;
        String storedUserId = AppSettings.getPrefString(context, "userid");
        this.userId = storedUserId == null ? "" : storedUserId;
        String storedUserName = AppSettings.getPrefString(context, "username");
        this.userName = storedUserName == null ? "" : storedUserName;
        this.loginEnabled = tg.o_2.k0(AppSettings.getPrefString(context, "login"), true, "no");
        String storedPassword = AppSettings.getPrefString(context, "password");
        this.password = storedPassword == null ? "" : storedPassword;
        AccountCredentials credentials = new AccountCredentials(context, userId);
        boolean enabled = credentials.enabled;
        this.credentials = credentials;
        // The account code is read only when credentials are enabled; otherwise it stays null.
        accountCode = enabled ? this.credentials.accountCode() : null;
        // A SessionListener is attached to the session only when credentials are enabled.
        this.rateLimit = new SharingWebClient(enabled ? new SessionListener(2, this) : null);
        theme = new RowBuilder(context);
        container = theme.createContainer();
        // The search field is built once and moved into each freshly built search row by render,
        // so its text survives re-renders.
        EditText field = new EditText(context);
        field.setSingleLine();
        field.setTextSize(17.0f);
        field.setTextColor(theme.primaryText);
        field.setHintTextColor(theme.hintColor);
        field.setHint(R.string.account_share_combined_search);
        field.setInputType(524289);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setIncludeFontPadding(false);
        field.setBackground(null);
        field.setPadding(0, 0, 0, 0);
        field.setOnEditorActionListener(new SearchSubmitListener(this));
        searchField = field;
        setFillViewport(true);
        addView(container);
        // The first render runs with state null. It shows the search row only if isLoggedInUser
        // holds, plus the members header, and no member list until a refresh arrives.
        render();
    }

    /**
     * Does nothing unless the login still matches, the row's state object is still current and
     * getCanAct holds. The removal itself runs only from the confirm dialog's OK button, through
     * DispatchTask.
     */
    public static void removeMember(AccountShareView view, JSONObject value, JSONObject account, Map params) {
        if (view.isLoggedInUser() && view.state == value && view.getCanAct()) {
            view.showConfirm(R.string.account_share_remove, formatAccountLabel(account), true, new DispatchTask(view, value, params));
        }
    }

    public static void runIfCanAct(AccountShareView view, ud.a_2 operation) {
        if (view.isLoggedInUser() && view.getCanAct()) {
            operation.c();
        }
    }

    /**
     * Builds a sheet with a disabled header row (name and code), toggle and remove rows, and a
     * separate cancel row. The sheet is stored in dialog so reset can dismiss it.
     */
    public static void showMemberActions(AccountShareView view, JSONObject value, String name, String code, int toggleLabel,
            SaveMapTask toggle, RemoveMemberAction remove) {
        if (view.isLoggedInUser() && view.state == value && view.getCanAct()) {
            LinearLayout[] rows = new LinearLayout[3];
            v8.e_2 sheet = new v8.e_2(view.getContext(), 0);
            sheet.y = sheet.getContext().getTheme()
                    .obtainStyledAttributes(new int[]{R.attr.enableEdgeToEdge})
                    .getBoolean(0, false);
            view.dialog = sheet;
            RowBuilder rowBuilder = view.theme;
            LinearLayout layout = rowBuilder.createContainer();
            rows[0] = RowBuilder.createRow(view.theme, name, code, null, false, false, 0, 0, null, 252);
            String toggleText = view.getContext().getString(toggleLabel);
            rows[1] = RowBuilder.createRow(view.theme, toggleText, null, null, true, false, rowBuilder.accentColor, 0,
                    new ActionTask(14, sheet, toggle), 86);
            String removeText = view.getContext().getString(R.string.account_share_remove);
            rows[2] = RowBuilder.createRow(view.theme, removeText, null, null, true, false, -50384, 0,
                    new ActionTask(15, sheet, remove), 86);
            RowBuilder.addRows(view.theme, layout, id.p_2.O(rows), 12);
            String cancelText = view.getContext().getString(R.string.ui_cancel);
            RowBuilder.addRows(view.theme, layout,
                    java.util.Collections.singletonList(RowBuilder.createRow(view.theme, cancelText, null, null, true, false,
                            rowBuilder.accentColor, 0, new id.l_2(16, sheet), 86)), 12);
            sheet.setContentView(layout);
            sheet.show();
        }
    }

    /**
     * Sends the inverse of enabled as the new flag: true gives "0", false gives "1". Flags 2 make
     * the request mutating with no status message, so requestAsync calls resetMembers instead of
     * showing the loading text.
     */
    public static void setMemberEnabled(AccountShareView view, JSONObject value, Map params, boolean enabled) {
        if (view.isLoggedInUser() && view.state == value && view.getCanAct()) {
            String flag = enabled ? "0" : "1";
            Map updated = id.c0_2.Y(params, new hd.h_2("enabled", flag));
            requestAsync(view, new DispatchTask(4, view, "set_member_enabled", updated), new RevokeDeviceCallback(view, false), 2);
        }
    }

    /**
     * All three conditions must hold: no request in flight, the sessionGate value false, and the
     * rate-limit time passed.
     */
    private final boolean getCanAct() {
        return !this.loading && !((Boolean) this.sessionGate.c()).booleanValue() && System.currentTimeMillis() >= this.rateLimit.rateLimitedUntil;
    }

    /**
     * Search stays usable during a member-list refresh even though getCanAct is false then. The
     * rate-limit test is repeated because that branch bypasses getCanAct's own check.
     */
    private final boolean getCanUseSearch() {
        return this.isLoggedInUser() && (this.getCanAct() || this.getLoadingMembers()) && System.currentTimeMillis() >= this.rateLimit.rateLimitedUntil;
    }

    /**
     * True only for a request started without a status message and not mutating, while the role is
     * not member. refresh (flags 3) sets exactly this, including when state is still null.
     * setMemberEnabled (flags 2) sets outcomeUnknown, so it gives false.
     */
    private final boolean getLoadingMembers() {
        if (this.loading && this.statusMessage == null && !this.outcomeUnknown) {
            JSONObject current = this.state;
            String role = current != null ? current.optString("role") : null;
            return !"member".equals(role);
        }
        return false;
    }

    /**
     * Missing fields become empty strings, and empty parts are dropped before the rest go to
     * id.o_2.k0 with a newline separator. For example, username "ann" with no code leaves only
     * "ann".
     */
    public static String formatAccountLabel(JSONObject account) {
        String name = account != null ? account.optString("username") : null;
        if (name == null) {
            name = "";
        }
        String code = account != null ? account.optString("code") : null;
        Iterable parts = id.p_2.O(new String[]{name, code != null ? code : ""});
        ArrayList nonEmpty = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        return id.o_2.k0(nonEmpty, "\n", null, null, null, 62);
    }

    /**
     * Flags 3 make this a read-only request with no loading message; the JSON result is handed to
     * apply.
     */
    public static void refresh(AccountShareView view) {
        requestAsync(view, new AccountAuthAction(false, view, 1),
                new ApplyStateReference(1, view, AccountShareView.class, "apply", "apply(Lorg/json/JSONObject;)V", 0, 0, 8), 3);
    }

    // Bit 1 of flags marks a read-only request, bit 2 suppresses the loading status message.
    public static void requestAsync(AccountShareView view, ud.a_2 request, ud.b_2 callback, int flags) {
        boolean mutating = (flags & 1) == 0;
        boolean showStatus = (flags & 2) == 0;
        // Read-only requests only need idle, logged in and not rate-limited. Mutating ones
        // additionally need the sessionGate value to be false.
        if (!view.loading && view.isLoggedInUser() && System.currentTimeMillis() >= view.rateLimit.rateLimitedUntil
                && (!mutating || !((Boolean) view.sessionGate.c()).booleanValue())) {
            view.loading = true;
            view.failed = false;
            // A mutating request is marked as having an unknown outcome from the start, so a
            // failure reported later shows the unknown-outcome message.
            view.outcomeUnknown = mutating;
            // The incremented id is captured before the request leaves the main thread, so the
            // runnable carries the number of this request.
            int currentRequest = ++view.requestId;
            if (showStatus) {
                view.statusMessage = R.string.account_share_loading;
            } else {
                // When no status text is wanted, old results and status are cleared instead, which
                // lets getLoadingMembers report a member-list load.
                view.resetMembers();
            }
            view.repository.invoke(view.state, Boolean.TRUE);
            // Renders before submitting, so the loading rows and disabled controls are visible
            // while the worker thread runs.
            view.render();
            view.executor.execute(new RequestTask(request, view, currentRequest, callback, showStatus, mutating));
        }
    }

    /**
     * Layout direction 1 is right-to-left. The content therefore slides right by actionOffset in
     * RTL and left by it otherwise; for example, an offset of 352 gives a translation of -352 in
     * left-to-right layouts. The actions row is made visible only while open.
     */
    public static final void setSwipeOpen(vd.r_2 open, FrameLayout content, float actionOffset, LinearLayout actions, boolean shouldOpen) {
        open.o = shouldOpen;
        int direction = content.getLayoutDirection() == 1 ? 1 : -1;
        content.setTranslationX(shouldOpen ? actionOffset * (float) direction : 0.0f);
        actions.setVisibility(shouldOpen ? 0 : 4);
    }

    /**
     * Each action label gets the fixed width and fills the row's height. Its click goes through
     * LayoutToggleListener with the same open holder, content and offset that setSwipeOpen uses.
     */
    public static final void addSwipeAction(LinearLayout actions, AccountShareView owner, int width, vd.r_2 open, FrameLayout content,
            float actionOffset, int label, int background, ud.a_2 operation) {
        RowBuilder rowBuilder = owner.theme;
        String text = owner.getContext().getString(label);
        TextView labelView = rowBuilder.createText(text, 14.0f, -1);
        labelView.setGravity(17);
        labelView.setPaddingRelative(owner.dp(4), owner.dp(4), owner.dp(4), owner.dp(4));
        labelView.setBackgroundColor(background);
        labelView.setFocusable(true);
        labelView.setOnClickListener(new LayoutToggleListener(operation, open, content, actionOffset, actions));
        actions.addView((View) labelView, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(width, -1));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == 0) {
            this.startedAtTop = !this.canScrollVertically(-1);
            this.touchStartY = event.getY();
            this.touchStartX = event.getX();
        } else if (event.getActionMasked() == 1 && this.startedAtTop && !this.canScrollVertically(-1) && event.getY() - this.touchStartY > (float) this.dp(72) && Math.abs(event.getX() - this.touchStartX) < (float) this.dp(44)) {
            refresh(this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Checks the result before storing it: the profile id must equal userId, the role must be
     * owner, independent or member, and non-members must carry a members array. Any failure throws
     * before state is replaced, so state only ever holds an object that passed these checks.
     */
    public final void apply(JSONObject result) {
        try {
            // getJSONObject and getString throw JSONException on missing keys; the catch rethrows
            // it unchanged through sneakyThrow.
            JSONObject value = result.getJSONObject("state");
            if (!value.getJSONObject("profile").get("id").toString().equals(this.userId)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String role = value.getString("role");
            if (!id.p_2.O(new String[]{"owner", "independent", "member"}).contains(role)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            if (!"member".equals(role)) {
                // Non-members must receive a member list.
                value.getJSONArray("members");
            }
            this.state = value;
            this.resetMembers();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears search results, status text and the submitted query, but leaves pendingQuery alone.
     */
    public final void resetMembers() {
        this.members = id.w_2.o;
        this.statusMessage = null;
        this.searchQuery = "";
    }

    public final LinearLayout makeButton(int label, int drawable, boolean enabled, ud.a_2 action) {
        String text = this.getContext().getString(label);
        Integer icon = drawable;
        ActionTask task = new ActionTask(12, this, action);
        // The action is wrapped in ActionTask with this view before it is attached as the row's
        // click handler.
        return RowBuilder.createRow(this.theme, text, null, icon, enabled, false, 0, 0, task, 114);
    }

    /**
     * OK runs operation through DialogClickListener2; Cancel has no listener.
     */
    public final void showConfirm(int title, String message, boolean destructive, ud.a_2 operation) {
        x5 dialogHost = new x5(this.getContext());
        Context context = this.getContext();
        dialogHost.g(title);
        ((h.d_2) dialogHost.q).f = message;
        dialogHost.f(R.string.ui_ok, new DialogClickListener2(this, operation, 1));
        dialogHost.e(R.string.ui_cancel, null);
        h.g_2 shown = dialogHost.h();
        if (destructive) {
            shown.q.i.setTextColor(-50384);
        }
    }

    /**
     * Scales by display density and truncates, e.g. 72dp at density 2.75 gives 198 pixels.
     */
    public final int dp(int value) {
        return (int) ((float) value * this.getResources().getDisplayMetrics().density);
    }

    /**
     * A label that takes all spare width, followed by a 20dp animated dots view.
     */
    public final LinearLayout createLoadingRow() {
        RowBuilder rowBuilder = this.theme;
        LinearLayout linearLayout = rowBuilder.createHorizontalRow(10);
        String text = linearLayout.getContext().getString(R.string.account_share_loading);
        View label = RowBuilder.createLabel(rowBuilder, text, 0.0f, 0, 6);
        linearLayout.addView(label, new LinearLayout.LayoutParams(0, -2, 1.0f));
        Context context = linearLayout.getContext();
        QrDotsLoadingView qrDotsLoadingView = new QrDotsLoadingView(context, null);
        linearLayout.addView((View) qrDotsLoadingView, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(this.dp(20), this.dp(20)));
        return linearLayout;
    }

    public final void openSubscription() {
        Context context = this.getContext();
        // The stored cn_fee preference decides which activity opens, and action runs before the
        // activity starts.
        Class activityClass = tg.o_2.k0(AppSettings.getPrefString(context, "cn_fee"), true, "yes") ? SubscriptionActivity.class : InAppActivity.class;
        this.action.c();
        this.getContext().startActivity(new Intent(this.getContext(), activityClass));
    }

    /**
     * Rebuilds the whole screen from scratch on each call. Sections appear in this order: the
     * owner group for members, the status and loading rows, the search box with candidate results,
     * the members header and list, and an optional subscribe button.
     */
    public final void render() {
        try {
            Integer accountIcon = R.drawable.ic_menu_account;
            Integer infoIcon = R.drawable.ic_info_black_24dp;
            // Focus and selection are saved first because removeAllViews detaches the search field
            // and loses its focus.
            boolean hadFocus = this.searchField.hasFocus();
            int selectionStart = this.searchField.getSelectionStart();
            int selectionEnd = this.searchField.getSelectionEnd();
            this.container.removeAllViews();
            JSONObject current = this.state;
            String role = current != null ? current.optString("role") : null;
            boolean isMember = "member".equals(role);
            JSONObject owner = current != null ? current.optJSONObject("owner") : null;
            ArrayList rows = new ArrayList<>();
            if (isMember && current != null) {
                JSONObject relation;
                // A member shows as active only if the pool is enabled and a relation object
                // exists with enabled true.
                boolean active = current.optBoolean("pool_enabled") && (relation = current.optJSONObject("relation")) != null
                        && relation.optBoolean("enabled");
                String ownerTitle = this.getContext().getString(R.string.account_share_owner);
                String ownerLabel = formatAccountLabel(owner);
                String[] ownerLines = new String[2];
                ownerLines[0] = ownerLabel;
                ownerLines[1] = this.getContext().getString(active ? R.string.account_share_active : R.string.account_share_paused);
                rows.add(RowBuilder.createRow(this.theme, ownerTitle, id.o_2.k0(id.p_2.O(ownerLines), "\n", null, null, null, 62),
                        accountIcon, false, false, 0, 0, null, 248));
            }
            long remainingMs = this.rateLimit.rateLimitedUntil - System.currentTimeMillis();
            // The generic loading row appears only when neither a status message nor the
            // member-list loading row will show one.
            if (this.loading && this.statusMessage == null && !this.getLoadingMembers()) {
                rows.add(this.createLoadingRow());
            } else if (this.failed) {
                // With 1001 ms left, the retry text shows 2 seconds; with no wait left, the retry
                // text is omitted.
                int message = this.outcomeUnknown ? R.string.account_share_unknown_outcome : R.string.account_share_unavailable;
                // Remaining wait rounded up to whole seconds.
                String value = remainingMs > 0L ? this.getContext().getString(R.string.account_share_retry_after, Integer.valueOf((int) ((999 + remainingMs) / 1000))) : null;
                String messageText = this.getContext().getString(message);
                rows.add(RowBuilder.createRow(this.theme, messageText, value, infoIcon, false, false, 0, 0, null, 248));
                if (isMember) {
                    // The refresh button stays disabled until the rate-limit wait has fully run
                    // out.
                    rows.add(this.makeButton(R.string.account_share_refresh, R.drawable.ic_baseline_autorenew_24, remainingMs <= 0L, new ViewResetAction(this, 2)));
                }
            }
            if (remainingMs > 0L && !this.retryScheduled) {
                this.retryScheduled = true;
                // The delay is capped at one second, so with 2500 ms left the first callback is
                // posted after 1000 ms. Later renders cannot post another one while retryScheduled
                // is set.
                this.handler.postDelayed((Runnable) new SwitchRunnable(this, 2), Math.min(remainingMs, 1000L));
            }
            this.theme.addGroup(this.container, rows, isMember ? Integer.valueOf(R.string.account_share_owner) : null, isMember ? 50 : 16);
            if (isMember && current != null) {
                LinearLayout[] linearLayoutArray = new LinearLayout[3];
                String explanation = this.getContext().getString(R.string.account_share_member_explanation);
                linearLayoutArray[0] = RowBuilder.createRow(this.theme, explanation, null, infoIcon, false, false, 0, 0, null, 250);
                ViewResetAction subscribe = new ViewResetAction(this, 3);
                linearLayoutArray[1] = this.makeButton(R.string.account_share_subscribe_separately, R.drawable.ic_menu_card, this.getCanAct(), subscribe);
                ShareActionTask leave = new ShareActionTask(this, owner, current, 2);
                linearLayoutArray[2] = this.makeButton(R.string.account_share_leave, R.drawable.ic_share_leave, this.getCanAct(), leave);
                RowBuilder.addRows(this.theme, this.container, id.p_2.O(linearLayoutArray), 4);
                // Members see only the owner group and these three rows; the search box and member
                // list are skipped.
                return;
            }
            // Null before any state arrives, in which case the search row depends only on
            // isLoggedInUser.
            Boolean canShare = current != null ? Boolean.valueOf(current.optBoolean("can_share")) : null;
            if (canShare != null ? canShare.booleanValue() : this.isLoggedInUser()) {
                ViewGroup searchRow = this.theme.createHorizontalRow(10);
                EditText editText = this.searchField;
                // The reused field is still a child of the previous search row, and Android's
                // addView throws IllegalStateException for a view that already has a parent. It
                // must be detached first.
                ViewParent viewParent = editText.getParent();
                ViewGroup oldParent = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
                if (oldParent != null) {
                    oldParent.removeView(editText);
                }
                editText.setEnabled(this.getCanUseSearch());
                searchRow.addView((View) editText, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(0, this.dp(44), 1.0f));
                ImageButton clearButton = this.makeIconButton(R.drawable.ic_modal_close, android.R.string.cancel, new ViewResetAction(this, 1));
                // Visibility 0 shows the clear button and 8 removes it from layout, so it appears
                // only while the field has focus and text.
                clearButton.setVisibility(editText.hasFocus() && editText.length() > 0 ? 0 : 8);
                editText.setOnFocusChangeListener((View.OnFocusChangeListener) new FocusChangeListener(clearButton, this));
                // Without removing the old watcher, each render would add one more
                // TextChangeWatcher to the same field.
                TextChangeWatcher oldWatcher = this.textWatcher;
                if (oldWatcher != null) {
                    editText.removeTextChangedListener(oldWatcher);
                }
                TextChangeWatcher watcher = new TextChangeWatcher(clearButton, this, 1);
                editText.addTextChangedListener(watcher);
                this.textWatcher = watcher;
                searchRow.addView((View) clearButton, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(this.dp(32), this.dp(44)));
                searchRow.addView((View) this.makeIconButton(R.drawable.ic_search_black, R.string.account_share_search,
                        new SearchReference(0, this, AccountShareView.class, "search", "search()V", 0, 0, 9)),
                        (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(this.dp(44), this.dp(44)));
                ArrayList rows2 = id.p_2.Q(new View[]{searchRow});
                // An explicit status message takes priority; otherwise a pending query shows the
                // loading row.
                Integer statusText = this.statusMessage;
                if (statusText == null) {
                    statusText = this.pendingQuery != null ? Integer.valueOf(R.string.account_share_loading) : null;
                }
                if (statusText != null) {
                    int message2 = statusText.intValue();
                    View statusRow;
                    if (message2 == R.string.account_share_loading) {
                        statusRow = this.createLoadingRow();
                    } else {
                        String text = this.getContext().getString(message2);
                        statusRow = RowBuilder.createRow(this.theme, text, null, infoIcon, false, false, 0, 0, null, 250);
                    }
                    // Live region 1 (polite) lets accessibility services announce status changes
                    // without the user moving focus.
                    statusRow.setAccessibilityLiveRegion(1);
                    rows2.add(statusRow);
                }
                if (current != null) {
                    for (Iterator iterator = ((Iterable) this.members).iterator(); iterator.hasNext();) {
                        JSONObject json = (JSONObject) iterator.next();
                        boolean canBind = json.optBoolean("can_bind");
                        // A candidate can be bound only if the candidate reports can_bind, the
                        // state allows sharing and getCanAct holds.
                        boolean bindable = canBind && current.optBoolean("can_share") && this.getCanAct();
                        int reasonText;
                        if (bindable) {
                            reasonText = R.string.account_share_confirm_bind;
                        } else if (canBind) {
                            reasonText = R.string.account_share_paused;
                        } else {
                            // Several server reasons share the forbidden message, and any reason
                            // not listed falls through to unavailable.
                            String reason = json.optString("reason");
                            if (reason != null) {
                                switch (reason) {
                                    case "owner_requires_active_plan":
                                        reasonText = R.string.account_share_entitlement_unavailable;
                                        break;
                                    case "already_bound":
                                        reasonText = R.string.account_share_account_already_bound;
                                        break;
                                    case "account_restricted":
                                        reasonText = R.string.account_share_forbidden;
                                        break;
                                    case "owner_has_members":
                                        reasonText = R.string.account_share_member_is_owner;
                                        break;
                                    case "member_has_own_plan":
                                        reasonText = R.string.account_share_member_has_paid_entitlement;
                                        break;
                                    case "member_cannot_share":
                                        reasonText = R.string.account_share_forbidden;
                                        break;
                                    case "cannot_add_self":
                                        reasonText = R.string.account_share_self_binding;
                                        break;
                                    case "not_allowed":
                                        reasonText = R.string.account_share_forbidden;
                                        break;
                                    default:
                                        reasonText = R.string.account_share_unavailable;
                                        break;
                                }
                            } else {
                                reasonText = R.string.account_share_unavailable;
                            }
                        }
                        String details = id.o_2.k0(id.p_2.O(new String[]{json.optString("code"), this.getContext().getString(reasonText)}), "\n", null, null, null, 62);
                        String candidateName = json.optString("username");
                        // The row is enabled only when bindable. Its click runs ShareActionTask
                        // with the candidate JSON and the current state.
                        rows2.add(RowBuilder.createRow(this.theme, candidateName, details, Integer.valueOf(R.drawable.ic_person_add_20),
                                bindable, false, 0, 0, new ShareActionTask(this, json, current, 0), 112));
                    }
                }
                RowBuilder.addRows(this.theme, this.container, rows2, 12);
            }
            this.theme.addButtonRow(this.container, R.string.account_share_members, R.string.account_share_refresh,
                    !this.getLoadingMembers() && this.getCanAct() && this.isLoggedInUser(), new ViewResetAction(this, 4));
            ArrayList memberRows = new ArrayList<>();
            if (this.getLoadingMembers()) {
                memberRows.add(this.createLoadingRow());
            }
            JSONArray memberArray = current != null ? current.optJSONArray("members") : null;
            if (current != null && memberArray != null) {
                // The empty-list message is hidden while a member-list load is running, so it does
                // not flash before results arrive.
                if (memberArray.length() == 0 && !this.getLoadingMembers()) {
                    String noMembers = this.getContext().getString(R.string.account_share_no_members);
                    memberRows.add(RowBuilder.createRow(this.theme, noMembers, null, null, false, false, 0, 0, null, 254));
                }
                int count = memberArray.length();
                for (int index = 0; index < count; index++) {
                    JSONObject member = memberArray.getJSONObject(index);
                    boolean enabled = member.optBoolean("enabled");
                    JSONObject account = member.optJSONObject("account");
                    String name = account != null ? account.optString("username") : null;
                    if (name == null) {
                        name = "";
                    }
                    String code = account != null ? account.optString("code") : null;
                    if (code == null) {
                        code = "";
                    }
                    String enabledText = this.getContext().getString(enabled ? R.string.account_share_active : R.string.account_share_paused);
                    Context context = this.getContext();
                    JSONObject usage = member.optJSONObject("usage");
                    String usageText;
                    if (usage != null) {
                        // An unparseable byte count falls back to the unknown-usage text instead
                        // of failing the render.
                        String bytes = usage.optString("bytes");
                        if (bytes != null) {
                            BigDecimal amount;
                            try {
                                if (tg.m_2.g0(bytes)) {
                                    amount = new BigDecimal(bytes);
                                } else {
                                    amount = null;
                                }
                            } catch (NumberFormatException e) {
                                amount = null;
                            }
                            if (amount != null) {
                                // Values from 1,000,000,000 bytes upward show in GB, smaller ones
                                // in MB, rounded half-up to two decimals. For example,
                                // 1,500,000,000 gives "1.50 GB" and 2,345,678 gives "2.35 MB".
                                // Digits follow the default locale's number format.
                                boolean gigabytes = amount.compareTo(new BigDecimal(1000000000L)) >= 0;
                                BigDecimal scaled = amount.divide(new BigDecimal(gigabytes ? 1000000000L : 1000000L), 2, RoundingMode.HALF_UP);
                                StringBuilder builder = new StringBuilder();
                                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                                numberFormat.setMinimumFractionDigits(2);
                                numberFormat.setMaximumFractionDigits(2);
                                usageText = context.getString(R.string.account_share_used_past_24_hours,
                                        builder.append(numberFormat.format(scaled)).append(gigabytes ? " GB" : " MB").toString());
                            } else {
                                usageText = context.getString(R.string.account_share_used_past_24_hours,
                                        context.getString(R.string.account_share_usage_unknown));
                            }
                        } else {
                            usageText = context.getString(R.string.account_share_used_past_24_hours,
                                    context.getString(R.string.account_share_usage_unknown));
                        }
                    } else {
                        usageText = context.getString(R.string.account_share_used_past_24_hours,
                                context.getString(R.string.account_share_usage_unknown));
                    }
                    String details = id.o_2.k0(id.p_2.O(new String[]{code, enabledText, usageText}), "\n", null, null, null, 62);
                    int toggleLabel = enabled ? R.string.account_share_pause : R.string.account_share_resume;
                    hd.h_2[] pairs = new hd.h_2[2];
                    // relation_id and revision are required: get throws JSONException if either is
                    // missing, which aborts the render. The same map is shared by the toggle and
                    // remove actions.
                    pairs[0] = new hd.h_2("relation_id", member.get("relation_id").toString());
                    pairs[1] = new hd.h_2("revision", member.get("revision").toString());
                    Map map = id.c0_2.V(pairs);
                    SaveMapTask toggle = new SaveMapTask(this, current, map, enabled);
                    RemoveMemberAction remove = new RemoveMemberAction(this, current, account, map);
                    boolean canAct = this.getCanAct();
                    ShareTask openActions = new ShareTask(this, current, name, code, toggleLabel, toggle, remove);
                    View memberRow = RowBuilder.createRow(this.theme, name, details, accountIcon, canAct, false, 0, 0, openActions, 112);
                    // The swipe drawer is added only while actions are allowed; otherwise the
                    // plain row is used.
                    if (this.getCanAct()) {
                        int actionWidth = this.dp(88);
                        FrameLayout wrapper = new FrameLayout(this.getContext());
                        LinearLayout actions = new LinearLayout(this.getContext());
                        actions.setVisibility(4);
                        // The content gets the card background and is added after the actions.
                        // FrameLayout draws later children on top, so it hides the actions until
                        // it slides aside.
                        FrameLayout content = new FrameLayout(this.getContext());
                        RowBuilder rowBuilder = this.theme;
                        content.setBackgroundColor(rowBuilder.cardColor);
                        content.addView(memberRow);
                        // Two actions of 88dp each. At density 2, that makes each action 176
                        // pixels wide and the slide offset 352 pixels.
                        int actionsWidth = actionWidth * 2;
                        float actionOffset = actionsWidth;
                        vd.r_2 open = new vd.r_2();
                        addSwipeAction(actions, this, actionWidth, open, content, actionOffset, toggleLabel, rowBuilder.accentColor, toggle);
                        addSwipeAction(actions, this, actionWidth, open, content, actionOffset, R.string.account_share_remove, -50384, remove);
                        wrapper.addView((View) actions, (ViewGroup.LayoutParams) new FrameLayout.LayoutParams(actionsWidth, -1, 8388613));
                        wrapper.addView((View) content, (ViewGroup.LayoutParams) new FrameLayout.LayoutParams(-1, -2));
                        // The touch listener goes on the inner row, but it moves the wrapping
                        // content and actions created here.
                        memberRow.setOnTouchListener((View.OnTouchListener) new SwipeDrawerTouchListener(this, actions, content, open, actionOffset));
                        memberRow = wrapper;
                    }
                    memberRows.add(memberRow);
                }
            }
            RowBuilder.addRows(this.theme, this.container, memberRows, 4);
            // Only an explicit false from the server shows the separate subscription button; a
            // null canShare before state arrives does not.
            if (Boolean.FALSE.equals(canShare)) {
                ViewResetAction subscribe = new ViewResetAction(this, 0);
                RowBuilder.addRows(this.theme, this.container,
                        java.util.Collections.singletonList(this.makeButton(R.string.account_share_subscribe_separately, R.drawable.ic_menu_card, this.getCanAct(), subscribe)), 12);
            }
            // Focus is restored only if the field is enabled again. Both saved indices are checked
            // against the current length, because setSelection throws IndexOutOfBoundsException
            // when an index is out of range.
            if (hadFocus && this.searchField.isEnabled()) {
                this.searchField.requestFocus();
                boolean canHighlight = selectionStart >= 0 && selectionStart <= this.searchField.length();
                if (canHighlight && selectionEnd >= 0 && selectionEnd <= this.searchField.length()) {
                    this.searchField.setSelection(selectionStart, selectionEnd);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when the view is not blocked, and the stored userid and username still
     * equal the constructor's snapshots. Either credentials must be enabled, or the stored
     * password must also be unchanged.
     */
    public final boolean isLoggedInUser() {
        if (!(this.blocked || tg.g_2.A0(this.userId))) {
            if (this.loginEnabled || !tg.g_2.A0(this.userName)) {
                Context context = this.getContext();
                String storedUserId = AppSettings.getPrefString(context, "userid");
                if ((storedUserId == null ? "" : storedUserId).equals(this.userId)) {
                    Context context2 = this.getContext();
                    String storedUserName = AppSettings.getPrefString(context2, "username");
                    if ((storedUserName == null ? "" : storedUserName).equals(this.userName)) {
                        if (this.credentials.enabled) {
                            return true;
                        }
                        Context context3 = this.getContext();
                        String storedPassword = AppSettings.getPrefString(context3, "password");
                        if ((storedPassword == null ? "" : storedPassword).equals(this.password)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void search() {
        JSONObject current;
        String value;
        // Requires a usable search, a state that allows sharing or no state yet, and non-empty
        // processed text.
        if (this.getCanUseSearch() && ((current = this.state) == null || current.optBoolean("can_share")) && !(value = tg.g_2.U0(this.searchField.getText().toString()).toString()).isEmpty()) {
            Object object = this.getContext().getSystemService("input_method");
            InputMethodManager inputMethodManager = object instanceof InputMethodManager ? (InputMethodManager) object : null;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
            }
            // Without a loaded state, the query is kept in pendingQuery and a refresh starts if
            // none is running. While loading, the query is only stored.
            if (this.loading || this.state == null) {
                this.pendingQuery = value;
                if (!this.loading) {
                    refresh(this);
                }
                this.render();
                return;
            }
            // Earlier results and status are cleared before the new query is validated, so a
            // rejected query leaves only the error message.
            this.resetMembers();
            this.searchQuery = value;
            // The limit counts code points, so a character made of a surrogate pair counts once,
            // and 101 such characters are rejected.
            boolean rejected = value.codePointCount(0, value.length()) > 100;
            // Control and format characters are not allowed in a lookup.
            for (int index = 0; !rejected && index < value.length(); index++) {
                char c = value.charAt(index);
                if (Character.isISOControl(c) || Character.getType(c) == 16) {
                    rejected = true;
                }
            }
            if (rejected) {
                this.statusMessage = R.string.account_share_invalid_lookup;
                this.render();
                return;
            }
            // Flags 1 mark the lookup as read-only with the loading message shown; results go to
            // CallbackHandler.
            requestAsync(this, new ActionTask(11, this, value), new CallbackHandler(11, this), 1);
        }
    }

    public final ImageButton makeIconButton(int drawable, int description, ud.a_2 action) {
        ImageButton button = new ImageButton(this.getContext());
        button.setImageResource(drawable);
        // When search is unusable, the icon takes the chevron color, loses its background and is
        // disabled, with no click handler attached.
        boolean canUseSearch = this.getCanUseSearch();
        RowBuilder rowBuilder = this.theme;
        button.setColorFilter(canUseSearch ? rowBuilder.accentColor : rowBuilder.chevronColor);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(this.dp(7), this.dp(10), this.dp(7), this.dp(10));
        button.setContentDescription((CharSequence) button.getContext().getString(description));
        if (this.getCanUseSearch()) {
            rowBuilder.makeClickable((View) button, action);
            return button;
        }
        button.setBackground(null);
        button.setEnabled(false);
        return button;
    }

    /**
     * state is dropped only if a load was in flight, since that load's result may never be
     * applied. Bumping requestId gives later requests a new number.
     */
    public final void reset() {
        if (this.loading) {
            this.state = null;
        }
        this.resetMembers();
        this.pendingQuery = null;
        ++this.requestId;
        this.loading = false;
        v8.e_2 sheet = this.dialog;
        if (sheet != null) {
            sheet.dismiss();
        }
        // Removes the countdown re-render and anything else queued on the handler. retryScheduled
        // is reset so the next render can schedule again.
        this.handler.removeCallbacksAndMessages(null);
        this.retryScheduled = false;
    }

    // At most one worker thread, which ends after it has been idle for a while.
    private static ExecutorService newWorker() {
        ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        worker.allowCoreThreadTimeOut(true);
        return worker;
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is rethrown unchanged and the
        // method never returns normally.
        throw (T) thrown;
    }
}
