/*
 * Tracks one client session: whether it is active and ready, the loaded account summary, the
 * history page and QR state, and the requests in flight. Every outgoing request is built by
 * createRequest, which applies the gating rules and stores a RequestRecord keyed by action. A
 * caller later passes that record to isCurrent before applying a response, or to handleError on
 * failure. Bumping generation in reload, clearSession, requestCode or the auth-failure path makes
 * all earlier records stale. The enabledGate is re-evaluated on every check rather than cached.
 */
package app.session;

import util.StreamUtils;

import zalmeria.ZalmeRiaStore;

import app.account.LazyProvider;
import app.ui.DeferredAction;

import payload.Payload;

import base.Failure;
import base.Pair;

import collections.ByteEncoder;
import collections.EmptyLists;
import collections.EmptyMaps;
import collections.MapUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import qr.QrState;

import functions.Action;

import checks.Intrinsics;

import errors.ErrorReporter;

import parsing.SummaryParser;

public final class SessionManager {
    public final String vpsId;
    public final ClientInfo requestConfig;
    public final PendingInviteStore storage;
    public final DeferredAction enabledGate;
    /**
     * Read as a Number; handleError sets nextAllowedTime to a reading plus retryAfterSeconds *
     * 1000, so readings and nextAllowedTime share one unit.
     */
    public final Action clock;

    /**
     * Each RequestRecord carries the value it was created under, and isCurrent rejects any record
     * whose value no longer matches.
     */
    public long generation;
    /**
     * Copied into each RequestRecord and compared by isCurrent alongside generation.
     */
    public long sequence;
    public boolean active;
    public boolean ready;
    public boolean restored;
    /**
     * Maps an action name to its RequestRecord, so at most one request per action is pending.
     */
    public final LinkedHashMap pendingRequests;
    public boolean busy;

    public ReferralSummary account;
    public QrState qrCode;
    public Object historyState;

    public String error;
    public String historyError;
    public String qrError;
    /**
     * Parsed from storage.getPending() on reload. Non-null enables canCancelCode and blocks
     * canRestoreRecord, loadAccount and the cache restore.
     */
    public QueryParams savedRecord;
    /**
     * Requests are refused while the clock reads below this; handleError only raises it, through
     * Math.max.
     */
    public long nextAllowedTime;
    public boolean storageFailed;

    public ZalmeRiaStore prefs;
    public String cursor;
    /**
     * Set once a cached history page has been applied, so later reloads keep the in-memory list
     * and cursor.
     */
    public boolean fromStorage;

    public SessionManager(String vpsId, ClientInfo requestConfig, PendingInviteStore storage, DeferredAction enabledGate) {
        LazyProvider clock = new LazyProvider(3);
        this.vpsId = vpsId;
        this.requestConfig = requestConfig;
        this.storage = storage;
        this.enabledGate = enabledGate;
        this.clock = clock;
        this.historyState = EmptyLists.EMPTY;
        this.pendingRequests = new LinkedHashMap<>();
    }

