/*
 * Holds the client state of the referral screen and decides which requests may start. beginRequest
 * issues a PendingRequest stamped with the current generation and epoch and registers it in
 * inFlight under its action. When the reply arrives, isCurrent tells whether it still applies, and
 * onRequestFailed maps a ReferralException onto the error fields, the rate-limit deadline and the
 * cached summary. reset, invalidate, requestCodeChange and the auth-failure path all bump
 * generation or clear inFlight, so replies to older requests stop counting. A pending code change
 * read from PendingStore is kept as cachedParams and decides whether a code change or a refresh is
 * offered.
 */
package net.jalvovia;

import app.apilist.ApiListManager;
import app.net.ZalmeRiaStore;
import qr.QrImage;
import app.ui.InviteDialogTask;
import app.util.ResultUtils;

import db.p_2;

import hd.c0_2;
import hd.w_2;
import hd.x_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import td.a_2;

public final class ReferralController {
   public final String vpsid;
   public final ReferralParams params;
   public final PendingStore pendingStore;
   public final InviteDialogTask authenticated;
   public final a_2 clock;
   /**
    * Bumped whenever earlier requests must be disowned; isCurrent compares requests against it.
    */
   public long generation;
   public long epoch;
   public boolean ready;
   public boolean loading;
   public String error;
   public String historyError;
   public String qrError;
   public ReferralSummary summary;
   public ZalmeRiaStore storage;
   public Object state;
   public String nextCursor;
   public QrImage qrCode;
   public boolean pendingSummary;
   public boolean summaryShown;
   /**
    * Deadline in clock milliseconds before which no request may start; onRequestFailed only ever
    * raises it.
    */
   public long rateLimitUntil;
   /**
    * Holds at most one request per action, keyed by action name.
    */
   public final LinkedHashMap inFlight;
   public boolean storageFailed;
   /**
    * The decoded pending code change from PendingStore, or null when none is stored.
    */
   public RequestQuery cachedParams;

   public ReferralController(String vpsid, ReferralParams params, PendingStore pendingStore, InviteDialogTask authenticated) {
      // The clock is System.currentTimeMillis, so rateLimitUntil is in wall-clock milliseconds.
      a_2 clock = System::currentTimeMillis;
      this.vpsid = vpsid;
      this.params = params;
      this.pendingStore = pendingStore;
      this.authenticated = authenticated;
      this.clock = clock;
      this.state = w_2.o;
      this.inFlight = new LinkedHashMap<>();
   }

   // mask bit 2 resets extra to an empty map, bit 4 resets query to null
   public static PendingRequest beginRequest(ReferralController controller, String action, Map extra, Map query, int mask) {
      if ((mask & 2) != 0) {
         extra = x_2.o;
      }
      if ((mask & 4) != 0) {
         query = null;
      }
      Map inFlight = controller.inFlight;
      // If the controller is not ready or not authenticated, the request is refused, everything is
      // invalidated with the summary cleared, and reauthentication_required is set.
      if (controller.ready && (Boolean) controller.authenticated.c()) {
         // While rate-limited nothing starts: the caller gets null and error becomes rate_limited.
         if (((Number) controller.clock.c()).longValue() < controller.rateLimitUntil) {
            controller.error = "rate_limited";
            return null;
         }
         // A request may start only if no request for the same action is in flight and no code
         // update or cancel is pending. summary also needs nothing else in flight, and every other
         // action needs isSummaryReady. So history is refused while summary is in flight, and
         // summary is refused while history is.
         if (!inFlight.containsKey(action) && !controller.hasPendingCodeRequest() && (!action.equals("summary") || inFlight.isEmpty()) && (action.equals("summary") || controller.isSummaryReady())) {
            if (action.equals("summary")) {
               controller.loading = false;
               controller.error = null;
            }
            long generation = controller.generation;
            long epoch = controller.epoch;
            // Without a prebuilt query the parameters are ReferralParams' fields, which may throw
            // IllegalArgumentException, plus the action, the checked vpsid and extra. A prebuilt
            // query, as code changes pass, is sent as given.
            if (query == null) {
               Map baseParams = controller.params.toQueryMap();
               gd.h_2[] pairs = new gd.h_2[2];
               pairs[0] = new gd.h_2("action", action);
               String vpsid = controller.vpsid;
               ResultUtils.checkVpsid(vpsid);
               pairs[1] = new gd.h_2("vpsid", vpsid);
               query = c0_2.Y(c0_2.Y(baseParams, c0_2.X(pairs)), extra);
            }
            PendingRequest request = new PendingRequest(action, generation, epoch, query);
            // Registering here is what lets isCurrent accept this request's reply.
            inFlight.put(action, request);
            return request;
         }
         return null;
      }
      controller.invalidate(true);
      controller.error = "reauthentication_required";
      return null;
   }

