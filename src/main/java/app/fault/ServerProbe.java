/*
 * Searches for a reachable API host before a deadline by firing parallel HTTP probes, one group of
 * hosts at a time. startProbe forms up to two groups from the current IP and domain lists, with
 * IPs first and then the domains not listed as IPs. It drops hosts that the policy marked failed
 * and starts probeGroup at index 0. Each group gets its own timeout task, and the callbacks for
 * that group receive the group index and the whole group list. After the last group, one remote
 * API list fetch may be tried. Every timer and request passes through track so that cancelAll can
 * stop it.
 */
package app.fault;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import de.e0_2;
import kd.l_2;
import kd.o_2;
import kd.p_2;
import kd.q_2;
import app.account.CancelHandle;
import app.account.DeferredAction;
import ua.ApiListCallback;
import v.e_2;
import wd.a_2;
import wd.b_2;
import xd.h_2;
import xd.k_2;
import xd.u_2;
import xd.w_2;

public final class ServerProbe {
    /**
     * Set once by cancelAll and never reset. It makes cancelAll and finish run at most once, and
     * it makes track cancel any handle that arrives later.
     */
    public boolean cancelled;
    public final a_2 domainsSource;
    public final a_2 enabledSource;
    public final HttpClient fetcher;
    public final a_2 ipsSource;
    public final a_2 onDone;
    public final b_2 onFailure;
    public final h_2 onFound;
    public final b_2 onStatus;
    public final b_2 onTimeout;

    public final String probeSuffix;

    public final ArrayList pendingRequests;
    public final ProbePolicy policy;
    /**
     * Absolute time in the units of timeSource. Every remaining-time budget is the deadline minus
     * the current timeSource value.
     */
    public final long deadline;
    /**
     * Compared with policy.sequence so that the remote-list fallback runs only for the sequence
     * the shared policy currently holds.
     */
    public final long sequence;

    public final ProbeScheduler scheduler;
    public final h_2 timeSource;

    public ServerProbe(
            long sequence,
            long deadline,
            a_2 timeSource,
            a_2 enabledSource,
            ProbePolicy policy,
            HttpClient httpClient,
            ProbeScheduler scheduler,
            a_2 ipsSource,
            a_2 domainsSource,
            b_2 onFound,
            b_2 onStatus,
            b_2 onFailure,
            b_2 onTimeout,
            a_2 onDone,
            String probeSuffix) {
        k_2.f(policy, "policy");
        k_2.f(probeSuffix, "probeSuffix");
        this.sequence = sequence;
        this.deadline = deadline;
        this.timeSource = (h_2) timeSource;
        this.enabledSource = enabledSource;
        this.policy = policy;
        this.fetcher = httpClient;
        this.scheduler = scheduler;
        this.ipsSource = ipsSource;
        this.domainsSource = domainsSource;
        this.onFound = (h_2) onFound;
        this.onStatus = onStatus;
        this.onFailure = onFailure;
        this.onTimeout = onTimeout;
        this.onDone = onDone;
        this.probeSuffix = probeSuffix;
        this.pendingRequests = new ArrayList();
    }

    public final void cancelAll() {
        if (this.cancelled) {
            return;
        }
        // The flag is set before cancelling. Any handle tracked while the loop runs is then
        // cancelled by track instead of being added to the list that is about to be cleared.
        this.cancelled = true;
        ArrayList arrayList = this.pendingRequests;
        Iterator iterator = o_2.U0(arrayList).iterator();
        while (iterator.hasNext()) {
            ((Cancelable) iterator.next()).cancel();
        }
        arrayList.clear();
    }

    public final void finish() {
        if (this.cancelled) {
            return;
        }
        // enabled is read before cancelAll, and onDone fires only if it was true. A second finish
        // returns early because cancelled is already set, so onDone runs at most once.
        boolean enabled = ((Boolean) this.enabledSource.c()).booleanValue();
        cancelAll();
        if (enabled) {
            this.onDone.c();
        }
    }

    public final boolean isActive() {
        // For example, with a deadline of 10000, a time of 9999 gives true and a time of 10000
        // gives false.
        return !this.cancelled && ((Boolean) this.enabledSource.c()).booleanValue()
                && ((Number) ((a_2) this.timeSource).c()).longValue() < this.deadline;
    }