    // Flag bit 2 replaces the extra params with an empty map, bit 4 drops the override params.
    public static RequestRecord createRequest(SessionManager manager, String action, Map extraParams, Map overrideParams, int flags) {
        // fetchSummary passes 6 (both bits), fetchHistory passes 4 to keep its limit/cursor
        // extras, and requestCode passes 2 so that only its override map is used.
        if ((flags & 2) != 0) {
            extraParams = EmptyMaps.EMPTY;
        }
        if ((flags & 4) != 0) {
            overrideParams = null;
        }

        Map pendingRequests = manager.pendingRequests;
        boolean active = manager.active;
        DeferredAction enabledGate = manager.enabledGate;
        // An inactive session or a closed gate counts as lost authentication: the store and the
        // account data are wiped and error is set, not just the request refused.
        if (!active || !(Boolean) enabledGate.execute()) {
            manager.requireReauthentication();
            return null;
        }

        Action clock = manager.clock;
        // Unlike the later guards, rate limiting records an error: with clock 10_000 and
        // nextAllowedTime 15_000, error becomes "rate_limited" and no record is made.
        if (((Number) clock.get()).longValue() < manager.nextAllowedTime) {
            manager.error = "rate_limited";
            return null;
        }
        // A duplicate action, or any in-flight update_code or cancel_code, silently blocks every
        // new request.
        if (pendingRequests.containsKey(action) || manager.hasPendingCodeRequest()) return null;
        // summary is sent only when nothing at all is pending.
        if (action.equals("summary") && !pendingRequests.isEmpty()) return null;
        if (ByteEncoder.setOf(new String[]{"history", "qr"}).contains(action) && !manager.hasHistoryAccess()) return null;
        if (ByteEncoder.setOf(new String[]{"update_code", "cancel_code"}).contains(action) && !manager.isReady()) return null;

        // Starting a summary drops readiness and clears the last error until its response is
        // handled.
        if (action.equals("summary")) {
            manager.ready = false;
            manager.error = null;
        }

        long gen = manager.generation;
        long seq = manager.sequence;
        Map requestParams = overrideParams;
        // Without an override, the parameters are the config's query params merged with action and
        // vpsid, then with the extras. An override map is used as is, and the extras are ignored.
        if (requestParams == null) {
            Map base = manager.requestConfig.toQueryParams();
            Pair actionPair = new Pair("action", action);
            String vpsId = manager.vpsId;
            com.bumptech.glide.c_2.q(vpsId);
            requestParams = MapUtils.mergeMaps(MapUtils.mergeMaps(base, MapUtils.mapOf(new Pair[]{actionPair, new Pair("vpsid", vpsId)})), extraParams);
        }

        RequestRecord record = new RequestRecord(action, gen, seq, requestParams);
        // This entry is what isCurrent compares by identity and what the duplicate guard tests.
        pendingRequests.put(action, record);
        return record;
    }

    /**
     * A response applies only if the session is still active, the gate passes, neither counter has
     * moved since createRequest, and the map still holds this exact record object.
     */
    public final boolean isCurrent(RequestRecord currentRecord) {
        return active
                && (Boolean) enabledGate.execute()
                && currentRecord.createdAt == generation
                && currentRecord.expiresAt == sequence
                && pendingRequests.get(currentRecord.key) == currentRecord;
    }

    public final void reload(boolean invalidateRequests) {
        // Bumping generation and clearing the pending map first means responses to anything sent
        // earlier are discarded.
        generation++;
        active = true;
        ready = false;
        restored = false;
        pendingRequests.clear();
        busy = false;
        error = null;
        historyError = null;
        qrError = null;

        // A read or parse failure leaves savedRecord at its previous value and sets storageFailed,
        // which blocks the code-change predicates and the cache restore below.
        try {
            String pending = storage.getPending();
            savedRecord = pending == null
                    ? null
                    : StreamUtils.parseRecord(pending, vpsId);
            storageFailed = false;
        } catch (Exception exception) {
            storageFailed = true;
            error = "storage_error";
        }

        loadAccount();
        // The cached history page is consulted only when the caller asks for it, no code record is
        // pending, storage was readable and the gate passes.
        if (invalidateRequests && savedRecord == null && !storageFailed && (Boolean) enabledGate.execute()) {
            ReferralSummary currentAccount = account;
            ItemGroup cached = null;
            if (currentAccount != null) {
                Object result;
                try {
                    ZalmeRiaStore store = prefs;
                    if (store != null) {
                        Payload payload = store.readHistory(currentAccount.cacheKey);
                        result = payload != null ? ErrorReporter.parseHistoryPage(payload) : null;
                    } else {
                        result = null;
                    }
                } catch (Throwable throwable) {
                    result = ErrorReporter.failure(throwable);
                }
                // Any throwable becomes a Failure value, which is skipped here, so the session
                // starts without cached history.
                if (!(result instanceof Failure)) {
                    cached = (ItemGroup) result;
                }
            }

            if (cached != null) {
                // If a cached page was already applied, the current list and cursor are kept and
                // only the flags are set again.
                if (!fromStorage) {
                    historyState = cached.items;
                    cursor = cached.name;
                }

                fromStorage = true;
                restored = true;
            }
        }
    }