   /**
    * A reply counts only while the controller is ready and authenticated, the generation and epoch
    * are unchanged, and this exact request is still registered for its action. For example, after
    * reset bumps generation from 3 to 4, a request stamped 3 is stale.
    */
   public final boolean isCurrent(PendingRequest request) {
      return this.ready && (Boolean) this.authenticated.c() && request.generation == this.generation && request.epoch == this.epoch && this.inFlight.get(request.action) == request;
   }

   /**
    * Starts a new session: bumps generation, marks the controller ready, drops in-flight requests
    * and errors, reloads any pending code change, and then tries the stored summary.
    */
   public final void reset() {
      this.generation += 1L;
      this.ready = true;
      this.loading = false;
      this.inFlight.clear();
      this.pendingSummary = false;
      RequestQuery pending = null;
      this.error = null;
      this.historyError = null;
      this.qrError = null;
      try {
         String stored = this.pendingStore.getPending();
         if (stored != null) {
            Set allowedKeys = RequestQuery.allowedKeys;
            pending = RequestQuery.decode(stored, this.vpsid);
         }
         this.cachedParams = pending;
         this.storageFailed = false;
      } catch (Exception e) {
         this.storageFailed = true;
         this.error = "storage_error";
      }
      this.loadSummaryFromStorage();
      this.loading = false;
   }

   /**
    * Applies a failed reply. Any retryAfter pushes the rate-limit deadline later. A 401 or
    * identity_changed wipes the cached summary and disowns all requests; any other failure sets
    * the error field that matches the action.
    */
   public final void onRequestFailed(PendingRequest request, ReferralException failure) {
      String action = request.action;
      long retryAfter = failure.retryAfter;
      int status = failure.status;
      String code = failure.message;
      if (retryAfter > 0L) {
         // retryAfter is in seconds: 30 at clock 1000000 gives a deadline of 1030000, unless the
         // existing deadline is already later.
         this.rateLimitUntil = Math.max(this.rateLimitUntil, retryAfter * 1000 + ((Number) this.clock.c()).longValue());
      }
      w_2 emptyList = w_2.o;
      if (status != 401 && !ud.j_2.a(code, "identity_changed")) {
         // A 403 on summary drops the stored and in-memory summary and history but, unlike the
         // auth path, keeps generation and inFlight.
         if (action.equals("summary") && status == 403) {
            try {
               ZalmeRiaStore storage = this.storage;
               if (storage != null) {
                  storage.preferences.edit().remove("summary").commit();
               }
            } catch (Throwable e) {
               ResultUtils.recordFailure(e);
            }
            this.summary = null;
            this.loading = false;
            this.qrCode = null;
            this.state = emptyList;
            this.nextCursor = null;
            this.summaryShown = false;
         }
         // history and qr failures go to their own fields, except that qr's code_conflict also
         // becomes the main error.
         if (action.equals("history")) {
            this.historyError = code;
         } else if (action.equals("qr")) {
            this.qrCode = null;
            this.qrError = code;
            if (ud.j_2.a(code, "code_conflict")) {
               this.loading = false;
               this.error = code;
            }
         } else {
            this.loading = false;
            this.error = code;
         }
         return;
      }
      // Auth failure: besides clearing the summary and history, it bumps generation and clears
      // inFlight so no older reply is accepted.
      try {
         ZalmeRiaStore storage = this.storage;
         if (storage != null) {
            storage.preferences.edit().remove("summary").commit();
         }
      } catch (Throwable e) {
         // A failed removal is only recorded; the in-memory reset still happens.
         ResultUtils.recordFailure(e);
      }
      this.summary = null;
      this.loading = false;
      this.qrCode = null;
      this.state = emptyList;
      this.nextCursor = null;
      this.generation += 1L;
      this.inFlight.clear();
      this.error = "reauthentication_required";
   }

   /**
    * True when a summary that allows a code change is ready, no pending change is stored or in
    * flight, storage is readable and no rate limit is running.
    */
   public final boolean getNeedsRefresh() {
      if (this.isSummaryReady() && !this.isRateLimited() && this.cachedParams == null && !this.storageFailed) {
         ReferralSummary summary = this.summary;
         if (summary != null && summary.canChangeCode && !this.hasPendingCodeRequest()) {
            return true;
         }
      }

      return false;
   }

