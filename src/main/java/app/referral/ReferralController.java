/*
 * Keeps the referral screen's state and issues at most one RequestTicket per action, each stamped
 * with the current generation and epoch so isCurrent can spot late responses. Bumping generation
 * and clearing requests, as reset, clearSummaryState, startCodeChange and auth failures do, makes
 * every outstanding ticket stale. enqueue refuses work when the clock check fails, while
 * rate-limited, during a code change or without a summary. onFailure routes errors into per-area
 * fields and extends the rate limit.
 */
package app.referral;

import misc.Helpers;

import json.JsonMap;

import validation.Validators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import account.sharing.ZalmeRiaStore;

import app.account.SettingsValueSupplier;

import app.home.LoginState;

import tuples.Pair;

import intrinsics.Checks;

import collections.EmptyList;
import collections.EmptyMap;
import collections.Maps;
import collections.Strings;

import qr.QrImage;

import functions.Action;

public final class ReferralController {
    public final ReferralQuery clientParams;
    public Object state;
    public QrImage qrState;
    public final LoginState clock;
    public long epoch;
    public final PendingStore pendingStore;
    public long generation;
    public boolean active;
    public boolean loading;
    public boolean storageFailed;
    public ReferralSummary summary;
    public boolean dirty;
    public String lastError;
    /**
     * Holds in-flight tickets keyed by action, so each action has at most one.
     */
    public final LinkedHashMap requests;
    public String historyError;
    public String historyCursor;
    public String qrError;
    /**
     * The time on the timer's scale before which enqueue refuses requests; onFailure sets it to
     * the timer value plus 1000 per second of delay, so the timer reads milliseconds.
     */
    public long rateLimitUntil;
    /**
     * A pending code change restored from PendingStore; when it is present the screen is in change
     * mode rather than prefetch mode.
     */
    public SignedQuery storedInvite;
    public boolean paused;
    public ZalmeRiaStore store;
    public final Action timer;
    public final String vpsId;

    public ReferralController(String vpsId, ReferralQuery clientParams, PendingStore pendingStore, LoginState clock) {
        SettingsValueSupplier settingsValueSupplier = new SettingsValueSupplier(3);
        this.vpsId = vpsId;
        this.clientParams = clientParams;
        this.pendingStore = pendingStore;
        this.clock = clock;
        this.timer = settingsValueSupplier;
        this.state = EmptyList.INSTANCE;
        this.requests = new LinkedHashMap();
    }

    public static RequestTicket enqueue(ReferralController controller, String action, Map extraParams, Map params, int defaults) {
        // Bit 2 of defaults discards extraParams and bit 4 discards params, which are then rebuilt
        // from the client fields.
        if ((defaults & 2) != 0) {
            extraParams = EmptyMap.INSTANCE;
        }
        if ((defaults & 4) != 0) {
            params = null;
        }
        LinkedHashMap requests = controller.requests;
        // When the controller is inactive or the clock check fails, it clears all summary data and
        // reports reauthentication instead of queueing.
        if (!controller.active || !((Boolean) controller.clock.invoke()).booleanValue()) {
            controller.clearSummaryState(true);
            controller.lastError = "reauthentication_required";
            return null;
        }
        if (((Number) controller.timer.invoke()).longValue() < controller.rateLimitUntil) {
            controller.lastError = "rate_limited";
            return null;
        }
        // Checks run in a fixed order and each refusal returns null; only the first two record an
        // error.
        if (requests.containsKey(action)) {
            return null;
        }
        boolean hasPendingCodeChange = controller.hasPendingCodeChange();
        if (hasPendingCodeChange) {
            return null;
        }
        if (!action.equals("summary") && !controller.hasFreshSummary()) {
            return null;
        }
        // A summary request needs an otherwise empty queue, and it also clears the previous error.
        if (action.equals("summary")) {
            if (!requests.isEmpty()) {
                return null;
            }
            controller.loading = false;
            controller.lastError = null;
        }
        long generation = controller.generation;
        long epoch = controller.epoch;
        if (params == null) {
            Map baseParams = controller.clientParams.toQueryParams();
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("action", action);
            String vpsId = controller.vpsId;
            Validators.requireVpsId(vpsId);
            pairs[1] = new Pair("vpsid", vpsId);
            // Parameters are the validated client fields, then action and vpsid, then the extras;
            // for example, loadHistory(false) yields lang, app, source, ver, ser, action=history,
            // vpsid and limit=20.
            params = Maps.plus(Maps.plus(baseParams, Maps.mapOf(pairs)), extraParams);
        }
        RequestTicket requestTicket = new RequestTicket(action, generation, epoch, params);
        requests.put(action, requestTicket);
        return requestTicket;
    }

