/*
 * The LAN proxy panel's actions, chosen by mode; each first checks that the signed-in account is
 * still the panel's (identity_changed otherwise). 0: the invite tab's check before a code change
 * (runs on its executor): only an owner or independent account of the share tab, signed in and
 * not loading, may change it (membership_pending otherwise). 1: the share tab loads its state
 * again on the main thread. The (context, view) form is the reset row: while the switch is on and
 * still at the revision the panel shows, the relay serving the endpoint the panel shows starts its
 * session traffic again at zero; the panel then refreshes whether or not anything was reset.
 */
package app.ui;

import app.proxy.FeatureFlags;
import app.stats.TrafficCounter;
import net.jalvovia.ReferralException;
import org.json.JSONObject;

public final class AccountSyncTask implements ud.a_2 {
    public final LanProxyView view;
    public final k.c_2 context;
    public final int mode;

    public AccountSyncTask(LanProxyView view, k.c_2 context, int mode) {
        this.view = view;
        this.context = context;
        this.mode = mode;
    }

    public AccountSyncTask(k.c_2 context, LanProxyView view) {
        this(view, context, 2);
    }

    @Override
    public final Object c() {
        try {
            AccountShareView share = this.view.sessionView;
            switch (this.mode) {
                case 0: {
                    LanProxyView.verifyIdentity(this.context, this.view);
                    JSONObject state = share.state;
                    String role = state != null ? state.optString("role") : null;
                    if (share.isLoggedInUser() && !share.loading && ("owner".equals(role) || "independent".equals(role))) {
                        return hd.t_2.a;
                    }
                    throw new ReferralException("membership_pending", 0, 6);
                }
                case 1:
                    LanProxyView.verifyIdentity(this.context, this.view);
                    share.handler.post(() -> AccountShareView.refresh(share));
                    return hd.t_2.a;
                default: {
                    FeatureFlags flags = FeatureFlags.INSTANCE;
                    synchronized (flags) {
                        TrafficCounter counter = FeatureFlags.traffic;
                        if (flags.isEnabled(this.context) && flags.getRevision(this.context) == this.view.revision && counter != null
                                && this.view.endpoint != null && this.view.endpoint.equals(FeatureFlags.status().endpoint)) {
                            counter.total.set(0L);
                        }
                    }
                    this.view.refreshStatus();
                    return hd.t_2.a;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
