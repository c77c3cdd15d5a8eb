/*
 * Failure step for a group of domain probes, run through the a_2 callback c. A cancelled flag
 * shared with sibling tasks makes only the first run act, and only while the owning DomainProber
 * is active. That run marks every key as failed in the owner's policy, cancels the pending work
 * and starts the next group with the prepared arguments.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ud.a_2;

public final class CancelTask implements a_2 {
    public final DomainProber owner;
    public final AtomicBoolean cancelled;
    public final List keys;
    public final ArrayList cancellables;
    public final ArrayList nextArgs;
    public final int attempt;

    public CancelTask(DomainProber owner, AtomicBoolean cancelled, List keys, ArrayList cancellables, ArrayList nextArgs, int attempt) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.keys = keys;
        this.cancellables = cancellables;
        this.nextArgs = nextArgs;
        this.attempt = attempt;
    }

    // Runs at most once: reports the keys, cancels pending work and starts the next attempt.
    @Override
    public final Object c() {
        DomainProber owner = this.owner;
        // compareAndSet flips the shared flag once, so later tasks holding the same AtomicBoolean
        // skip all steps.
        if (owner.isActive() && cancelled.compareAndSet(false, true)) {
            for (String key : (List<String>) keys) {
                owner.policy.addBase(key);
            }
            for (Cancellable cancellable : (ArrayList<Cancellable>) cancellables) {
                cancellable.cancel();
            }
            // The attempt counter grows by one; for example, a task built with attempt 2 calls
            // probeGroup(3, nextArgs).
            owner.probeGroup(attempt + 1, this.nextArgs);
        }
        return hd.t_2.a;
    }
}
