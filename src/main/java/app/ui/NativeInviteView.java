/*
 * Builds and keeps up to date a scrollable Android screen for an invite programme: reward tiers,
 * the user's invite code with copy and QR actions, pending code changes and a paged history of
 * invitees. Its state lives in a ReferralController that the constructor creates and seeds from a
 * locally cached summary, and render() removes every view and rebuilds the screen from that state.
 * A request starts in runAction, which checks the account and the saved-password digest and then
 * hands fetchInvite to a three-thread pool. The result comes back through the main-thread Handler
 * into handleResult, which updates the controller, may pass a summary to the store callback,
 * re-renders and may start another runAction. Each worker's secret is tracked by its NetworkGuard,
 * so cancelTasks and reset can abort open connections and zero secrets that are still in use.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.galmevex.android.client.auth.QrDotsLoadingView;
import org.pelletix.android.client.R;

import app.net.LambdaFunction;
import app.account.AuthUtils;
import app.account2.WidgetFactoryKt;
import androidx.core.text.BidiFormatter;
import app.net.ZalmeRiaStore;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyHolder;
import collections.ListUtils;
import collections.MapUtils;
import core.LazyValue;
import db.p_2;
import functions.ActionBlock;
import functions.AuthCallback;
import kotlin.jvm.functions.Function2;
import app.util.ThemeUtils;
import app.apilist.ApiListManager;
import app.apilist.HistoryPage;
import qr.QrImage;
import net.jalvovia.InviteInfo;
import net.jalvovia.NamedThreadFactory;
import net.jalvovia.NetworkGuard;
import net.jalvovia.PendingRequest;
import net.jalvovia.PendingStore;
import net.jalvovia.ReferralApi;
import net.jalvovia.ReferralController;
import net.jalvovia.ReferralException;
import net.jalvovia.ReferralParams;
import net.jalvovia.ReferralSummary;
import net.jalvovia.RewardItem;
import app.util.ResultUtils;
import runtime.Ref;
import app.ads.AppSettings;
import app.tasks3.DispatchRunnable;
import text.regex.Charsets;
import text.regex.StringUtils;
import text.regex.StringUtils2;
import tuples.Triple;
import app.tasks.UiTaskRunnable;
import app.account.ActionClickListener;
import app.account.ArgFactory;

/**
 * A ScrollView with a single child, container. Every render() empties that LinearLayout and fills
 * it again, so views and listeners live only until the next render.
 */
public final class NativeInviteView extends ScrollView {
    public static final int $stable = 0;
    private static final float ERROR_TEXT_SIZE = 14.0f;
    private static final float ROW_SUBTEXT_SIZE = 14.0f;
    private static final float ROW_TITLE_SIZE = 17.0f;
    private static final float SECTION_HEADER_SIZE = 13.0f;
    public final ActionBlock actions;
    /**
     * Starts true. It is combined into the enabled flag of the change-code, QR, resolve and
     * cancel-pending rows and of the three copy rows.
     */
    public boolean canInteract;
    public boolean closed;
    public final LinearLayout container;
    public final ActionBlock navigator;
    /**
     * When non-null, requests are sent and results applied only while a fresh passwordDigest()
     * still matches it, so a password saved after it was recorded blocks them. wipeSecrets zeroes
     * it and sets it to null.
     */
    public byte[] passwordHash;
    /**
     * Copy of passwordHash taken after a summary, update_code or cancel_code result leaves the
     * summary ready. wipePasswordHash zeroes the previous copy before it is replaced.
     */
    public byte[] passwordHashCopy;
    /**
     * Maps each in-flight NetworkGuard to the same char array its worker passes to the client.
     * Because it is the same array, cancelTasks can zero a secret that a worker is still holding.
     */
    public final LinkedHashMap pendingPins;
    /**
     * Guards of requests started by runAction. Each guard is removed on the main thread when its
     * result is posted, and cancelTasks clears the whole list.
     */
    public final ArrayList pendingTasks;
    /**
     * runAction sends a request, and handleResult applies a result, only while this is true. reset
     * sets it to false.
     */
    public boolean ready;
    public final DispatchRunnable retryAction;
    /**
     * Password characters for requests. Each request gets its own copy, and a null value sends an
     * empty array. While it is null and nothing is in flight, render shows the login-required
     * notice.
     */
    public char[] secretChars;
    /**
     * Called from handleResult with a parsed summary and a status: null for a summary fetch,
     * "applied" for an applied code change. It runs before the controller itself is updated.
     */
    public final Function2 store;
    public final String userId;
    public final String userName;
    public final boolean noLogin;
    public final ReferralController inviteState;
    public final LazyValue clientLazy;
    public final Handler mainHandler;
    public final ExecutorService executor;
    /**
     * Bitmap decoded for the QR image in the latest render. It is kept here so recycleQrBitmap can
     * free it when the screen is rebuilt or cleared.
     */
    public Bitmap qrBitmap = null;
    public Dialog progressDialog = null;
    /**
     * Set by handleResult once a result leaves the reauthentication_required error. It is not
     * cleared anywhere in this class.
     */
    public boolean reauthRequired = false;
    public Object lastState;

