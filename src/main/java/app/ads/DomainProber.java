/*
 * Probes groups of candidate hosts in turn until the deadline passes, the prober is stopped, or
 * probing is disabled. startProbe builds the groups: IPs first, then the remaining domains,
 * without excluded hosts. probeGroup then fetches every host in one group at once under a shared
 * timeout. When every group has been tried, a single API-list fetch is made as a fallback. Every
 * request and timer goes through track, so cancelAll can cancel all of them.
 */
package app.ads;

import app.account.CancelHandler;
import app.account.DispatchTask;
import app.net.ApiListCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DomainProber {
    public final ud.a_2 clock;
    public final ud.a_2 enabledProvider;
    /**
     * Once this is set it stays set; later calls to cancelAll and finish then do nothing, and
     * track cancels new work at once.
     */
    public boolean isStopped;
    public final ud.a_2 ipsProvider;
    public final String probeSuffix;
    public final BaseUrlSet policy;
    public final ud.a_2 onStop;
    public final DelayedTaskScheduler scheduler;
    public final ud.b_2 onTimeout;
    public final ud.b_2 onSuccess;
    public final ud.b_2 onFailure;
    public final ud.a_2 domainsProvider;
    public final ud.b_2 timeProvider;
    public final UrlFetcher fetcher;
    /**
     * Every in-flight fetch and scheduled timer. Only cancelAll clears it.
     */
    public final ArrayList requests = new ArrayList();
    public final long deadline;
    public final long startTime;

    public DomainProber(long startTime, long deadline, ud.a_2 action, ud.a_2 action2, BaseUrlSet baseUrlSet, UrlFetcher urlFetcher, DelayedTaskScheduler delayedTaskScheduler, ud.a_2 action3, ud.a_2 action4, ud.b_2 resultCallback, ud.b_2 resultCallback2, ud.b_2 resultCallback3, ud.b_2 resultCallback4, ud.a_2 action5, String str) {
        vd.j_2.f(baseUrlSet, "policy");
        vd.j_2.f(str, "probeSuffix");
        this.startTime = startTime;
        this.deadline = deadline;
        this.clock = action;
        this.enabledProvider = action2;
        this.policy = baseUrlSet;
        this.fetcher = urlFetcher;
        this.scheduler = delayedTaskScheduler;
        this.ipsProvider = action3;
        this.domainsProvider = action4;
        this.timeProvider = resultCallback;
        this.onSuccess = resultCallback2;
        this.onFailure = resultCallback3;
        this.onTimeout = resultCallback4;
        this.onStop = action5;
        this.probeSuffix = str;
    }

    /**
     * Marks the prober as stopped before cancelling, so any track call that happens during the
     * cancel loop cancels its item instead of adding it to the list.
     */
    public final void cancelAll() {
        if (this.isStopped) {
            return;
        }
        this.isStopped = true;
        Iterator iterator = id.o_2.C0(this.requests).iterator();
        while (iterator.hasNext()) {
            ((Cancellable) iterator.next()).cancel();
        }
        this.requests.clear();
    }

    public final void finish() {
        if (this.isStopped) {
            return;
        }
        // Read before cancelAll, so onStop runs only if probing was still enabled when finish was
        // entered.
        boolean enabled = ((Boolean) this.enabledProvider.c()).booleanValue();
        cancelAll();
        if (enabled) {
            this.onStop.c();
        }
    }

    /**
     * False as soon as the clock reaches the deadline. For example, a clock of 10000 with a
     * deadline of 10000 counts as expired.
     */
    public final boolean isActive() {
        return !this.isStopped && ((Boolean) this.enabledProvider.c()).booleanValue() && ((Number) ((ud.a_2) this.clock).c()).longValue() < this.deadline;
    }

    public final void probeGroup(int index, ArrayList arrayList) {
        if (!isActive()) {
            finish();
            return;
        }
        // The fallback timeout is raised to at least 1 ms.
        long fallbackTimeout = 1;
        if (index >= arrayList.size()) {
            if (!isActive()) {
                finish();
                return;
            }
            // All groups are exhausted: fetch the API list once per run as a last resort
            if (this.startTime != this.policy.timestamp || this.policy.dirty) {
                finish();
                return;
            }
            // Set before the fetch starts, so another call that arrives with the same timestamp
            // finishes instead of fetching again.
            this.policy.dirty = true;
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            // Half of the remaining time, capped at 5 s. With 3000 ms left this gives 1500. With
            // 20000 ms left it gives 5000. With 1 ms left it gives 0, so the fallback stays at 1.
            final long halfRemaining = Math.min(5000, (this.deadline - ((Number) ((ud.a_2) this.clock).c()).longValue()) / 2);
            if (halfRemaining >= 1) {
                fallbackTimeout = halfRemaining;
            }
            vd.v_2 objectRef = new vd.v_2();
            // The timer, the fetch callback and the timeout task share one flag. The fetch result
            // is stored in objectRef, so the timeout task can reach that request.
            final CancelHandler cancelHandlerScheduleDelayed = this.scheduler.scheduleDelayed(fallbackTimeout, new DispatchTask(5, this, atomicBoolean, objectRef));
            track(cancelHandlerScheduleDelayed);
            objectRef.o = this.fetcher.fetchUrl("https://bucket.storage.example/api_list.json", fallbackTimeout, new ApiListCallback(this, atomicBoolean, cancelHandlerScheduleDelayed));
            track((Cancellable) objectRef.o);
            return;
        }
        List list = (List) arrayList.get(index);
        final AtomicBoolean atomicBoolean2 = new AtomicBoolean(false);
        // Counts the requests in this group that have not yet reported back. It starts at the
        // group size.
        final vd.t_2 pending = new vd.t_2();
        pending.o = list.size();
        // The first group gets a smaller share of the remaining time; each request is capped at 8 s
        final long groupTimeout = fa.b_2.h((this.deadline - ((Number) ((ud.a_2) this.clock).c()).longValue()) / (this.policy.enabled ? index == 0 ? 3 : 2 : index == 0 ? 4 : 3), 1L, 8000);
        final ArrayList arrayList2 = new ArrayList();
        vd.v_2 objectRef2 = new vd.v_2();
        // The group timer gets the group's request list, the full group list and the index, as do
        // the per-host callbacks below. All of them also share the same flag.
        objectRef2.o = this.scheduler.scheduleDelayed(groupTimeout, new CancelTask(this, atomicBoolean2, list, arrayList2, arrayList, index));
        track((Cancellable) objectRef2.o);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            StringBuilder url = new StringBuilder(str).append("/api/user.ashx?do=url");
            url.append(this.probeSuffix);
            ProbeResultCallback probeResultCallback = new ProbeResultCallback(this, atomicBoolean2, objectRef2, arrayList2, str, pending, arrayList, index);
            // Each request uses the group timeout and is added to arrayList2, which the group's
            // callbacks and timer already hold.
            arrayList2.add(this.fetcher.fetchUrl(url.toString(), groupTimeout, probeResultCallback));
            track((Cancellable) arrayList2.get(arrayList2.size() - 1));
        }
    }

    /**
     * Adds the host to the policy, sets a task to run when the deadline arrives, and then starts
     * probing.
     */
    public final void start(String str) {
        if (!isActive()) {
            finish();
            return;
        }
        this.policy.addBase(str);
        track(this.scheduler.scheduleDelayed(this.deadline - ((Number) ((ud.a_2) this.clock).c()).longValue(), new id.l_2(17, this)));
        startProbe();
    }

    public final void startProbe() {
        if (!isActive()) {
            finish();
            return;
        }
        // Example: ips [a], domains [a, b] and excluded hosts {b} give the groups [[a], [b]].
        // Filtering turns these into [[a], []], and the list that is probed is [[a]].
        List ips = (List) this.ipsProvider.c();
        List domains = (List) this.domainsProvider.c();
        BaseUrlSet baseUrlSet = this.policy;
        List distinctIps = id.o_2.a0(ips);
        // Domains that are already listed as IPs are left out
        ArrayList otherDomains = new ArrayList();
        for (Object domain : id.o_2.a0(domains)) {
            if (!ips.contains((String) domain)) {
                otherDomains.add(domain);
            }
        }
        ArrayList groups = new ArrayList();
        for (Object group : id.p_2.O(new List[]{distinctIps, otherDomains})) {
            if (!((List) group).isEmpty()) {
                groups.add(group);
            }
        }
        ArrayList filteredGroups = new ArrayList(id.q_2.T(groups));
        Iterator iterator = groups.iterator();
        while (iterator.hasNext()) {
            List group = (List) iterator.next();
            ArrayList hosts = new ArrayList();
            for (Object host : group) {
                if (!baseUrlSet.bases.contains((String) host)) {
                    hosts.add(host);
                }
            }
            filteredGroups.add(hosts);
        }
        ArrayList probeList = new ArrayList();
        for (Object group : filteredGroups) {
            if (!((List) group).isEmpty()) {
                probeList.add(group);
            }
        }
        // Probing always starts at group 0. If the list is empty, probeGroup goes straight to the
        // API-list fallback.
        probeGroup(0, probeList);
    }

    /**
     * Anything passed in after the prober has stopped is cancelled at once instead of being left
     * running.
     */
    public final void track(Cancellable cancellable) {
        if (this.isStopped) {
            cancellable.cancel();
        } else {
            this.requests.add(cancellable);
        }
    }
}