   /**
    * The counterpart of getNeedsRefresh for when a pending code change is stored: cachedParams
    * must be present, and canChangeCode is not consulted.
    */
   public final boolean getCanChangeCode() {
      return this.isSummaryReady() && !this.isRateLimited() && this.cachedParams != null && !this.storageFailed && !this.hasPendingCodeRequest();
   }

   public final boolean isRateLimited() {
      return ((Number) this.clock.c()).longValue() < this.rateLimitUntil;
   }

   public final boolean hasSummary() {
      return this.ready && (Boolean) this.authenticated.c() && this.summary != null;
   }

   /**
    * Unlike hasSummary, this also requires loading to be true; beginRequest gates every action
    * except summary on it.
    */
   public final boolean isSummaryReady() {
      return this.ready && this.loading && (Boolean) this.authenticated.c() && this.summary != null;
   }

   /**
    * A first page sends limit 20 alone. With more, the saved cursor is added, and the call is
    * refused when there is no cursor.
    */
   public final PendingRequest loadHistory(boolean more) {
      if (this.isSummaryReady() && (!more || this.nextCursor != null)) {
         this.historyError = null;
         Map limit = c0_2.W(new gd.h_2("limit", "20"));
         Map cursor;
         if (more) {
            String nextCursor = this.nextCursor;
            cursor = c0_2.W(new gd.h_2("cursor", nextCursor));
         } else {
            cursor = x_2.o;
         }

         return beginRequest(this, "history", c0_2.Y(limit, cursor), null, 4);
      } else {
         return null;
      }
   }

   /**
    * Drops readiness and in-flight requests and bumps generation so late replies fail isCurrent;
    * clearSummary also forgets the summary, the QR code and history.
    */
   public final void invalidate(boolean clearSummary) {
      if (this.ready && this.loading && this.cachedParams == null) {
         String error = this.error;
      }
      this.generation += 1L;
      this.ready = false;
      this.loading = false;
      this.inFlight.clear();
      if (clearSummary) {
         this.summary = null;
         this.qrCode = null;
         this.state = w_2.o;
         this.nextCursor = null;
         this.summaryShown = false;
      }
   }

   /**
    * True while an update_code or cancel_code is in flight; beginRequest then refuses every other
    * action.
    */
   public final boolean hasPendingCodeRequest() {
      Set actions = this.inFlight.keySet();
      if (actions == null || !actions.isEmpty()) {
         for (String action : (Set<String>) actions) {
            if (hd.j_2.h0(new String[]{"update_code", "cancel_code"}).contains(action)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Replays a stored code change. It first disowns every other request and clears the QR code and
    * history, then sends the stored parameters with the action replaced. beginRequest's other
    * checks still apply, so the result may be null.
    */
   public final PendingRequest requestCodeChange(RequestQuery query, boolean cancel) {
      this.generation += 1L;
      this.inFlight.clear();
      this.qrCode = null;
      this.state = w_2.o;
      this.nextCursor = null;
      String action;
      if (cancel) {
         action = "cancel_code";
      } else {
         action = "update_code";
      }
      PendingRequest request = beginRequest(this, action, null, c0_2.Z(query.params, new gd.h_2("action", action)), 2);
      this.loading = false;
      return request;
   }

   public final PendingRequest cancelOrUpdateCode(boolean cancel) {
      if (!this.getCanChangeCode()) {
         return null;
      } else {
         RequestQuery cached = this.cachedParams;
         // A change stored under a different source than the current params is not sent;
         // identity_changed is set instead.
         if (!ud.j_2.a(cached.params.get("source"), this.params.source)) {
            this.error = "identity_changed";
            return null;
         } else {
            RequestQuery cachedQuery = this.cachedParams;
            return this.requestCodeChange(cachedQuery, cancel);
         }
      }
   }

   /**
    * Fills summary from storage only when none is loaded, no pending change is stored and the user
    * is authenticated; a read or parse error leaves it null.
    */
   public final void loadSummaryFromStorage() {
      if (this.summary == null && this.cachedParams == null && (Boolean) this.authenticated.c()) {
         ReferralSummary loaded = null;
         try {
            ZalmeRiaStore storage = this.storage;
            if (storage != null) {
               p_2 json = storage.loadSummary();
               if (json != null) {
                  loaded = ApiListManager.parseReferralSummary(json, this.vpsid);
               }
            }
         } catch (Exception e) {
            // an unreadable cached summary is treated as missing
         }
         this.summary = loaded;
      }
   }
}