    /**
     * Reads the account from preferences, picks a content language, builds the controller around a
     * pending store and a summary cache, and then renders once so the view has content as soon as
     * it exists.
     */
    public NativeInviteView(Context activityContext, ActionBlock proofEnvelopeTask, ActionBlock proofEnvelopeTask2, Function2 dispatchCallback) {
        super(activityContext);
        this.actions = proofEnvelopeTask;
        this.navigator = proofEnvelopeTask2;
        this.store = dispatchCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Fixed pool of three threads: at most three fetchInvite calls run at once, and any
        // further ones wait in the queue.
        this.executor = Executors.newFixedThreadPool(3, new NamedThreadFactory(3));
        String pref = AppSettings.getPrefString(activityContext, "userid");
        // Missing preferences become "", so isCurrentUser treats them as blank instead of failing
        // on null.
        this.userId = pref == null ? "" : pref;
        String pref2 = AppSettings.getPrefString(activityContext, "username");
        this.userName = pref2 == null ? "" : pref2;
        // True when the "login" preference matches "no". isCurrentUser then accepts a blank user
        // name.
        this.noLogin = StringUtils2.matches(AppSettings.getPrefString(activityContext, "login"), true, "no");
        Object supportedLanguages = ReferralParams.supportedLanguages;
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        String lang;
        // Worked cases: zh with no script and country SG gives zh-Hans, zh with country HK gives
        // zh-Hant, and zh-Hant-CN gives zh-Hant because an explicit Hant script wins over the
        // region.
        if (Objects.equals(language, "zh")) {
            // Traditional script unless the locale says Hans or the region is outside TW/HK/MO
            if (!Objects.equals(locale.getScript(), "Hant") && (Objects.equals(locale.getScript(), "Hans")
                    || !ArrayUtils.setOf(new String[]{"TW", "HK", "MO"}).contains(locale.getCountry()))) {
                lang = "zh-Hans";
            } else {
                lang = "zh-Hant";
            }
        } else if (ReferralParams.supportedLanguages.contains(language)) {
            lang = locale.getLanguage();
        } else {
            lang = "en";
        }
        ReferralParams referralParams = new ReferralParams(lang, "android_galmevex", "web", "20.20.6", "2506");
        PendingStore pendingStore = new PendingStore(activityContext, this.userId, this.userName);
        // Handed to the controller as its change callback.
        InviteDialogTask onChange = new InviteDialogTask(this, 5);
        ReferralController referralController = new ReferralController(this.userId, referralParams, pendingStore, onChange);
        // The digest is wiped only after load() returns, so the array passed to ZalmeRiaStore stays
        // intact through the load.
        byte[] digest = passwordDigest();
        ZalmeRiaStore summaryCache = new ZalmeRiaStore(activityContext, this.userId, this.userName, lang, digest);
        // The controller must not already be ready when the cache is attached and the stored
        // summary is loaded. If it is, construction fails with IllegalStateException.
        if (referralController.ready) {
            throw new IllegalStateException("Check failed.");
        }
        referralController.storage = summaryCache;
        // Seeds the controller from the cache before the first render, so a summary saved earlier
        // can show before any network request.
        referralController.loadSummaryFromStorage();
        ArrayUtils.wipeBytes(digest);
        this.inviteState = referralController;
        // The ReferralApi client is created on first use. That first use is getClient inside
        // fetchInvite, on a worker thread.
        this.clientLazy = new LazyValue(new ArgFactory(13));
        LinearLayout layout = new LinearLayout(activityContext);
        layout.setOrientation(1);
        layout.setPadding(dp(20), 0, dp(20), dp(24));
        this.container = layout;
        this.pendingTasks = new ArrayList();
        this.pendingPins = new LinkedHashMap();
        this.canInteract = true;
        this.retryAction = new DispatchRunnable(18, this);
        // Fill-viewport stretches the container to at least the screen height, so the grey
        // background covers short content.
        setFillViewport(true);
        addView(this.container);
        render();
    }

    private final ReferralApi getClient() {
        // Through clientLazy, every worker shares one client instance.
        return (ReferralApi) this.clientLazy.getValue();
    }

    /**
     * Checks that the account this view was built for is still the one saved in preferences.
     */
    public final boolean isCurrentUser() {
        String str = this.userId;
        // A blank user id always fails. A blank user name fails unless no-login mode is on, so id
        // "42" with user name "" passes only when noLogin is true.
        if (StringUtils.isBlank(str) || (StringUtils.isBlank(this.userName) && !this.noLogin)) {
            return false;
        }
        boolean initialized = AppSettings.enabled;
        Context context = getContext();
        String pref = AppSettings.getPrefString(context, "userid");
        if (pref == null) {
            pref = "";
        }
        // The preferences are read again and compared with the values captured at construction, so
        // switching accounts after the view was built makes this false.
        if (!pref.equals(str)) {
            return false;
        }
        Context context2 = getContext();
        String pref2 = AppSettings.getPrefString(context2, "username");
        return (pref2 != null ? pref2 : "").equals(this.userName);
    }

    /**
     * Runs an action block that may produce a PendingRequest, refreshes the screen, and sends the
     * request on the pool if the account and password are still valid. Otherwise it drops the
     * controller's state and shows the reauthentication error.
     */
    public final void runAction(ActionBlock actionBlock) {
        PendingRequest pendingRequest;
        try {
            // lets the compiler accept catching the checked exception thrown by the action
            if (false) {
                throw (ReferralException) null;
            }
            pendingRequest = (PendingRequest) actionBlock.invoke();
        } catch (ReferralException e) {
            // A ReferralException from the action is shown as a long toast (1 is LENGTH_LONG) and
            // nothing is sent.
            Toast.makeText(getContext(), errorMessage(e.message), 1).show();
            return;
        }
        // A code change makes the displayed QR image stale, so its bitmap is freed before the
        // re-render.
        if (pendingRequest != null && ArrayUtils.setOf(new String[]{"update_code", "cancel_code"}).contains(pendingRequest.action)) {
            recycleQrBitmap();
        }
        // The re-render happens even when the action returned null, so state changes made by the
        // action itself appear.
        render();
        if (pendingRequest == null) {
            return;
        }
        if (this.ready && isCurrentUser()) {
            byte[] hash = this.passwordHash;
            // A null hash skips the password check. A stored hash must equal the digest of the
            // currently saved password.
            if (hash == null || MessageDigest.isEqual(hash, passwordDigest())) {
                char[] secretCopy = this.secretChars;
                if (secretCopy != null) {
                    // Each request gets its own copy because fetchInvite zeroes the array it
                    // receives. With no secret stored, an empty array is sent.
                    secretCopy = Arrays.copyOf(secretCopy, secretCopy.length);
                } else {
                    secretCopy = new char[0];
                }
                NetworkGuard networkGuard = new NetworkGuard();
                this.pendingTasks.add(networkGuard);
                // The map holds the same array the worker receives, so cancelTasks can zero it
                // mid-request.
                this.pendingPins.put(networkGuard, secretCopy);
                char[] secret = secretCopy;
                this.executor.execute(() -> fetchInvite(networkGuard, pendingRequest, this, secret));
                return;
            }
        }
        ReferralController referralController = this.inviteState;
        // Reached when the view is not ready, the account changed or the password changed. The
        // controller is invalidated with reauth set and shows the reauthentication_required error.
        referralController.invalidate(true);
        referralController.error = "reauthentication_required";
        render();
    }

