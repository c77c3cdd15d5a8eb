/*
 * Receives one host's answer to the do=url probe of a DomainProber group. The first answer the
 * prober's validator accepts wins: the group timer and every request of the group are cancelled,
 * the prober reports the host (onFailure, then onTimeout after cancelAll). A rejected or failed
 * answer marks the host as failed; when it was the last pending one of the group, the next group
 * starts. The shared settled flag lets only one of the win and next-group paths run.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProbeResultCallback implements ud.b_2 {
    public final DomainProber owner;
    public final AtomicBoolean settled;
    public final vd.v_2 groupTimer;
    public final ArrayList requests;
    public final String host;
    public final vd.t_2 pending;
    public final ArrayList groups;
    public final int index;

    public ProbeResultCallback(DomainProber owner, AtomicBoolean settled, vd.v_2 groupTimer, ArrayList requests,
                               String host, vd.t_2 pending, ArrayList groups, int index) {
        this.owner = owner;
        this.settled = settled;
        this.groupTimer = groupTimer;
        this.requests = requests;
        this.host = host;
        this.pending = pending;
        this.groups = groups;
        this.index = index;
    }

    @Override
    public final Object w(Object body) {
        DomainProber prober = this.owner;
        if (!prober.isActive()) {
            return hd.t_2.a;
        }
        boolean accepted = (Boolean) prober.timeProvider.w(body);
        if (accepted && this.settled.compareAndSet(false, true)) {
            ((Cancellable) this.groupTimer.o).cancel();
            Iterator iterator = this.requests.iterator();
            while (iterator.hasNext()) {
                ((Cancellable) iterator.next()).cancel();
            }
            // Each step re-checks isActive, because the callbacks may stop the prober.
            if (prober.isActive()) {
                prober.onFailure.w(this.host);
                if (prober.isActive()) {
                    prober.cancelAll();
                    prober.onTimeout.w(this.host);
                }
            }
        } else if (!this.settled.get()) {
            prober.policy.addBase(this.host);
            if (--this.pending.o == 0 && this.settled.compareAndSet(false, true)) {
                ((Cancellable) this.groupTimer.o).cancel();
                prober.probeGroup(this.index + 1, this.groups);
            }
        }
        return hd.t_2.a;
    }
}
