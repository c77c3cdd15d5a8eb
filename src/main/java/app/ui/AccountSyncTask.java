package app.ui;

import org.json.JSONObject;

import app.proxy.FeatureFlags;
import app.stats.TrafficCounter;
import collections.ArrayUtils;
import collections.CollectionUtils;
import functions.ActionBlock;
import lang.Unit;
import net.jalvovia.ReferralException;

/**
 * Modes 0 and 1 call verifyIdentity first. Mode 0 checks membership and throws membership_pending if
 * it fails. Mode 1 refreshes the live share view (a panel without one waits in AccountSyncTask_parked.java).
 * Mode 2 (the (context, view) form) is the LAN panel's reset row: while the switch is on and still at
 * the revision the panel shows, the relay serving the endpoint the panel shows starts its session
 * traffic again at zero; the panel then refreshes whether or not anything was reset.
 */
public final class AccountSyncTask implements ActionBlock {
    public final int mode;
    public final LanProxyView owner;
    public final k.c_2 session;

    public AccountSyncTask(LanProxyView this_, k.c_2 activityContext, int mode) {
        this.mode = mode;
        this.owner = this_;
        this.session = activityContext;
    }

    public AccountSyncTask(k.c_2 context, LanProxyView view) {
        this(view, context, 2);
    }

    @Override
    public final Object call() {
        try {
            switch (this.mode) {
                case 0:
                    final LanProxyView this_ = this.owner;
                    final k.c_2 session = this.session;
                    LanProxyView.verifyIdentity(session, this_);

                    AccountShareView advancedOptionsController = this_.sessionView;
                    // Only owners and independent members with valid, settled credentials may proceed.
                    if (advancedOptionsController.isLoggedInUser() && !advancedOptionsController.loading) {
                        JSONObject state = advancedOptionsController.state;
                        // A null state gives a null role and an absent role gives ""; neither
                        // matches.
                        if (CollectionUtils.contains(
                                ArrayUtils.listOf(new String[]{"owner", "independent"}),
                                state != null ? state.optString("role") : null)) {
                            return Unit.INSTANCE;
                        }
                    }

                    throw new ReferralException("membership_pending", 0, 6);

                case 2: {
                    FeatureFlags flags = FeatureFlags.INSTANCE;
                    synchronized (flags) {
                        TrafficCounter counter = FeatureFlags.traffic;
                        if (flags.isEnabled(this.session) && flags.getRevision(this.session) == this.owner.revision && counter != null
                                && this.owner.endpoint != null && this.owner.endpoint.equals(FeatureFlags.status().endpoint)) {
                            counter.total.set(0L);
                        }
                    }
                    this.owner.refreshStatus();
                    return Unit.INSTANCE;
                }
                default:
                    final LanProxyView this_2 = this.owner;
                    final k.c_2 activityContext = this.session;
                    LanProxyView.verifyIdentity(activityContext, this_2);

                    final AccountShareView advancedOptionsController2 = this_2.sessionView;

                    // With a live controller, the work is posted to its handler and storage is
                    // not touched here.
                    advancedOptionsController2.handler.post(new ResetOrRefreshRunnable(advancedOptionsController2, 1));
                    // The branches for a panel without a share view (stored envelope) wait in AccountSyncTask_parked.java.

                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            // Checked exceptions are rethrown as they are, without wrapping.
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