    public final void probeGroup(int index, ArrayList apiGroups) {
        if (!isActive()) {
            finish();
            return;
        }
        if (index >= apiGroups.size()) {
            if (!isActive()) {
                finish();
                return;
            }
            // Every group failed: fetch the remote API list once per sequence
            ProbePolicy probePolicy = this.policy;
            // A stale sequence or a fallback already used in this policy ends the probe instead.
            // Setting fallbackUsed next limits the fetch to one per sequence.
            if (this.sequence != probePolicy.sequence || probePolicy.fallbackUsed) {
                finish();
                return;
            }
            probePolicy.fallbackUsed = true;
            AtomicBoolean settled = new AtomicBoolean(false);
            // For example, 4000 ms left gives 2000, 20000 ms left gives 5000, and 1 ms left gives
            // 0, which is raised to 1 below.
            long min = Math.min(5000L, (this.deadline - ((Number) ((a_2) this.timeSource).c()).longValue()) / 2);
            if (min < 1) {
                min = 1;
            }
            w_2 requestRef = new w_2();
            // The timeout is scheduled before the request exists, so requestRef is filled in
            // afterwards. The timeout and the callback both receive the same settled flag.
            CancelHandle timeout = this.scheduler.schedule(min, new DeferredAction(7, this, settled, requestRef));
            track(timeout);
            Cancelable probeHandle = this.fetcher.fetch("https://files.example/api_list.json", min, new ApiListCallback(this, settled, timeout));
            requestRef.o = probeHandle;
            track(probeHandle);
            return;
        }
        final List apis = (List) apiGroups.get(index);
        final AtomicBoolean groupSettled = new AtomicBoolean(false);
        final u_2 pendingCount = new u_2();
        pendingCount.o = apis.size();
        long remaining = this.deadline - ((Number) ((a_2) this.timeSource).c()).longValue();
        // Share of the remaining time given to this group
        int divisor = 3;
        if (this.policy.retrying) {
            if (index != 0) {
                divisor = 2;
            }
        } else if (index == 0) {
            divisor = 4;
        }
        long groupTimeoutMs = e0_2.e(remaining / divisor, 1L, 8000L);
        final ArrayList remainingProbes = new ArrayList();
        // The holder is filled right after scheduling because the callbacks built in the loop need
        // the group timeout handle.
        final w_2 timeoutRef = new w_2();
        final ProbeScheduler probeScheduler = this.scheduler;
        final GroupTimeout runnable = new GroupTimeout(
                this, groupSettled, apis, remainingProbes, apiGroups, index);
        CancelHandle groupTimeout = probeScheduler.schedule(groupTimeoutMs, runnable);
        timeoutRef.o = groupTimeout;
        track(groupTimeout);
        // Each request uses the same groupTimeoutMs as the group timer. Its handle goes into
        // remainingProbes and also into pendingRequests.
        for (final String host : (List<String>) apis) {
            final HttpClient httpClient = this.fetcher;
            final StringBuilder sb = e_2.c(host, "/api/user.ashx?do=url");
            sb.append(this.probeSuffix);
            final StringBuilder stringBuilder = sb;
            final ProbeResponseCallback callback = new ProbeResponseCallback(
                    this,
                    groupSettled,
                    timeoutRef,
                    remainingProbes,
                    host,
                    pendingCount,
                    apiGroups,
                    index);
            Cancelable probeHandle = httpClient.fetch(
                    stringBuilder.toString(),
                    groupTimeoutMs,
                    callback);
            remainingProbes.add(probeHandle);
            track(probeHandle);
        }
    }

    public final void retryAfterFailure(String host) {
        if (!isActive()) {
            finish();
            return;
        }
        // The host is recorded as failed before startProbe so that it is left out of the rebuilt
        // groups.
        this.policy.markFailed(host);
        Number now = (Number) ((a_2) this.timeSource).c();

        long remaining = this.deadline - now.longValue();
        l_2 action = new l_2(16, this);
        ProbeScheduler probeScheduler = this.scheduler;
        // This timer covers the whole remaining time, which isActive above guarantees is positive.
        final CancelHandle timeout = probeScheduler.schedule(remaining, action);
        track(timeout);
        this.startProbe();
    }

    public final void startProbe() {
        if (!isActive()) {
            finish();
            return;
        }
        List ips = (List) this.ipsSource.c();
        List domains = (List) this.domainsSource.c();
        ProbePolicy probePolicy = this.policy;
        probePolicy.getClass();
        k_2.f(ips, "ips");
        k_2.f(domains, "domains");
        List distinctIps = o_2.s0(ips);
        Iterable distinctDomains = o_2.s0(domains);
        ArrayList domainsOnly = new ArrayList();
        for (Object t : distinctDomains) {
            // For example, ips [a, b] and domains [c, a] give the groups [a, b] and [c]. If a and
            // b have both failed, the IP group becomes empty and is dropped, and [c] is probed as
            // index 0.
            if (!ips.contains((String) t)) {
                domainsOnly.add(t);
            }
        }
        Iterable groups = p_2.g0(new List[]{distinctIps, domainsOnly});
        ArrayList nonEmptyGroups = new ArrayList();
        for (Object group : groups) {
            if (!((List) group).isEmpty()) {
                nonEmptyGroups.add(group);
            }
        }
        ArrayList filteredGroups = new ArrayList(q_2.l0(nonEmptyGroups));
        Iterator iterator = nonEmptyGroups.iterator();
        while (iterator.hasNext()) {
            Iterable group = (List) iterator.next();
            ArrayList usableHosts = new ArrayList();
            for (Object host : group) {
                if (!probePolicy.failedHosts.contains((String) host)) {
                    usableHosts.add(host);
                }
            }
            filteredGroups.add(usableHosts);
        }
        ArrayList probeGroups = new ArrayList();
        for (Object group : filteredGroups) {
            if (!((List) group).isEmpty()) {
                probeGroups.add(group);
            }
        }
        probeGroup(0, probeGroups);
    }

    /**
     * A handle created after cancelAll is cancelled at once, so nothing started late survives
     * cancellation.
     */
    public final void track(Cancelable handle) {
        if (this.cancelled) {
            handle.cancel();
        } else {
            this.pendingRequests.add(handle);
        }
    }
}
