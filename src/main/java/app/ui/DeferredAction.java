/*
 * Runs one deferred step for a LanEngine, chosen by the mode fixed at construction. Most modes
 * return the result of a call on the engine's shared SessionManager or of the engine's refresh, or
 * null when a guard refuses. Modes 1, 13 and 14 return Unit and chain by passing a new
 * DeferredAction with another mode to runAction. The default mode clears the engine's retry state
 * and restarts it.
 */
package app.ui;

import java.util.List;

import app.session.ReferralSummary;
import app.session.RequestRecord;
import app.session.SessionManager;
import checks.Intrinsics;
import collections.MapUtils;
import core.Pair;
import core.Unit;
import functions.Action;

public final class DeferredAction implements Action {
    public final int mode;
    public final LanEngine owner;

    public DeferredAction(LanEngine lanEngine, int mode) {
        this.mode = mode;
        this.owner = lanEngine;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                return this.owner.session.fetchSummary();
            case 1: {
                LanEngine lanEngine = this.owner;
                // Mode 1 defers to mode 7, which asks for a code with the flag false.
                lanEngine.runAction(new DeferredAction(lanEngine, 7));
                return Unit.INSTANCE;
            }
            case 2: {
                SessionManager session = this.owner.session;
                boolean hasAccess = session.hasHistoryAccess();
                RequestRecord request = null;
                // The QR request needs history access, no rate limit and no code request already
                // pending; otherwise mode 2 returns null and leaves qrError unchanged.
                if (hasAccess && !session.isRateLimited() && !session.hasPendingCodeRequest()) {
                    session.qrError = null;
                    ReferralSummary accountData = session.account;
                    // Past the guard the account summary must be loaded, because its refCode is
                    // sent as the expected_code parameter; a null account throws here instead.
                    Intrinsics.checkNotNull(accountData);
                    String expectedCode = accountData.refCode;
                    request = SessionManager.request$default(session, "qr", MapUtils.mapOf(new Pair("expected_code", expectedCode)), null, 4);
                }
                return request;
            }
            case 3:
                return this.owner.session.fetchHistory(false);
            case 4:
                return this.owner.refresh();
            case 5:
                return this.owner.session.fetchSummary();
            case 6: {
                SessionManager session = this.owner.session;
                RequestRecord request;
                // Only one session request at a time, and none when restored data is already present
                if (!session.busy && (!session.restored || !session.fromStorage)) {
                    // busy is set before the fetch, so another mode-6 run while it is still true
                    // returns null.
                    session.busy = true;
                    request = session.fetchSummary();
                } else {
                    request = null;
                }
                return request;
            }
            case 7:
                return this.owner.session.requestCodeForRecord(false);
            case 8:
                return this.owner.session.fetchHistory(true);
            case 9:
                return this.owner.session.requestCodeForRecord(true);
            case 10:
                return this.owner.session.fetchHistory(false);
            case 11:
                return this.owner.session.fetchSummary();
            case 12:
                return this.owner.session.fetchSummary();
            case 13: {
                LanEngine lanEngine2 = this.owner;
                lanEngine2.runAction(new DeferredAction(lanEngine2, 2));
                return Unit.INSTANCE;
            }
            case 14: {
                LanEngine lanEngine3 = this.owner;
                // An empty fallback list restarts from the history fetch of mode 3; a non-empty
                // one retries with the attempt raised by one, e.g. attempt 2 calls retry(3).
                if (((List) lanEngine3.session.fallbackValue).isEmpty()) {
                    lanEngine3.runAction(new DeferredAction(lanEngine3, 3));
                } else {
                    lanEngine3.retry(lanEngine3.attempt + 1);
                }
                return Unit.INSTANCE;
            }
            default: {
                LanEngine lanEngine4 = this.owner;
                // Attempt and last failure are cleared before restart, so the restarted engine
                // counts from zero.
                lanEngine4.attempt = 0;
                lanEngine4.lastFailure = null;
                lanEngine4.restart();
                return Unit.INSTANCE;
            }
        }
    }
}