    public final void handleError(RequestRecord record, ReferralException exception) {
        String action = record.key;
        String code = exception.code;
        int status = exception.httpStatus;
        long retryAfter = exception.retryAfterSeconds;
        boolean identityChanged = Intrinsics.areEqual(code, "identity_changed");
        EmptyLists emptyList = EmptyLists.EMPTY;

        // A retry hint only pushes nextAllowedTime later: with clock 10_000 and retryAfter 5,
        // retryUntil is 15_000, but an existing 20_000 is kept.
        if (retryAfter > 0L) {
            long retryUntil = ((Number) clock.get()).longValue() + (retryAfter * 1000L);
            nextAllowedTime = Math.max(nextAllowedTime, retryUntil);
        }
        // Wipes the stored and in-memory account data and bumps generation, so other in-flight
        // responses are discarded. active stays true, and the early return skips the per-action
        // handling.
        if (status == 401 || identityChanged) {
            restored = false;
            try {
                ZalmeRiaStore store = prefs;
                if (store != null) {
                    store.clear();
                }
            } catch (Throwable throwable) {
                ErrorReporter.failure(throwable);
            }
            account = null;
            ready = false;
            qrCode = null;
            historyState = emptyList;
            cursor = null;
            fromStorage = false;
            generation++;
            pendingRequests.clear();
            error = "reauthentication_required";
            return;
        }

        // A 403 on summary wipes the account data without touching generation, then falls through
        // to the else branch, which clears ready and sets error.
        if (action.equals("summary") && status == 403) {
            restored = false;
            try {
                ZalmeRiaStore store = prefs;
                if (store != null) {
                    store.clear();
                }
            } catch (Throwable throwable) {
                ErrorReporter.failure(throwable);
            }
            account = null;
            ready = false;
            qrCode = null;
            historyState = emptyList;
            cursor = null;
            fromStorage = false;
        }
        // history and qr failures go to their own fields and leave the session ready; only a qr
        // code_conflict also drops readiness.
        if (action.equals("history")) {
            historyError = code;
        } else if (action.equals("qr")) {
            qrCode = null;
            qrError = code;
            if (Intrinsics.areEqual(code, "code_conflict")) {
                ready = false;
                error = code;
            }
        } else {
            ready = false;
            error = code;
        }
    }

    public final boolean canFetchSummary() {
        return canRestoreRecord() && ready;
    }

    public final boolean hasHistoryAccess() {
        // restored lets history and qr requests through after a cache restore, before a summary
        // has made the session ready.
        return hasAccount() && (ready || restored);
    }

    /**
     * Holds only when no code record is pending, storage was readable, no code request is in
     * flight, the session is not rate limited and the account allows code changes.
     */
    public final boolean canRestoreRecord() {
        return hasHistoryAccess()
                && !isRateLimited()
                && savedRecord == null
                && !storageFailed
                && account != null
                && account.canChangeCode
                && !hasPendingCodeRequest()
                ;
    }

    public final boolean canCancelCode() {
        return isReady()
                && !isRateLimited()
                && savedRecord != null
                && !storageFailed
                && !hasPendingCodeRequest()
                ;
    }

    public final boolean isRateLimited() {
        return ((Number) clock.get()).longValue() < nextAllowedTime;
    }

    public final boolean hasAccount() {
        return active && (Boolean) enabledGate.execute() && account != null;
    }

    public final boolean isReady() {
        return active && ready && (Boolean) enabledGate.execute() && account != null;
    }