    public final boolean isCurrent(RequestTicket requestTicket) {
        // A ticket is current only if it is still the registered one for its action, compared by
        // identity, and no generation or epoch change has happened since it was issued.
        return this.active && ((Boolean) this.clock.invoke()).booleanValue() && requestTicket.generation == this.generation && requestTicket.epoch == this.epoch && this.requests.get(requestTicket.action) == requestTicket;
    }

    public final void reset() {
        // Incrementing generation first makes every ticket issued before the reset stale.
        this.generation++;
        this.active = true;
        this.loading = false;
        this.requests.clear();
        this.paused = false;
        this.lastError = null;
        this.historyError = null;
        this.qrError = null;
        try {
            // A non-null pending value, together with vpsId, yields storedInvite; a storage
            // exception sets storageFailed and storage_error instead of propagating.
            String pendingValue = this.pendingStore.getPending();
            SignedQuery signedQuery = null;
            if (pendingValue != null) {
                signedQuery = com.bumptech.glide.d_2.A(pendingValue, this.vpsId);
            }
            this.storedInvite = signedQuery;
            this.storageFailed = false;
        } catch (Exception unused) {
            this.storageFailed = true;
            this.lastError = "storage_error";
        }
        // The cached summary is restored only after storedInvite is known, because restoreSummary
        // skips when an invite is pending.
        restoreSummary();
        this.loading = false;
    }

    public final void onFailure(RequestTicket requestTicket, ReferralException referralException) {
        Object emptyState = EmptyList.INSTANCE;
        String action = requestTicket.action;
        long retryAfterSeconds = referralException.retryAfterSeconds;
        int httpStatus = referralException.httpStatus;
        String message = referralException.message;
        if (retryAfterSeconds > 0) {
            // The limit only ever moves later: at timer 10000 with a 5 s delay it becomes 15000,
            // unless it already lies beyond that.
            this.rateLimitUntil = Math.max(this.rateLimitUntil, ((Number) this.timer.invoke()).longValue() + (1000 * retryAfterSeconds));
        }
        // Authentication failures drop both the cached and the in-memory summary and bump
        // generation, so nothing in flight is applied.
        if (httpStatus == 401 || Checks.areEqual(message, "identity_changed")) {
            try {
                ZalmeRiaStore zalmeRiaStore = this.store;
                if (zalmeRiaStore != null) {
                    zalmeRiaStore.prefs.edit().remove("summary").commit();
                }
            } catch (Throwable th) {
                com.bumptech.glide.d_2.g(th);
            }
            this.summary = null;
            this.loading = false;
            this.qrState = null;
            this.state = emptyState;
            this.historyCursor = null;
            this.generation++;
            this.requests.clear();
            this.lastError = "reauthentication_required";
            return;
        }
        // A 403 on summary drops the summary data but, unlike the case above, still falls through
        // to record lastError.
        if (action.equals("summary") && httpStatus == 403) {
            try {
                ZalmeRiaStore zalmeRiaStore2 = this.store;
                if (zalmeRiaStore2 != null) {
                    zalmeRiaStore2.prefs.edit().remove("summary").commit();
                }
            } catch (Throwable th2) {
                com.bumptech.glide.d_2.g(th2);
            }
            this.summary = null;
            this.loading = false;
            this.qrState = null;
            this.state = emptyState;
            this.historyCursor = null;
            this.dirty = false;
        }
        // History and QR errors stay local to their areas; a QR code_conflict is also raised as
        // the main error.
        if (action.equals("history")) {
            this.historyError = message;
        } else if (action.equals("qr")) {
            this.qrState = null;
            this.qrError = message;
            if (Checks.areEqual(message, "code_conflict")) {
                this.loading = false;
                this.lastError = message;
            }
        } else {
            this.loading = false;
            this.lastError = message;
        }
    }

    public final boolean canPrefetch() {
        ReferralSummary referralSummary;
        // Prefetching applies when no invite is pending, storage is readable and the summary
        // allows changing the code.
        return hasFreshSummary() && !isRateLimited() && this.storedInvite == null && !this.storageFailed && (referralSummary = this.summary) != null && referralSummary.canChangeCode && !hasPendingCodeChange();
    }

