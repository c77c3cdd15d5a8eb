/*
 * Receives the remote api_list.json that DomainProber fetches once every probe group has failed.
 * Only the first of this callback and the fetch timeout acts (shared settled flag). A body the
 * prober's onSuccess step accepts and stores becomes the new host list, and probing starts again
 * over the hosts not yet marked failed; anything else ends the probe.
 */
package app.net;

import java.util.concurrent.atomic.AtomicBoolean;

import app.account.CancelHandler;
import app.ads.DomainProber;

public final class ApiListCallback implements ud.b_2 {
    public final DomainProber owner;
    public final AtomicBoolean settled;
    public final CancelHandler timeout;

    public ApiListCallback(DomainProber owner, AtomicBoolean settled, CancelHandler timeout) {
        this.owner = owner;
        this.settled = settled;
        this.timeout = timeout;
    }

    @Override
    public final Object w(Object body) {
        DomainProber prober = this.owner;
        if (prober.isActive() && this.settled.compareAndSet(false, true)) {
            this.timeout.cancel();
            if (body != null && Boolean.TRUE.equals(prober.onSuccess.w(body))) {
                prober.startProbe();
            } else {
                prober.finish();
            }
        }
        return hd.t_2.a;
    }
}
