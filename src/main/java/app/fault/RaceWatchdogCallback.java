/*
 * Receives the outcome of one host probe in a round and decides between ending the race and moving
 * on. The fired flag makes the win path and the next-round path mutually exclusive: whichever sets
 * it first cancels the watchdog. Later results only count as failures while nothing has fired.
 */
package app.fault;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RaceWatchdogCallback implements wd.b_2 {
    public final ServerProbe owner;
    public final AtomicBoolean fired;
    public final xd.w_2 watchdogRef;
    public final ArrayList tasks;
    public final String ticket;
    public final xd.u_2 pendingCount;
    public final ArrayList hosts;
    public final int attempt;

    public RaceWatchdogCallback(ServerProbe owner, AtomicBoolean fired, xd.w_2 watchdogRef, ArrayList tasks, String ticket, xd.u_2 pendingCount, ArrayList hosts, int attempt) {
        this.owner = owner;
        this.fired = fired;
        this.watchdogRef = watchdogRef;
        this.tasks = tasks;
        this.ticket = ticket;
        this.pendingCount = pendingCount;
        this.hosts = hosts;
        this.attempt = attempt;
    }

    @Override
    public final Object w(Object obj) {
        String host = (String) obj;
        ServerProbe probe = this.owner;
        // Each stage re-checks isActive, because the listener calls may end the probe in between.
        if (probe.isActive()) {
            // The Boolean from probe.onFound decides whether this host's result counts as a
            // success.
            boolean accepted = (Boolean) ((wd.b_2) probe.onFound).w(host);
            if (accepted && this.fired.compareAndSet(false, true)) {
                Object watchdog = this.watchdogRef.o;
                if (watchdog == null) {
                    // An unset watchdog ends in a thrown exception instead of skipping the cancel.
                    xd.k_2.k("watchdog");
                    throw null;
                }
                ((Cancelable) watchdog).cancel();
                // On the first success the watchdog and every task of the round are cancelled
                // before any listener runs.
                Iterator it = this.tasks.iterator();
                while (it.hasNext()) {
                    ((Cancelable) it.next()).cancel();
                }
                if (probe.isActive()) {
                    probe.onFailure.w(this.ticket);
                    if (probe.isActive()) {
                        probe.cancelAll();
                        probe.onTimeout.w(this.ticket);
                    }
                }
            } else if (probe.isActive() && !this.fired.get()) {
                // A failure marks the host failed in the policy, even when it is not the last one
                // pending.
                probe.policy.markFailed(this.ticket);
                // The last pending endpoint failed: stop the watchdog and start the next round
                if (--this.pendingCount.o == 0 && this.fired.compareAndSet(false, true)) {
                    Object watchdog = this.watchdogRef.o;
                    if (watchdog == null) {
                        xd.k_2.k("watchdog");
                        throw null;
                    }
                    ((Cancelable) watchdog).cancel();
                    probe.probeGroup(this.attempt + 1, this.hosts);
                }
            }
        }
        return jd.t_2.a;
    }
}