    public final boolean canChangeCode() {
        // The counterpart of canPrefetch: a change needs the stored invite to be present.
        return hasFreshSummary() && !isRateLimited() && this.storedInvite != null && !this.storageFailed && !hasPendingCodeChange();
    }

    public final boolean isRateLimited() {
        return ((Number) this.timer.invoke()).longValue() < this.rateLimitUntil;
    }

    public final boolean hasSummary() {
        return this.active && ((Boolean) this.clock.invoke()).booleanValue() && this.summary != null;
    }

    public final boolean hasFreshSummary() {
        return this.active && this.loading && ((Boolean) this.clock.invoke()).booleanValue() && this.summary != null;
    }

    public final RequestTicket loadHistory(boolean nextPage) {
        Map cursorParams;
        boolean hasFreshSummary = hasFreshSummary();
        // A next page needs a cursor; without one, or without a fresh summary, nothing is queued.
        if (!hasFreshSummary || (nextPage && this.historyCursor == null)) {
            return null;
        }
        this.historyError = null;
        Map limitParams = Maps.singletonMap(new Pair("limit", "20"));
        if (nextPage) {
            String cursor = this.historyCursor;
            Checks.checkNotNull(cursor);
            cursorParams = Maps.singletonMap(new Pair("cursor", cursor));
        } else {
            cursorParams = EmptyMap.INSTANCE;
        }
        // Bit 4 makes enqueue build the full parameter set, with the limit and the optional cursor
        // as the extras.
        return enqueue(this, "history", Maps.plus(limitParams, cursorParams), null, 4);
    }

    public final void clearSummaryState(boolean clearData) {
        if (this.active && this.loading && this.storedInvite == null) {
            String lastError = this.lastError;
        }
        // Bumping generation and clearing requests invalidates outstanding tickets; the data
        // itself is kept unless clearData is true.
        this.generation++;
        this.active = false;
        this.loading = false;
        this.requests.clear();
        if (clearData) {
            this.summary = null;
            this.qrState = null;
            this.state = EmptyList.INSTANCE;
            this.historyCursor = null;
            this.dirty = false;
        }
    }

    public final boolean hasPendingCodeChange() {
        Set<String> keySet = this.requests.keySet();
        for (String key : keySet) {
            // An in-flight update_code or cancel_code blocks every other enqueue until the queue
            // is cleared.
            if (Strings.setOf(new String[]{"update_code", "cancel_code"}).contains(key)) {
                return true;
            }
        }
        return false;
    }

    public final RequestTicket startCodeChange(SignedQuery signedQuery, boolean cancel) {
        // A code change supersedes everything: generation is bumped and requests, QR and history
        // state are cleared before enqueueing.
        this.generation++;
        this.requests.clear();
        this.qrState = null;
        this.state = EmptyList.INSTANCE;
        this.historyCursor = null;
        String action = cancel ? "cancel_code" : "update_code";
        // Bit 2 drops the extras; the stored invite's own parameters are sent with action set to
        // the chosen one.
        RequestTicket enqueue = enqueue(this, action, null, Maps.plusEntry(signedQuery.params, new Pair("action", action)), 2);
        this.loading = false;
        return enqueue;
    }

    public final RequestTicket requestCodeChange(boolean cancel) {
        if (!canChangeCode()) {
            return null;
        }
        SignedQuery signedQuery = this.storedInvite;
        Checks.checkNotNull(signedQuery);
        // An invite stored under a different source is refused as identity_changed instead of
        // being sent.
        if (!Checks.areEqual(signedQuery.params.get("source"), this.clientParams.source)) {
            this.lastError = "identity_changed";
            return null;
        }
        SignedQuery signedQuery2 = this.storedInvite;
        Checks.checkNotNull(signedQuery2);
        return startCodeChange(signedQuery2, cancel);
    }

    public final void restoreSummary() {
        ReferralSummary referralSummary;
        // Only fills an empty summary, and never while an invite is pending or the clock check is
        // false.
        if (this.summary != null || this.storedInvite != null || !((Boolean) this.clock.invoke()).booleanValue()) {
            return;
        }
        try {
            ZalmeRiaStore zalmeRiaStore = this.store;
            if (zalmeRiaStore == null) {
                referralSummary = null;
            } else {
                JsonMap cachedSummary = zalmeRiaStore.loadSummary();
                referralSummary = cachedSummary == null ? null : Helpers.parseSummary(cachedSummary, this.vpsId);
            }
        } catch (Exception unused) {
            referralSummary = null;
        }
        this.summary = referralSummary;
    }
}
