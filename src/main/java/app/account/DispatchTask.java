/*
 * Wraps several unrelated deferred actions in one callable type chosen by mode, with three untyped
 * slots whose meaning depends on that mode. c runs the action: an account verification prompt, a
 * swap of held values, loading a support chat URL through a proxy, or revoking a shared device in
 * two steps, where mode 3 queues a mode 4 request. Other modes cancel an active domain probe once,
 * or post work to an executor. The casts in c must match what the creator stored, or a
 * ClassCastException follows.
 */
package app.account;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;


import app.ads.Cancellable;
import app.ads.DomainProber;
import app.ui.AccountShareView;
import java.util.Map;
import org.json.JSONObject;

public final class DispatchTask implements ud.a_2 {
    public final int mode;
    public final Object target;
    public final Object account;
    public final Object input;

    /**
     * Slots are filled in the order target, account, input. The second constructor fixes mode 3
     * and fills the same slots under different parameter names.
     */
    public DispatchTask(int mode, Object target, Object account, Object input) {
        this.mode = mode;
        this.target = target;
        this.account = account;
        this.input = input;
    }

    public DispatchTask(AccountShareView view, JSONObject input, Map account) {
        this.mode = 3;
        this.target = view;
        this.input = input;
        this.account = account;
    }

    @Override
    public final Object c() {
        switch (this.mode) {
            case 1:
                {
                    vd.v_2 cleared = (vd.v_2) target;
                    Context context = (Context) account;
                    vd.v_2 resultRef = (vd.v_2) input;
                    // Clears target's o first, then stores the new value in input's o and returns
                    // it.
                    cleared.o = null;
                    vd.j_2.c(context);
                    return resultRef.o = app.apilist.ApiListManager.getRaceApis(context);
                }
            case 3:
                {
                    AccountShareView acountShareView = (AccountShareView) target;
                    JSONObject expectedState = (JSONObject) input;
                    Object params = account;
                    // Reference comparison: the removal goes ahead only if the view still holds
                    // the exact state object captured when this task was made, so a stale task
                    // does nothing.
                    if (acountShareView.state == expectedState) {
                        AccountShareView.requestAsync(acountShareView,
                                new DispatchTask(4, acountShareView, "remove", params),
                                new RevokeDeviceCallback(acountShareView, false), 2);
                    }
                    return hd.t_2.a;
                }
            case 4:
                {
                    AccountShareView acountShareView = (AccountShareView) target;
                    String my_endpoint_str = (String) account;
                    Map originalParams = (Map) input;
                    app.ui.SharingWebClient rateLimit = acountShareView.rateLimit;
                    String userId = acountShareView.userId;
                    // The request receives the map that id.c0_2.Y builds from the original params
                    // and an account_id pair holding userId.
                    return rateLimit.request(my_endpoint_str, id.c0_2.Y(originalParams, new hd.h_2("account_id", userId)));
                }
            case 5:
                {
                    DomainProber domainProber = (DomainProber) target;
                    AtomicBoolean isProbing = (AtomicBoolean) account;
                    vd.v_2 request = (vd.v_2) input;
                    // compareAndSet lets only the first run cancel and release, even when several
                    // tasks share the same flag.
                    if (domainProber.isActive() && isProbing.compareAndSet(false, true)) {
                        ((Cancellable) request.o).cancel();
                        domainProber.finish();
                    }
                    return hd.t_2.a;
                }
            // Modes 6 to 8 only hand their work to the executor and return at once.
            case 6:
                ((Executor) target).execute(new y0.b_2(2, (t0.d_2) account, input));
                return hd.t_2.a;
            case 7:
                ((Executor) target).execute(new y0.b_2(3, (t0.d_2) account, (t0.k_2) input));
                return hd.t_2.a;
            default:
                ((Executor) target).execute(new z0.b_2((t0.d_2) account, (u0.e_2) input, 1));
                return hd.t_2.a;
        }
    }
}