    public final RequestRecord fetchHistory(boolean append) {
        // Appending without a cursor is refused, since there is no next page to ask for.
        if (!hasHistoryAccess() || (append && cursor == null)) {
            return null;
        }
        historyError = null;
        // With append and cursor "c1", the extras are limit=20 and cursor=c1, laid over the base
        // params.
        Map limitParams = MapUtils.singletonMap(new Pair("limit", "20"));
        Map cursorPair = EmptyMaps.EMPTY;
        if (append) {
            String cursorVal = cursor;
            Intrinsics.checkNotNull(cursorVal);
            cursorPair = MapUtils.singletonMap(new Pair("cursor", cursorVal));
        }
        return createRequest(this, "history", MapUtils.mergeMaps(limitParams, cursorPair), null, 4);
    }

    public final void requireReauthentication() {
        try {
            ZalmeRiaStore store = prefs;
            if (store != null) {
                store.clear();
            }
        } catch (Throwable throwable) {
            ErrorReporter.failure(throwable);
        }
        // clearSession(true) also sets active false, so every createRequest fails at its first
        // guard until reload runs.
        clearSession(true);
        error = "reauthentication_required";
    }

    public final void clearSession(boolean clearRefCode) {
        generation++;
        active = false;
        ready = false;
        restored = false;
        pendingRequests.clear();
        // With clearRefCode false, the account, QR and history stay in memory while the session is
        // deactivated.
        if (clearRefCode) {
            account = null;
            qrCode = null;
            historyState = EmptyLists.EMPTY;
            cursor = null;
            fromStorage = false;
        }
    }

    public final boolean hasPendingCodeRequest() {
        Set keys = pendingRequests.keySet();
        if (keys != null && keys.isEmpty()) {
            return false;
        }
        Iterator key = keys.iterator();

        while (key.hasNext()) {
            String action = (String) key.next();
            if (ByteEncoder.setOf(new String[]{"update_code", "cancel_code"}).contains(action)) {
                return true;
            }
        }
        return false;
    }

    public final RequestRecord requestCode(QueryParams record, boolean cancel) {
        try {
            ZalmeRiaStore store = prefs;
            if (store != null) {
                store.preferences.edit().remove("history").apply();
            }
        } catch (Throwable throwable) {
            ErrorReporter.failure(throwable);
        }
        // Pending requests are cleared before createRequest, so the pending-request guards cannot
        // block the code request. If a guard still fails, the reset has already happened.
        restored = false;
        generation++;
        pendingRequests.clear();
        qrCode = null;
        historyState = EmptyLists.EMPTY;
        cursor = null;
        fromStorage = false;
        String code = cancel ? "cancel_code" : "update_code";
        RequestRecord request = createRequest(this, code, null,
                MapUtils.plusEntry(record.params, new Pair("action", code)), 2);
        // ready is cleared only after createRequest, because update_code and cancel_code require
        // isReady at that point.
        ready = false;
        return request;
    }

    public final RequestRecord requestCodeForRecord(boolean cancel) {
        if (!canCancelCode()) {
            return null;
        }
        Intrinsics.checkNotNull(savedRecord);
        // A saved record whose source differs from the current config's is refused with
        // identity_changed instead of being sent.
        if (!Intrinsics.areEqual(savedRecord.params.get("source"), requestConfig.source)) {
            error = "identity_changed";
            return null;
        }
        Intrinsics.checkNotNull(savedRecord);
        return requestCode(savedRecord, cancel);
    }

    public final void loadAccount() {
        // A missing store or payload, or a parse exception, leaves account null.
        if (account == null && savedRecord == null && (Boolean) enabledGate.execute()) {
            ReferralSummary loaded = null;
            try {
                ZalmeRiaStore store = prefs;
                if (store != null) {
                    Payload payload = store.loadSummary();
                    if (payload != null) {
                        loaded = SummaryParser.parse(payload, vpsId);
                    }
                }
            } catch (Exception exception) {
                // An unreadable stored summary is treated as absent.
            }
            account = loaded;
        }
    }

    public final RequestRecord fetchSummary() {
        // Flags 6 build the parameters purely from the request config plus action and vpsid.
        return createRequest(this, "summary", null, null, 6);
    }
}