    /**
     * Runs on the main thread with the outcome of one request: a response, a failure, or neither.
     * It drops the result unless the view is ready, the account and password still match, and the
     * controller still regards this request as current.
     */
    public final void handleResult(PendingRequest pendingRequest, p_2 inviteResponse, ReferralException referralException) {
        if (this.ready && isCurrentUser()) {
            byte[] hash = this.passwordHash;
            if (hash == null || MessageDigest.isEqual(hash, passwordDigest())) {
                ReferralController referralController = this.inviteState;
                boolean current = referralController.isCurrent(pendingRequest);
                Map params = pendingRequest.params;
                String str = pendingRequest.action;
                if (current) {
                    ReferralException failure = referralException;
                    boolean saved = false;
                    // First phase, successful responses only: hand the new summary to the store
                    // callback. For update_code and cancel_code the callback is called, and saved
                    // set, only when the parsed status is "applied".
                    if (referralException == null && inviteResponse != null) {
                        try {
                            if (str.equals("summary")) {
                                this.store.invoke(ApiListManager.parseReferralSummary(inviteResponse, this.userId), null);
                            } else if (ArrayUtils.setOf(new String[]{"update_code", "cancel_code"}).contains(str)) {
                                Triple result = com.bumptech.glide.d_2.r(inviteResponse, this.userId,
                                        (String) MapUtils.getValue(params, "new_code"));
                                String status = (String) result.second;
                                if (status.equals("applied")) {
                                    this.store.invoke((ReferralSummary) result.first, status);
                                    saved = true;
                                }
                            }
                        } catch (Exception e) {
                            ReferralException cause = e instanceof ReferralException ? (ReferralException) e : null;
                            // A ReferralException from parsing or from the callback is kept as the
                            // failure. Any other exception becomes a storage_error failure.
                            failure = cause == null ? new ReferralException("storage_error", 0, 6) : cause;
                        }
                    }
                    String controllerUserId = referralController.vpsid;
                    // Checked again because the store callback ran in between. After that the
                    // request is removed from the controller's in-flight map whatever the outcome.
                    if (referralController.isCurrent(pendingRequest)) {
                        referralController.inFlight.remove(str);
                        if (failure != null) {
                            // A failure from the network or from the store phase goes to the
                            // controller instead of the response being parsed.
                            referralController.onRequestFailed(pendingRequest, failure);
                        } else {
                            try {
                                // A success that carries no response is turned into an exception
                                // here, so the catch below reports it as a failure.
                                if (inviteResponse == null) {
                                    ResultUtils.fail();
                                    throw null;
                                }
                                // Starting history. Only a history request that sent a cursor
                                // replaces it with the controller's current list. Every other case
                                // here uses this value as it stands.
                                Object history = EmptyHolder.INSTANCE;
                                switch (str) {
                                    case "qr": {
                                        ReferralSummary summary = referralController.summary;
                                        // The QR code is built from the response and the current
                                        // summary's refCode. With no summary the null access
                                        // throws, and the catch reports invalid_response.
                                        referralController.qrCode = com.bumptech.glide.e_2.w(inviteResponse, summary.refCode);
                                        referralController.qrError = null;
                                        break;
                                    }
                                    case "history": {
                                        HistoryPage page = ThemeUtils.parseMembersPage(inviteResponse);
                                        String cursor = page.nextCursor;
                                        ArrayList items = page.items;
                                        // the server must not hand back the cursor that was requested
                                        if (cursor != null && cursor.equals(params.get("cursor"))) {
                                            ResultUtils.fail();
                                            throw null;
                                        }
                                        // A page fetched with a cursor is appended to the list
                                        // already held. The first page, sent without one, replaces
                                        // it.
                                        if (params.get("cursor") != null) {
                                            history = referralController.state;
                                        }
                                        if (!items.isEmpty()) {
                                            for (InviteInfo inviteInfo : (ArrayList<InviteInfo>) items) {
                                                if (!((Collection) history).isEmpty()) {
                                                    Iterator it = ((Iterable) history).iterator();
                                                    while (it.hasNext()) {
                                                        // An incoming item whose text equals that of any
                                                        // item already held rejects the whole page.
                                                        if (((InviteInfo) it.next()).text.equals(inviteInfo.text)) {
                                                            ResultUtils.fail();
                                                            throw null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The history is capped at 1000 entries. For example, 990
                                        // held plus a page of 20 makes 1010, and that page is
                                        // rejected.
                                        if (((List) history).size() + items.size() > 1000) {
                                            ResultUtils.fail();
                                            throw null;
                                        }
                                        referralController.state = CollectionUtils.plus((Collection) history, items);
                                        referralController.nextCursor = cursor;
                                        referralController.historyError = null;
                                        // Marks that a history page has arrived. render uses this
                                        // to choose between the loading row and the empty-history
                                        // row.
                                        referralController.pendingSummary = true;
                                        break;
                                    }
                                    case "summary":
                                    case "cancel_code":
                                    case "update_code": {
                                        Triple result;
                                        if (str.equals("summary")) {
                                            result = null;
                                        } else {
                                            // Code changes parse a triple of summary, status and
                                            // optional message. Plain summary fetches parse the
                                            // summary alone.
                                            result = com.bumptech.glide.d_2.r(inviteResponse, controllerUserId,
                                                    (String) MapUtils.getValue(params, "new_code"));
                                        }
                                        ReferralSummary parsed = result != null ? (ReferralSummary) result.first
                                                : ApiListManager.parseReferralSummary(inviteResponse, controllerUserId);
                                        ReferralSummary previous = referralController.summary;
                                        p_2 previousJson = previous != null ? previous.toJson() : null;
                                        // Compares JSON forms so that a summary with identical
                                        // content does not reset the QR code and the history.
                                        boolean unchanged = Objects.equals(previousJson, parsed.toJson());
                                        ReferralSummary applied;
                                        if (result != null && !((String) result.second).equals("applied")) {
                                            // A code change whose status is not "applied" leaves
                                            // the controller with no summary.
                                            applied = null;
                                        } else {
                                            applied = parsed;
                                        }
                                        referralController.summary = applied;
                                        referralController.loading = applied != null;
                                        // A changed summary, or any code change, starts a new
                                        // epoch and drops the QR code and all history paging, so
                                        // these are fetched again for the new code.
                                        if (!unchanged || result != null) {
                                            referralController.epoch += 1L;
                                            referralController.qrCode = null;
                                            referralController.state = history;
                                            referralController.nextCursor = null;
                                            referralController.pendingSummary = false;
                                        }
                                        if (applied != null) {
                                            try {
                                                ZalmeRiaStore storage = referralController.storage;
                                                if (storage != null) {
                                                    // Only an applied summary is cached. A cache write
                                                    // failure is recorded and does not turn the request
                                                    // into a failure.
                                                    storage.saveSummary(parsed.toJson());
                                                }
                                            } catch (Throwable th) {
                                                ResultUtils.recordFailure(th);
                                            }
                                        }
                                        // The message shown is the triple's third value, or else
                                        // its status unless that is "applied". A plain summary
                                        // fetch therefore clears any earlier error.
                                        String message = result != null ? (String) result.third : null;
                                        if (message == null && result != null) {
                                            message = (String) result.second;
                                            if (message.equals("applied")) {
                                                message = null;
                                            }
                                        }
                                        referralController.error = message;
                                        if (result != null) {
                                            try {
                                                // A finished code change clears the pending record.
                                                // If that fails, the controller is flagged
                                                // storageFailed and shows storage_error.
                                                referralController.pendingStore.setPending(null);
                                                referralController.cachedParams = null;
                                            } catch (Exception e) {
                                                referralController.storageFailed = true;
                                                referralController.error = "storage_error";
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                // Parsing and validation errors that are not ReferralExceptions
                                // are reported as invalid_response.
                                ReferralException cause = e instanceof ReferralException ? (ReferralException) e : null;
                                referralController.onRequestFailed(pendingRequest,
                                        cause == null ? new ReferralException("invalid_response", 0, 6) : cause);
                            }
                        }
                        if (referralController.isSummaryReady() && ArrayUtils.setOf(new String[]{"summary", "update_code", "cancel_code"}).contains(str)) {
                            // Once a summary-type result leaves the summary ready, the old hash
                            // copy is zeroed and a fresh copy of the current hash is stored.
                            wipePasswordHash();
                            byte[] bArr = this.passwordHash;
                            if (bArr != null) {
                                bArr = Arrays.copyOf(bArr, bArr.length);
                            }
                            this.passwordHashCopy = bArr;
                        }
                        // Whatever set this error, the secrets, the hash copy and the QR bitmap
                        // are wiped and any progress dialog is closed before the re-render.
                        if (Objects.equals(referralController.error, "reauthentication_required")) {
                            this.reauthRequired = true;
                            wipeSecrets();
                            wipePasswordHash();
                            recycleQrBitmap();
                            Dialog dialog = this.progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        render();
                        // The saved confirmation appears only for a code change applied through
                        // the store callback that left no failure and no error.
                        if (saved && failure == null && referralController.error == null) {
                            Context unwrap;
                            // Walks the ContextWrapper chain until it reaches an Activity or runs
                            // out of wrappers. The confirmation is shown only when an Activity is
                            // found.
                            for (unwrap = getContext(); unwrap instanceof ContextWrapper && !(unwrap instanceof Activity);
                                    unwrap = ((ContextWrapper) unwrap).getBaseContext()) {
                            }
                            if (unwrap instanceof Activity) {
                                Activity activity = (Activity) unwrap;
                                String string3 = getContext().getString(R.string.native_invite_saved);
                                AuthUtils.show(AuthUtils.instance, activity, string3, null, 16);
                            }
                        }
                        // After a summary-type result with the summary ready, a follow-up action
                        // is started through runAction. That can send another request and come
                        // back here.
                        if (ArrayUtils.setOf(new String[]{"summary", "update_code", "cancel_code"}).contains(str) && referralController.isSummaryReady()) {
                            runAction(new InviteDialogTask(this, 12));
                        }
                        // A code change that got a response, cleared its pending record and still
                        // has no ready summary starts a different follow-up action.
                        if (ArrayUtils.setOf(new String[]{"update_code", "cancel_code"}).contains(str) && referralException == null && inviteResponse != null && referralController.cachedParams == null && !referralController.isSummaryReady()) {
                            runAction(new InviteDialogTask(this, 13));
                        }
                        if (str.equals("qr") && referralController.qrCode != null) {
                            render();
                        }
                        // A QR request that ended with the code_conflict error starts its own
                        // follow-up action.
                        if (str.equals("qr") && Objects.equals(referralController.error, "code_conflict")) {
                            runAction(new InviteDialogTask(this, 14));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one white row: an optional tinted icon, a title, an optional grey subtitle, and an
     * optional chevron. The row is clickable and focusable, and gets onClick, only when enabled.
     */
    public final LinearLayout buildRow(String title, String subtitle, Integer iconRes, boolean enabled, boolean chevron, ActionBlock onClick) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(dp(54));
        linearLayout.setPadding(dp(16), dp(12), dp(16), dp(12));
        linearLayout.setBackgroundColor(-1);
        if (iconRes != null) {
            ImageView imageView = new ImageView(linearLayout.getContext());
            imageView.setImageResource(iconRes.intValue());
            // Icons are blue when the row is enabled. The QR icon stays blue even when disabled;
            // other disabled icons turn grey.
            imageView.setColorFilter((enabled || iconRes.intValue() == R.drawable.ic_invite_qr) ? WidgetFactoryKt.getPrimaryBlue() : -7829368);
            imageView.setTag("invite.icon");
            LinearLayout.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(dp(22), dp(22));
            marginLayoutParams.setMarginEnd(dp(16));
            linearLayout.addView(imageView, marginLayoutParams);
        }
        LinearLayout linearLayout2 = new LinearLayout(linearLayout.getContext());
        linearLayout2.setOrientation(1);
        TextView textViewMakeText = new TextView(linearLayout.getContext());
        textViewMakeText.setText(title);
        textViewMakeText.setTextSize(ROW_TITLE_SIZE);
        textViewMakeText.setTextColor(-16777216);
        textViewMakeText.setTag("invite.title");
        linearLayout2.addView(textViewMakeText);
        // An empty subtitle adds no view, so the row keeps a single line.
        if (subtitle != null && subtitle.length() != 0) {
            TextView textViewAddView = new TextView(linearLayout.getContext());
            textViewAddView.setText(subtitle);
            textViewAddView.setTextSize(ROW_SUBTEXT_SIZE);
            textViewAddView.setTextColor(-7829368);
            textViewAddView.setPadding(0, dp(3), 0, 0);
            textViewAddView.setTextDirection(5);
            linearLayout2.addView(textViewAddView);
        }
        // Width 0 with weight 1 lets the text column take all space left between the icon and the
        // chevron.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (chevron) {
            ImageView imageView2 = new ImageView(linearLayout.getContext());
            imageView2.setImageResource(R.drawable.ic_settings_chevron);
            imageView2.setColorFilter(-3355444);
            // The chevron is decorative and is hidden from accessibility services.
            imageView2.setImportantForAccessibility(2);
            LinearLayout.MarginLayoutParams marginLayoutParams2 = new LinearLayout.LayoutParams(dp(16), dp(22));
            marginLayoutParams2.setMarginStart(dp(12));
            linearLayout.addView(imageView2, marginLayoutParams2);
        }
        linearLayout.setClickable(enabled);
        linearLayout.setFocusable(enabled);
        if (enabled) {
            linearLayout.setOnClickListener(new ActionClickListener(4, onClick));
        }
        return linearLayout;
    }

    /**
     * Rebuilds the whole screen from controller state. Sections are added in this order: rewards,
     * status messages, change code, sharing actions, history. At the end it posts the scroll
     * position saved before clearing.
     */
    public final void render() {
        int drawable = android.R.drawable.ic_popup_sync;
        int scrollY = getScrollY();
        this.container.removeAllViews();
        // The previous QR bitmap is freed because its ImageView was just removed. A new one is
        // decoded below if a QR code exists.
        recycleQrBitmap();
        this.container.setBackgroundColor(Color.rgb(242, 242, 247));
        // For an account that no longer matches, only a single notice is shown. None of the
        // controller's data is drawn.
        if (!isCurrentUser()) {
            boolean zIsCurrentUser = isCurrentUser();
            Context context = getContext();
            String string = context.getString(zIsCurrentUser ? R.string.native_invite_unavailable : R.string.native_invite_reauthenticate);
            this.container.addView(makeText(string, ERROR_TEXT_SIZE));
            return;
        }
        ArrayList arrayList = new ArrayList();
        ReferralController referralController = this.inviteState;
        String error = referralController.error;
        Map map = referralController.inFlight;
        if (error != null) {
            arrayList.add(makeText(errorMessage(error), ERROR_TEXT_SIZE));
        }
        if (referralController.cachedParams != null) {
            String string2 = getContext().getString(R.string.native_invite_pending);
            arrayList.add(makeText(string2, ERROR_TEXT_SIZE));
        }
        if (referralController.isRateLimited()) {
            String string3 = getContext().getString(R.string.native_invite_rate_limited);
            arrayList.add(makeText(string3, ERROR_TEXT_SIZE));
        }
        // The refresh row appears when there is no summary, an error or a pending code change, and
        // only while nothing is in flight. It is disabled while rate limited.
        if ((!referralController.hasSummary() || referralController.error != null || referralController.cachedParams != null) && map.isEmpty()) {
            String string4 = getContext().getString(R.string.native_invite_refresh);
            arrayList.add(buildRow$default(this, string4, null, Integer.valueOf(drawable), !referralController.isRateLimited(), new InviteDialogTask(this, 15), 18));
        }
        if (this.secretChars == null && map.isEmpty()) {
            String string5 = getContext().getString(R.string.native_invite_login_required);
            arrayList.add(makeText(string5, ERROR_TEXT_SIZE));
        }
        ReferralSummary referralSummary = referralController.hasSummary() ? referralController.summary : null;
        ArrayList arrayList2 = new ArrayList();
        if (referralSummary != null) {
            // One row per reward tier, shown without a click action. The plan name maps to a
            // localized label, and unknown plans use a generic one.
            for (RewardItem planOption : (ArrayList<RewardItem>) referralSummary.rewards) {
                Context context3 = getContext();
                String str = planOption.plan;
                int inviteeReward = planOption.referredDays;
                int inviterReward = planOption.referrerDays;
                int planRes;
                switch (str) {
                    case "annual":
                        planRes = R.string.native_invite_plan_annual;
                        break;
                    case "quarterly":
                        planRes = R.string.native_invite_plan_quarterly;
                        break;
                    case "semiannual":
                        planRes = R.string.native_invite_plan_semiannual;
                        break;
                    case "monthly":
                        planRes = R.string.native_invite_plan_monthly;
                        break;
                    default:
                        planRes = R.string.native_invite_plan_other;
                        break;
                }
                String string6 = context3.getString(planRes);
                Context context4 = getContext();
                String reward;
                // Equal days use the single-number string: 30 and 30 gives both(30). Unequal days
                // pass the referrer's days first: referrer 30 and referred 14 gives split(30, 14).
                if (inviterReward == inviteeReward) {
                    reward = context4.getString(R.string.native_invite_reward_both, Integer.valueOf(inviterReward));
                } else {
                    reward = context4.getString(R.string.native_invite_reward_split, Integer.valueOf(inviterReward), Integer.valueOf(inviteeReward));
                }
                arrayList2.add(buildRow$default(this, string6, reward, Integer.valueOf(R.drawable.ic_invite_gift), false, null, 56));
            }
        }
        String description;
        if (referralSummary != null) {
            // The summary's own terms text replaces the default description once a summary exists.
            description = referralSummary.termsText;
        } else {
            description = getContext().getString(R.string.native_invite_description_invite);
        }
        arrayList2.add(buildRow$default(this, description, null, null, false, null, 62));
        addSection(arrayList2, Integer.valueOf(R.string.native_invite_rewards));
        if (!arrayList.isEmpty()) {
            addSection(arrayList, null);
        }
        // The change-code row appears only if the summary allows a change and none has been made
        // yet.
        if (referralSummary != null && referralSummary.canChangeCode && !referralSummary.codeChanged) {
            String string7 = getContext().getString(R.string.native_invite_change);
            addSection(com.bumptech.glide.c_2.z(buildRow$default(this, string7, null, Integer.valueOf(R.drawable.ic_edit_black_24dp), referralController.getNeedsRefresh() && this.canInteract, new InviteDialogTask(this, 17), 2)), null);
        }
        ArrayList arrayListF0 = ListUtils.arrayListOf(new View[]{makeActionRow(R.string.native_invite_copy_code, new LambdaFunction(25), R.drawable.ic_copy_white), makeActionRow(R.string.native_invite_copy_link, new LambdaFunction(26), R.drawable.ic_invite_link), makeActionRow(R.string.native_invite_copy_message, new LambdaFunction(23), R.drawable.ic_invite_message)});
        String string8 = getContext().getString(R.string.native_invite_qr);
        String strErrorMessage = referralController.qrError;
        if (strErrorMessage != null) {
            strErrorMessage = errorMessage(strErrorMessage);
        }
        Integer numValueOf = Integer.valueOf(R.drawable.ic_invite_qr);
        // The QR row's subtitle is the localized QR error, if any. The row is enabled only when
        // the summary is ready and interaction is allowed.
        arrayListF0.add(buildRow(string8, strErrorMessage, numValueOf, referralController.isSummaryReady() && this.canInteract, true, new InviteDialogTask(this, 0)));
        QrImage qrCodeImage = referralController.qrCode;
        if (qrCodeImage != null) {
            try {
                byte[] bArrPng = qrCodeImage.toPng(new LambdaFunction(24));
                // The QR code is rendered to PNG and decoded. Any failure in either step is
                // ignored and the row stays without an image.
                Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bArrPng, 0, bArrPng.length);
                this.qrBitmap = bitmapDecodeByteArray;
                if (bitmapDecodeByteArray != null) {
                    Context context6 = getContext();
                    ImageView imageView = new ImageView(context6);
                    imageView.setImageBitmap(bitmapDecodeByteArray);
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(dp(24), dp(12), dp(24), dp(12));
                    imageView.setContentDescription(imageView.getContext().getString(R.string.native_invite_qr));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, dp(260)));
                    arrayListF0.add(imageView);
                }
            } catch (Exception unused) {
            }
        }
        // With a code change pending, rows to resolve or cancel it are offered, both gated on
        // whether the code can change.
        if (referralController.cachedParams != null) {
            String string9 = getContext().getString(R.string.native_invite_resolve);
            arrayListF0.add(buildRow$default(this, string9, null, Integer.valueOf(drawable), referralController.getCanChangeCode() && this.canInteract, new InviteDialogTask(this, 1), 18));
            String string10 = getContext().getString(R.string.native_invite_cancel_pending);
            arrayListF0.add(buildRow$default(this, string10, null, Integer.valueOf(android.R.drawable.ic_menu_close_clear_cancel), referralController.getCanChangeCode() && this.canInteract, new InviteDialogTask(this, 2), 18));
        }
        addSection(arrayListF0, null);
        ArrayList arrayList4 = new ArrayList();
        String historyError = referralController.historyError;
        if (historyError != null) {
            arrayList4.add(buildRow$default(this, errorMessage(historyError), null, null, false, null, 62));
            String string11 = getContext().getString(R.string.native_invite_history_retry);
            arrayList4.add(buildRow$default(this, string11, null, Integer.valueOf(drawable), map.isEmpty(), new InviteDialogTask(this, 3), 18));
        }
        // The loading row shows while history is in flight, or while a summary is in flight before
        // any history page has arrived.
        if (map.containsKey("history") || (map.containsKey("summary") && !referralController.pendingSummary)) {
            Context context7 = getContext();
            LinearLayout linearLayout = new LinearLayout(context7);
            linearLayout.setOrientation(0);
            linearLayout.setGravity(16);
            String string12 = linearLayout.getContext().getString(R.string.native_invite_loading);
            linearLayout.addView(makeText(string12, ERROR_TEXT_SIZE));
            Context context9 = linearLayout.getContext();
            QrDotsLoadingView loadingView = new QrDotsLoadingView(context9, null);
            loadingView.setIndeterminate(true);
            loadingView.setImportantForAccessibility(2);
            LinearLayout.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(dp(20), dp(20));
            marginLayoutParams.setMarginStart(dp(8));
            linearLayout.addView(loadingView, marginLayoutParams);
            arrayList4.add(linearLayout);
        }
        // The empty-history notice needs an empty list, no history error, a page already received,
        // and no history request in flight.
        if (((List) referralController.state).isEmpty() && referralController.historyError == null && referralController.pendingSummary && !map.containsKey("history")) {
            String string13 = getContext().getString(R.string.native_invite_history_empty);
            arrayList4.add(buildRow$default(this, string13, null, null, false, null, 62));
        }
        for (Iterator it = ((Iterable) referralController.state).iterator(); it.hasNext();) {
            InviteInfo inviteInfo = (InviteInfo) it.next();
            String str2 = inviteInfo.label;
            int statusRes;
            // Unknown status labels map to a generic status string.
            switch (str2) {
                case "rejected":
                    statusRes = R.string.native_invite_status_rejected;
                    break;
                case "fraud_blocked":
                    statusRes = R.string.native_invite_status_blocked;
                    break;
                case "none":
                    statusRes = R.string.native_invite_status_none;
                    break;
                case "granted":
                    statusRes = R.string.native_invite_status_granted;
                    break;
                case "revoked":
                    statusRes = R.string.native_invite_status_revoked;
                    break;
                case "pending_review":
                    statusRes = R.string.native_invite_status_pending;
                    break;
                default:
                    statusRes = R.string.native_invite_status_unknown;
                    break;
            }
            String str3 = inviteInfo.detail;
            String[] parts = new String[3];
            parts[0] = inviteInfo.url;
            parts[1] = getContext().getString(statusRes);
            parts[2] = getContext().getString(R.string.native_invite_days, Integer.valueOf(inviteInfo.kind));
            // The subtitle joins url, localized status and the day count from kind with " · ".
            String strJoinToString = CollectionUtils.joinToString(ListUtils.asList(parts), " · ", null, null, null, 62);
            arrayList4.add(buildRow$default(this, str3, strJoinToString, null, false, null, 60));
        }
        // A next cursor means more history exists. The load-more row is enabled only when nothing
        // is in flight.
        if (referralController.nextCursor != null) {
            String string14 = getContext().getString(R.string.native_invite_history_more);
            arrayList4.add(buildRow$default(this, string14, null, Integer.valueOf(android.R.drawable.arrow_down_float), map.isEmpty(), new InviteDialogTask(this, 16), 18));
        }
        if (!arrayList4.isEmpty()) {
            addSection(arrayList4, Integer.valueOf(R.string.native_invite_history));
        }
        // The task is given the scroll offset read before the views were removed.
        post(new UiTaskRunnable(this, scrollY, 5));
    }

    /**
     * Appends an optional grey header and then a rounded, clipped white card holding the rows,
     * with 1dp dividers between them and none above the first row.
     */
    public final void addSection(List rows, Integer titleRes) {
        ViewGroup linearLayout = this.container;
        if (titleRes != null) {
            String string = getContext().getString(titleRes.intValue());
            TextView textViewMakeText = makeText(string, SECTION_HEADER_SIZE);
            textViewMakeText.setTextColor(-7829368);
            textViewMakeText.setPadding(dp(20), dp(24), dp(20), dp(8));
            linearLayout.addView(textViewMakeText);
        }
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setOrientation(1);
        linearLayout2.setBackground(WidgetFactoryKt.roundedBackground(-1, dp(12)));
        linearLayout2.setClipToOutline(true);
        int i = 0;
        for (Object obj : rows) {
            int i2 = i + 1;
            // The index goes negative only after int overflow, which this guard reports.
            if (i < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            View view = (View) obj;
            if (i > 0) {
                View view2 = new View(getContext());
                view2.setBackgroundColor(Color.rgb(225, 225, 230));
                LinearLayout.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-1, dp(1));
                marginLayoutParams.setMarginStart(dp(62));
                marginLayoutParams.setMarginEnd(dp(16));
                linearLayout2.addView(view2, marginLayoutParams);
            }
            linearLayout2.addView(view);
            i = i2;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = dp(20);
        linearLayout.addView(linearLayout2, layoutParams);
    }

    /**
     * Builds a copy row whose subtitle is the text that callback extracts from the summary,
     * wrapped for bidirectional display. It is enabled only when a summary exists, no code request
     * is pending and interaction is allowed.
     */
    public final LinearLayout makeActionRow(int labelRes, kotlin.jvm.functions.Function1 callback, int iconRes) {
        ReferralController referralController = this.inviteState;
        ReferralSummary referralSummary = referralController.summary;
        String strInvoke;
        String strE;
        // With no summary, or a null extracted text, the row has no subtitle.
        if (referralSummary != null && (strInvoke = (String) callback.invoke(referralSummary)) != null) {
            strE = BidiFormatter.getInstance().unicodeWrap(strInvoke);
        } else {
            strE = null;
        }
        String string = getContext().getString(labelRes);
        LinearLayout linearLayoutMakeRow = buildRow$default(this, string, strE, Integer.valueOf(iconRes), referralController.hasSummary() && !referralController.hasPendingCodeRequest() && this.canInteract, null, 48);
        // The copy listener is set after buildRow whatever the enabled flag is, and it receives
        // the callback, the row and the label.
        linearLayoutMakeRow.setOnClickListener(new InviteCopyClickListener(this, callback, linearLayoutMakeRow, labelRes));
        return linearLayoutMakeRow;
    }

    public final TextView makeText(String text, float sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(-12303292);
        textView.setPadding(0, dp(8), 0, dp(8));
        textView.setTextDirection(5);
        return textView;
    }

    /**
     * Maps a server or client error code to a localized message. Several codes share a message,
     * and unknown codes get the generic error string.
     */
    public final String errorMessage(String code) {
        int i;
        Context context = getContext();
        switch (code) {
            case "rate_limited":
                i = R.string.native_invite_rate_limited;
                break;
            case "membership_pending":
                i = R.string.native_invite_membership_pending;
                break;
            case "code_in_use":
                i = R.string.native_invite_conflict;
                break;
            case "unavailable":
                i = R.string.native_invite_unavailable;
                break;
            case "rejected":
                i = R.string.native_invite_rejected;
                break;
            case "invite_disabled":
                i = R.string.native_invite_unavailable;
                break;
            case "member_cannot_invite":
                i = R.string.native_invite_child_forbidden;
                break;
            case "code_change_used":
                i = R.string.native_invite_change_used;
                break;
            case "code_conflict":
                i = R.string.native_invite_conflict;
                break;
            case "invalid_credentials":
                i = R.string.native_invite_login_required;
                break;
            case "cancelled":
                i = R.string.native_invite_cancelled;
                break;
            case "invalid_code":
                i = R.string.native_invite_invalid_code;
                break;
            case "same_code":
                i = R.string.native_invite_same_code;
                break;
            case "identity_changed":
                i = R.string.native_invite_login_required;
                break;
            case "reauthentication_required":
                i = R.string.native_invite_login_required;
                break;
            case "storage_error":
                i = R.string.native_invite_storage_error;
                break;
            default:
                i = R.string.native_invite_error;
                break;
        }
        String string = context.getString(i);
        return string;
    }

    /**
     * Runs on a pool thread. It sends one request with its secret, zeroes the secret on every
     * path, and posts the response or failure back to the main thread for handleResult.
     */
    public static void fetchInvite(NetworkGuard networkGuard, PendingRequest pendingRequest, NativeInviteView nativeInviteView, char[] secret) {
        Ref response = new Ref();
        Ref failure = new Ref();
        try {
            try {
                networkGuard.check();
                // Code changes run the actions block on this thread before sending. The guard is
                // consulted before and after that step.
                if (ArrayUtils.setOf(new String[]{"update_code", "cancel_code"}).contains(pendingRequest.action)) {
                    nativeInviteView.actions.run();
                }
                networkGuard.check();
                ReferralApi client = nativeInviteView.getClient();
                Map map = pendingRequest.params;
                String str = nativeInviteView.userName;
                boolean z = nativeInviteView.noLogin;
                p_2 inviteResponseSend;
                try {
                    inviteResponseSend = client.send(map, str, secret, networkGuard, z);
                } finally {
                    // The secret is zeroed as soon as send returns or throws, and again in the
                    // outer finally for failures that happen before send.
                    ArrayUtils.wipeChars(secret);
                }
                response.element = inviteResponseSend;
            } catch (Exception e) {
                ReferralException referralException = e instanceof ReferralException ? (ReferralException) e : null;
                // Any exception that is not a ReferralException, including from the actions block,
                // becomes network_error.
                failure.element = referralException == null ? new ReferralException("network_error", 0, 6) : referralException;
            }
        } finally {
            ArrayUtils.wipeChars(secret);
        }
        // Results go through mainHandler, so reset's removeCallbacksAndMessages can drop them
        // before they are delivered.
        nativeInviteView.mainHandler.post(() -> {
            // A cancelled request is no longer tracked; its result still reaches handleResult, which drops it when stale.
            nativeInviteView.pendingTasks.remove(networkGuard);
            nativeInviteView.pendingPins.remove(networkGuard);
            nativeInviteView.handleResult(pendingRequest, (p_2) response.element, (ReferralException) failure.element);
        });
    }

    /**
     * Zeroes and clears only the hash copy. passwordHash itself is left to wipeSecrets.
     */
    public final void wipePasswordHash() {
        byte[] bArr = this.passwordHashCopy;
        if (bArr != null) {
            ArrayUtils.wipeBytes(bArr);
        }
        this.passwordHashCopy = null;
    }

    /**
     * Returns the screen to a signed-out, idle state. The order matters: requests are cancelled
     * and secrets wiped before queued main-thread callbacks are removed, so no posted result
     * reaches handleResult afterwards.
     */
    public final void reset(boolean reauth) {
        this.inviteState.invalidate(reauth);
        this.ready = false;
        cancelTasks();
        wipeSecrets();
        // Only messages posted through mainHandler are removed, which includes results queued by
        // fetchInvite.
        this.mainHandler.removeCallbacksAndMessages(null);
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.progressDialog = null;
        recycleQrBitmap();
        render();
    }

    /**
     * Applies a bit mask for omitted arguments. Bit 2 nulls the subtitle, 4 the icon, 8 forces
     * enabled off, 32 swaps in a default click action, and a set bit 16 turns the chevron off. For
     * example, mask 18 keeps icon, enabled and onClick with no subtitle and no chevron, while mask
     * 2 alone keeps the chevron.
     */
    public static LinearLayout buildRow$default(NativeInviteView nativeInviteView, String str, String str2, Integer num, boolean z, ActionBlock actionBlock, int i) {
        return nativeInviteView.buildRow(str, (i & 2) != 0 ? null : str2, (i & 4) != 0 ? null : num, (i & 8) != 0 ? false : z,
                (i & 0x10) == 0, (i & 0x20) != 0 ? new ArgFactory(12) : actionBlock);
    }

    /**
     * Converts dp to pixels and truncates. At density 2.75, dp(20) is 55 and dp(1) is 2.
     */
    public final int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Aborts every tracked request: each guard is flagged offline, any connection it holds is
     * taken and disconnected, and every secret array still held by a worker is zeroed.
     */
    public final void cancelTasks() {
        ArrayList arrayList = this.pendingTasks;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            NetworkGuard networkGuard = (NetworkGuard) it.next();
            networkGuard.offline.set(true);
            // getAndSet(null) takes the connection only once, so a connection is not disconnected
            // twice.
            HttpURLConnection andSet = (HttpsURLConnection) networkGuard.lastError.getAndSet(null);
            if (andSet != null) {
                andSet.disconnect();
            }
        }
        arrayList.clear();
        LinkedHashMap linkedHashMap = this.pendingPins;
        Iterator it2 = linkedHashMap.values().iterator();
        while (it2.hasNext()) {
            ArrayUtils.wipeChars((char[]) it2.next());
        }
        linkedHashMap.clear();
    }

    /**
     * Zeroes and clears the stored password characters and the password hash. Later requests then
     * send an empty secret and skip the hash check.
     */
    public final void wipeSecrets() {
        char[] cArr = this.secretChars;
        if (cArr != null) {
            ArrayUtils.wipeChars(cArr);
        }
        this.secretChars = null;
        byte[] bArr = this.passwordHash;
        if (bArr != null) {
            ArrayUtils.wipeBytes(bArr);
        }
        this.passwordHash = null;
    }

    /**
     * SHA-256 of the saved password preference encoded as UTF-8. A missing preference is hashed
     * the same way as an empty one.
     */
    public final byte[] passwordDigest() {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            boolean initialized = AppSettings.enabled;
            Context context = getContext();
            String pref = AppSettings.getPrefString(context, "password");
            if (pref == null) {
                pref = "";
            }
            byte[] bytes = pref.getBytes(Charsets.UTF_8);
            byte[] bArrDigest = messageDigest.digest(bytes);
            return bArrDigest;
        } catch (Throwable thrown) {
            // Any failure, including a missing algorithm, is rethrown unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees the last decoded QR bitmap and drops the reference, so calling it twice is harmless.
     */
    public final void recycleQrBitmap() {
        Bitmap bitmap = this.qrBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.qrBitmap = null;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
