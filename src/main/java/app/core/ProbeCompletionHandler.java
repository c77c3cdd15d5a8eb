/*
 * Handles the response of one probe in a round started by EndpointRaceSession.probeRound. The
 * finished flag, watchdog holder and remaining counter are shared by every probe of that round, so
 * compareAndSet lets at most one handler claim the round. A response that passes the session's
 * filter cancels the watchdog and the round's probes and reports the endpoint through onWin and
 * onFinish; a failing one is recorded in the policy and counted down, and the last failure starts
 * the next round.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProbeCompletionHandler implements td.b_2 {
    public final EndpointRaceSession session;
    public final AtomicBoolean finished;
    public final ud.v_2 watchdog;
    public final ArrayList inFlight;
    public final String endpoint;
    public final ud.t_2 remaining;
    /**
     * Rounds list and index, kept so the last failure can call probeRound with round + 1.
     */
    public final ArrayList rounds;
    public final int round;

    public ProbeCompletionHandler(EndpointRaceSession endpointRaceSession, AtomicBoolean atomicBoolean,
            ud.v_2 watchdogRef, ArrayList arrayList, String str,
            ud.t_2 remainingCount, ArrayList arrayList2, int i) {
        this.session = endpointRaceSession;
        this.finished = atomicBoolean;
        this.watchdog = watchdogRef;
        this.inFlight = arrayList;
        this.endpoint = str;
        this.remaining = remainingCount;
        this.rounds = arrayList2;
        this.round = i;
    }

    @Override
    public final Object w(Object obj) {
        AtomicBoolean atomicBoolean;
        String str = (String) obj;
        EndpointRaceSession endpointRaceSession = this.session;
        // Responses arriving after the session ended are ignored, including their failure count.
        if (endpointRaceSession.isActive()) {
            boolean booleanValue = (Boolean) endpointRaceSession.filter.w(str);
            String str2 = this.endpoint;
            atomicBoolean = this.finished;
            ud.v_2 watchdogRef = this.watchdog;
            // Only one passing response can win; later ones, passing or not, see finished set and
            // are neither counted nor marked failed.
            if (booleanValue && atomicBoolean.compareAndSet(false, true)) {
                Object obj2 = watchdogRef.o;
                // probeRound fills the holder before requesting any probe, so it is set by the
                // time a response arrives.
                if (obj2 == null) {
                    ud.j_2.k("watchdog");
                    throw null;
                }
                ((Cancelable) obj2).cancel();
                Iterator it = this.inFlight.iterator();
                while (it.hasNext()) {
                    ((Cancelable) it.next()).cancel();
                }
                // isActive is rechecked after each step so cancelAll and onFinish run only if
                // onWin left the session active.
                if (endpointRaceSession.isActive()) {
                    endpointRaceSession.onWin.w(str2);
                    if (endpointRaceSession.isActive()) {
                        endpointRaceSession.cancelAll();
                        endpointRaceSession.onFinish.w(str2);
                    }
                }
            } else if (endpointRaceSession.isActive() && !atomicBoolean.get()) {
                endpointRaceSession.policy.markFailed(str2);
                ud.t_2 remainingCount = this.remaining;
                // Example: a round of 3 hosts starts remaining at 3; failures bring it to 2, then
                // 1, and the third to 0, which advances to the next round.
                int i = remainingCount.o - 1;
                remainingCount.o = i;
                // The last failed probe of a round moves on to the next round
                if (i == 0 && atomicBoolean.compareAndSet(false, true)) {
                    Object obj3 = watchdogRef.o;
                    if (obj3 == null) {
                        ud.j_2.k("watchdog");
                        throw null;
                    }
                    ((Cancelable) obj3).cancel();
                    // The round's timeout task is cancelled before the next round schedules its
                    // own.
                    endpointRaceSession.probeRound(this.round + 1, this.rounds);
                }
            }
        }
        return gd.t_2.a;
    }
}
