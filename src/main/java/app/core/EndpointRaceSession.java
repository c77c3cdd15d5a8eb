/*
 * Races network probes against candidate hosts in rounds until one response passes the filter, the
 * deadline passes or the hosts run out. startRace builds the rounds, probeRound requests every
 * host of one round at once under a shared timeout, and ProbeCompletionHandler either reports a
 * winner or, after the round's last failure, calls probeRound for the next round. Once all rounds
 * are spent, one fallback fetch of an API list starts if this session is the policy's active one
 * and no fallback has begun; otherwise stop runs. Every scheduled or requested task goes through
 * track so cancelAll can end them together.
 */
package app.core;

import app.account2.ActionCallable;
import app.drawer.DrawerStateListener;
import app.fallback.ApiListFallbackHandler;
import app.functions.ApplyFunction;
import app.ui.HomeActionHandler;
import app.ui.HomeConsumer;
import app.ui.HomeSupplier;
import app.ui.HomeStartupTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EndpointRaceSession {
    public final long sessionId;
    public final long deadline;
    public final DrawerStateListener clock;
    public final HomeSupplier enabled;
    public final RacePolicy policy;
    public final ProbeRequester requester;
    public final Scheduler scheduler;
    public final HomeStartupTask cachedHosts;
    public final HomeStartupTask remoteHosts;
    public final ApplyFunction filter;
    public final HomeActionHandler onBegin;
    public final HomeActionHandler onWin;
    public final HomeConsumer onFinish;
    public final HomeSupplier onExhausted;
    public final String probeSuffix;
    /**
     * Every task registered through track while the session is live; emptied by cancelAll.
     */
    public final ArrayList tasks;
    /**
     * Set only by cancelAll and never cleared here, so an ended session cannot be restarted.
     */
    public boolean cancelled;

    public EndpointRaceSession(long sessionId, long deadline, DrawerStateListener clock, HomeSupplier enabled,
            RacePolicy policy, ProbeRequester requester, Scheduler scheduler, HomeStartupTask cachedHosts,
            HomeStartupTask remoteHosts, ApplyFunction filter, HomeActionHandler onBegin,
            HomeActionHandler onWin, HomeConsumer onFinish, HomeSupplier onExhausted, String probeSuffix) {
        ud.j_2.f(policy, "policy");
        ud.j_2.f(probeSuffix, "probeSuffix");
        this.sessionId = sessionId;
        this.deadline = deadline;
        this.clock = clock;
        this.enabled = enabled;
        this.policy = policy;
        this.requester = requester;
        this.scheduler = scheduler;
        this.cachedHosts = cachedHosts;
        this.remoteHosts = remoteHosts;
        this.filter = filter;
        this.onBegin = onBegin;
        this.onWin = onWin;
        this.onFinish = onFinish;
        this.onExhausted = onExhausted;
        this.probeSuffix = probeSuffix;
        this.tasks = new ArrayList();
    }

    public final void cancelAll() {
        if (this.cancelled) {
            return;
        }
        // The flag is raised before cancelling so any track call made during cancellation cancels
        // its task at once instead of adding it to the list being cleared.
        this.cancelled = true;
        ArrayList arrayList = this.tasks;
        Iterator it = hd.o_2.U0(arrayList).iterator();
        while (it.hasNext()) {
            ((Cancelable) it.next()).cancel();
        }
        arrayList.clear();
    }

    public final void stop() {
        if (this.cancelled) {
            return;
        }
        // enabled is read before cancelAll so onExhausted fires only if the session was still
        // enabled when it stopped; a second stop does nothing because cancelled is already set.
        boolean zBooleanValue = ((Boolean) this.enabled.c()).booleanValue();
        cancelAll();
        if (zBooleanValue) {
            this.onExhausted.c();
        }
    }

    public final boolean isActive() {
        // A clock value equal to deadline already counts as expired.
        return !this.cancelled && ((Boolean) this.enabled.c()).booleanValue()
                && ((Number) this.clock.c()).longValue() < this.deadline;
    }

    public final void startRace() {
        if (isActive()) {
            List list = (List) this.cachedHosts.c();
            List list2 = (List) this.remoteHosts.c();
            RacePolicy racePolicy = this.policy;
            racePolicy.getClass();
            // Round 0 holds the cached hosts; round 1 holds remote hosts absent from the original
            // cached list.
            List listCopy = hd.o_2.s0(list);
            ArrayList arrayListFilter = new ArrayList();
            for (Object obj : hd.o_2.s0(list2)) {
                if (!list.contains((String) obj)) {
                    arrayListFilter.add(obj);
                }
            }
            Iterator it = hd.p_2.g0(new List[] { listCopy, arrayListFilter }).iterator();
            // Empty rounds are dropped here and again after blocked hosts are removed, so each
            // round passed to probeRound has at least one host; if none remain, probeRound goes
            // straight to the fallback path.
            ArrayList arrayList = new ArrayList();
            while (it.hasNext()) {
                Object next = it.next();
                if (!((List) next).isEmpty()) {
                    arrayList.add(next);
                }
            }
            ArrayList arrayList2 = new ArrayList(hd.q_2.l0(arrayList));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ArrayList arrayList3 = new ArrayList();
                for (Object obj2 : (Iterable) it2.next()) {
                    if (!racePolicy.blockedHosts.contains((String) obj2)) {
                        arrayList3.add(obj2);
                    }
                }
                arrayList2.add(arrayList3);
            }
            ArrayList arrayList4 = new ArrayList();
            for (Object next2 : arrayList2) {
                if (!((List) next2).isEmpty()) {
                    arrayList4.add(next2);
                }
            }
            probeRound(0, arrayList4);
            return;
        }
        // An inactive session never builds rounds and ends through stop.
        stop();
    }

    public final void probeRound(int currentRound, ArrayList rounds) {
        if (!isActive()) {
            stop();
            return;
        }
        // Past the last round: every round failed or there were none.
        if (currentRound >= rounds.size()) {
            if (!isActive()) {
                stop();
                return;
            }
            RacePolicy racePolicy = this.policy;
            // Only the session the policy marks active may start the fallback, and fallbackStarted
            // limits it to once per policy.
            if (this.sessionId == racePolicy.activeSessionId && !racePolicy.fallbackStarted) {
                racePolicy.fallbackStarted = true;
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                // Half the remaining time, capped at 5000 and raised to at least 1; for example
                // 6000 left gives 3000, 20000 left gives 5000, and a deadline already reached
                // gives 1.
                long jMin = Math.min(5000L,
                        (this.deadline - ((Number) this.clock.c()).longValue()) / 2);
                long j = jMin >= 1 ? jMin : 1L;
                // The scheduled task is created before the request, so it receives this holder and
                // the request is stored into it afterwards.
                ud.v_2 watchdogRef = new ud.v_2();
                ScheduledCancelable scheduledCancelableSchedule = this.scheduler.schedule(j,
                        new ActionCallable(3, this, atomicBoolean, watchdogRef));
                track(scheduledCancelableSchedule);
                LocationRetryTask locationRetryTaskRequest = this.requester.request(
                        "https://api-list.example/api_list.json", j,
                        new ApiListFallbackHandler(this, atomicBoolean, scheduledCancelableSchedule));
                watchdogRef.o = locationRetryTaskRequest;
                track(locationRetryTaskRequest);
                return;
            }
            stop();
            return;
        }
        List list = (List) rounds.get(currentRound);
        AtomicBoolean atomicBoolean2 = new AtomicBoolean(false);
        // Probes of this round not yet failed; each ProbeCompletionHandler decrements it and the
        // one reaching zero advances the round.
        ud.t_2 remainingCount = new ud.t_2();
        remainingCount.o = list.size();
        long jIntValue = ((Number) this.clock.c()).longValue();
        long j2 = this.deadline - jIntValue;
        RacePolicy racePolicy2 = this.policy;
        // Per-probe timeout is a share of the remaining time, smaller for the first round
        int i = racePolicy2.fastMode ? currentRound == 0 ? 3 : 2 : currentRound == 0 ? 4 : 3;
        // Example: 12000 left in normal mode gives 12000 / 4 = 3000 for round 0 and 12000 / 3 =
        // 4000 for later rounds; the quotient goes to a.a_2.l with the bounds 1 and 8000.
        long jClamp = a.a_2.l(j2 / i, 1L, 8000L);
        // Probes of this round, passed to the timeout task and every completion handler so the
        // rest can be cancelled.
        ArrayList arrayList = new ArrayList();
        ud.v_2 watchdogRef2 = new ud.v_2();
        ScheduledCancelable scheduledCancelableSchedule2 = this.scheduler.schedule(jClamp,
                new RoundTimeoutHandler(this, atomicBoolean2, list, arrayList, rounds, currentRound));
        // The timeout task is stored in the holder before any probe is requested, so every
        // completion handler can reach it.
        watchdogRef2.o = scheduledCancelableSchedule2;
        track(scheduledCancelableSchedule2);
        for (String str : (List<String>) list) {
            // Each host is probed at /api/user.ashx?do=url followed by probeSuffix, with the
            // round's timeout.
            LocationRetryTask locationRetryTaskRequest2 = this.requester.request(
                    v.e_2.c(str, "/api/user.ashx?do=url").append(this.probeSuffix)
                            .toString(),
                    jClamp,
                    new ProbeCompletionHandler(this, atomicBoolean2, watchdogRef2, arrayList,
                            str, remainingCount, rounds, currentRound));
            arrayList.add(locationRetryTaskRequest2);
            track(locationRetryTaskRequest2);
        }
    }

    /**
     * A task arriving after cancelAll is cancelled immediately, since nothing would cancel it
     * later.
     */
    public final void track(Cancelable cancelable) {
        if (this.cancelled) {
            cancelable.cancel();
        } else {
            this.tasks.add(cancelable);
        }
    }
}
