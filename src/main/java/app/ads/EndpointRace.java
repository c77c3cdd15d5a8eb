/*
 * Races HTTP probes across groups of hosts until a group yields a winner, the deadline passes, the
 * network check fails or the race is cancelled. probeAll builds the groups once and starts
 * probeRound at index 0. Each group is the primary layer or the secondary hosts not in the primary
 * list, minus hosts already in policy.bases, and empty groups are dropped. probeRound schedules
 * one watchdog and starts one fetch per host in its group, and it passes them a shared
 * AtomicBoolean together with round and endpoints. After the last group it either fetches the
 * config list once or calls finish, and every handle goes through track so that cancelAll can stop
 * it.
 */
package app.ads;

import app.apilist.Closeable2;
import app.race.TimeoutCallback;
import app.ui.BackgroundTask;
import app.ui.HomeActivityHandler;
import app.ui.HomeCallback2;
import app.ui.HomeRetryCallable;
import app.ui.HomeValueSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EndpointRace — 多端点竞速。
 *
 * 按分组向各主机发起 "/api/user.ashx?do=url" 探测请求，第一个通过 prefs 校验的响应胜出，其余全部取消；
 * 一组全部失败后进入下一组，所有分组都失败时仅请求一次兜底配置列表 api_list.json。
 *
 * ── 核心字段说明 ─────────────────────────────────────────────
 *   startTime      — 与 policy.timestamp 相同时才会请求兜底配置列表。
 *   deadline       — 竞速截止时间，clock 达到该值后停止探测。
 *   clock          — 当前时间。
 *   networkCheck   — 返回 false 时停止探测。
 *   policy         — 主机地址策略：无效响应的主机记入其中，后续探测跳过。
 *   http           — 发起请求并返回可取消句柄。
 *   scheduler      — 调度看门狗延时任务。
 *   primaryList    — 主层主机列表。
 *   secondaryList  — 备层主机列表。
 *   prefs          — 校验响应，返回 true 表示有效。
 *   onFinishProbe  — 胜出主机确定后回调。
 *   onTimeout      — 胜出后取消全部任务再回调。
 *   onFallback     — finish() 时网络检查为真则调用。
 *   probeSuffix    — 拼接在探测 URL 后的后缀。
 *
 * ── 公共方法 ─────────────────────────────────────────────────
 *   cancelAll()    — 取消所有未完成的任务并清空列表（幂等）。
 *   finish()       — 结束竞速：取消所有任务，网络检查为真时执行 onFallback。
 *   canProbe()     — 未取消 && 网络检查为真 && 当前时间 < deadline 才可继续。
 *   probeAll()     — 入口：对 distinct(primary)、distinct(secondary - primary) 两层逐层探测。
 *   probeRound()   — 逐层逐组探测，第一个有效响应者胜出。
 *   track()        — 记录任务，供 cancelAll 统一取消。
 */
public final class EndpointRace {
    // 已取消标志，取消后不再响应新的回调
    public boolean cancelled;
    /**
     * Only track adds to this list and only cancelAll clears it; every entry is cast to
     * Cancellable when the race is cancelled.
     */
    public final ArrayList tasks; // 当前竞速中所有任务句柄，用于 cancelAll 时统一取消
    public final String probeSuffix;
    public final long deadline; // 竞速截止时间
    public final Closeable2 clock; // 当前时间
    public final bf.p_2 prefs; // 响应校验，返回 true 表示"有效"
    public final HomeCallback2 onTimeout;
    /**
     * probeAll reads bases, and probeRound reads enabled and timestamp and sets loaded.
     */
    public final BaseUrlSet policy; // 主机地址策略对象
    public final HomeValueSupplier primaryList; // 主层主机列表
    public final RequestExecutor http; // 发起请求
    public final HomeRetryCallable networkCheck; // 返回 false → 停止探测
    public final HomeValueSupplier secondaryList; // 备层主机列表
    public final HomeRetryCallable onFallback;
    public final Scheduler scheduler; // 调度实现
    public final long startTime; // 与 policy.timestamp 比较
    public final HomeActivityHandler onStartProbe;
    public final HomeActivityHandler onFinishProbe; // 探测胜出后回调

    /**
     * Only stores its arguments; nothing is requested until probeAll is called, and the race
     * starts uncancelled with an empty task list.
     */
    public EndpointRace(long startTime, long deadline, Closeable2 clock, HomeRetryCallable networkCheck, BaseUrlSet policy, RequestExecutor http, Scheduler scheduler, HomeValueSupplier primaryList, HomeValueSupplier secondaryList, bf.p_2 prefs, HomeActivityHandler onStartProbe, HomeActivityHandler onFinishProbe, HomeCallback2 onTimeout, HomeRetryCallable onFallback, String probeSuffix) {
        super();
        this.startTime = startTime;
        this.deadline = deadline;
        this.clock = clock;
        this.networkCheck = networkCheck;
        this.policy = policy;
        this.http = http;
        this.scheduler = scheduler;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.prefs = prefs;
        this.onStartProbe = onStartProbe;
        this.onFinishProbe = onFinishProbe;
        this.onTimeout = onTimeout;
        this.onFallback = onFallback;
        this.probeSuffix = probeSuffix;
        this.tasks = new ArrayList();
    }

    // 记录任务（用于 cancelAll 时统一取消），已取消时直接取消该任务
    public final void track(Cancellable task) {
        // cancelAll returns early after its first call, so any handle tracked after cancellation
        // must be cancelled here or it would never be stopped.
        if (this.cancelled) {
            task.cancel();
        } else {
            this.tasks.add(task);
        }
    }

    // 取消所有未完成的任务并清空列表（幂等）。
    public final void cancelAll() {
        if (cancelled) {
            return;
        }
        // The flag is set before the loop, so a track call made while handles are being cancelled
        // cancels its own handle instead of adding to the list.
        cancelled = true;
        Iterator iterator = hd.o_2.r1(tasks).iterator();

        while (iterator.hasNext()) {
            ((Cancellable) iterator.next()).cancel();
        }

        // From here on the list stays empty, because cancelled stays true and track no longer adds
        // to it.
        tasks.clear();
    }

    // 结束竞速：取消所有任务，网络检查为真时执行 onFallback。
    public final void finish() {
        if (cancelled) {
            return;
        }
        // The network check is sampled before cancelAll, and onFallback runs only if it was true.
        // finish returns early once cancelled and cancelAll sets cancelled, so onFallback runs at
        // most once through finish.
        boolean networkAvailable = (boolean) networkCheck.c();
        cancelAll();
        if (!networkAvailable) {
            return;
        }
        onFallback.c();
    }

    // 未取消 && 网络检查为真 && 当前时间 < 截止时间，才继续探测
    public final boolean canProbe() {
        // clock.c() must yield a Number. With a deadline of 10000, a clock of 9999 allows probing
        // and 10000 stops it. A cancelled race short-circuits before the network check runs.
        if (!cancelled && (boolean) networkCheck.c() && ((Number) clock.c()).longValue() < deadline) {
            return true;
        }
        return false;
    }

    // 竞速入口：对 distinct(primary)、distinct(secondary - primary) 两层去掉已失败主机后逐层探测。
    public final void probeAll() {
        // If probing is already barred, finish runs without reading either host list.
        if (!this.canProbe()) {
            this.finish();
            return;
        }
        List primary = (List) this.primaryList.c();
        List secondary = (List) this.secondaryList.c();
        BaseUrlSet baseUrlSet = this.policy;
        // getClass() makes a null policy fail here, before any grouping work.
        baseUrlSet.getClass();
        List layer1 = hd.o_2.P0(primary);
        ArrayList layer2 = new ArrayList();
        Iterator iterator = hd.o_2.P0(secondary).iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Membership is tested against the raw primary list, so a secondary host also named in
            // primary never reaches layer2.
            if (primary.contains(((String) item))) {
                continue;
            }

            layer2.add(item);
        }

        Iterable layered = hd.p_2.D0(new List[]{layer1, layer2});
        ArrayList nonEmpty = new ArrayList();
        Iterator iterator2 = layered.iterator();

        while (iterator2.hasNext()) {
            Object item = iterator2.next();
            // Layers that are empty before filtering are dropped here; layers emptied by the bases
            // filter are dropped in the last loop.
            if (((List) item).isEmpty()) {
                continue;
            }

            nonEmpty.add(item);
        }

        ArrayList groups = new ArrayList(hd.q_2.I0(nonEmpty));
        Iterator iterator3 = nonEmpty.iterator();

        while (iterator3.hasNext()) {
            Iterable group = (List) iterator3.next();
            ArrayList copy = new ArrayList();
            Iterator iterator4 = group.iterator();

            while (iterator4.hasNext()) {
                Object item2 = iterator4.next();
                String host = (String) item2;
                // Hosts already in policy.bases are skipped. For example, primary [a, b],
                // secondary [b, c] and bases {a} give layer1 [a, b] and layer2 [c], then groups
                // [[b], [c]].
                if (baseUrlSet.bases.contains(host)) {
                    continue;
                }

                copy.add(item2);
            }

            groups.add(copy);
        }

        ArrayList results = new ArrayList();
        Iterator iterator5 = groups.iterator();

        while (iterator5.hasNext()) {
            Object item = iterator5.next();
            if (((List) item).isEmpty()) {
                continue;
            }

            results.add(item);
        }

        // Round 0 probes the first non-empty group; with no groups, probeRound goes straight to
        // its end-of-list branch.
        this.probeRound(0, results);
    }

    // 逐层逐组探测，第一个有效响应者胜出，其余通过 finished 标志静默丢弃
    public final void probeRound(int round, ArrayList endpoints) {
        AtomicBoolean finished;
        // This check runs at every round, so a deadline passed between rounds ends the race
        // through finish.
        if (!this.canProbe()) {
            this.finish();
            return;
        }

        // round reaches endpoints.size() once every group has been tried, or immediately when
        // endpoints is empty.
        if (round >= endpoints.size()) {
            if (!this.canProbe()) {
                this.finish();
                return;
            }

            // 所有分组都已探测完：仅首次请求兜底配置列表
            long timestamp = this.policy.timestamp;
            // The config list is fetched only when startTime equals policy.timestamp and loaded is
            // still false; otherwise finish runs.
            if (this.startTime == timestamp) {
                BaseUrlSet baseUrlSet2 = this.policy;
                if (!baseUrlSet2.loaded) {
                    // loaded is set before the request starts, so any later pass through this
                    // branch calls finish instead of fetching again.
                    baseUrlSet2.loaded = true;
                    finished = new AtomicBoolean(false);
                    long remaining = this.deadline - ((Number) this.clock.c()).longValue();
                    // Takes half the remaining time, capped at 5000 ms and raised to at least 1.
                    // Remaining 3000 gives 1500, 20000 gives 5000, and 1 gives 0, which is raised
                    // to 1.
                    long watchdogDelay = Math.min(5000L, remaining / 2);
                    if (watchdogDelay < 1) {
                        watchdogDelay = 1;
                    }

                    ud.v_2 watchdog = new ud.v_2();
                    // The watchdog is scheduled and tracked before the fetch starts, and the same
                    // delay is passed to the fetch as its timeout; both receive the shared
                    // finished flag.
                    ScheduledTask lastTask = this.scheduler.schedule(watchdogDelay, new BackgroundTask(2, this, finished, watchdog));
                    this.track(lastTask);
                    RequestCanceller fetchTask = this.http.fetch("https://config.example/api_list.json", watchdogDelay, new TimeoutCallback(this, finished, lastTask));
                    // The fetch handle goes into the holder only after fetch returns, so the
                    // scheduled task receives the holder before it contains a handle.
                    watchdog.o = fetchTask;
                    this.track(fetchTask);
                    return;
                }

                this.finish();
                return;
            }

            this.finish();
            return;
        }

        List endpointList = (List) endpoints.get(round);
        // A fresh flag is made for each round and shared by this round's CancelAllAction and every
        // ProbeCallback.
        finished = new AtomicBoolean(false);
        ud.t_2 counter = new ud.t_2();
        // The counter starts at the number of hosts in this group, and the same holder is given to
        // every ProbeCallback.
        counter.o = endpointList.size();
        ArrayList fetchTasks = new ArrayList();
        long remaining2 = this.deadline - ((Number) this.clock.c()).longValue();
        // 按剩余时间分配本轮超时：启用时首轮 1/3、其后 1/2；未启用时首轮 1/4、其后 1/3
        int divisor = 3;
        if (this.policy.enabled) {
            if (round == 0) {
                divisor = 3;
            } else {
                divisor = 2;
            }
        } else if (round == 0) {
            divisor = 4;
        }

        // The quotient, passed with 1 and 8000, becomes both the watchdog delay and each fetch's
        // timeout. With 12000 ms left, round 0 with policy disabled gives 12000 / 4 = 3000, and
        // round 1 with policy enabled gives 12000 / 2 = 6000.
        long watchdogDelay2 = y9.w_2.e(remaining2 / divisor, 1L, 8000L);
        ud.v_2 watchdog2 = new ud.v_2();
        // The watchdog receives fetchTasks while it is still empty; the loop below fills it after
        // scheduling.
        ScheduledTask timeoutTask = this.scheduler.schedule(watchdogDelay2, new CancelAllAction(this, finished, endpointList, fetchTasks, endpoints, round));
        watchdog2.o = timeoutTask;
        this.track(timeoutTask);
        ud.t_2 nextCounter = counter;
        Iterator iterator3 = endpointList.iterator();

        while (true) {
            if (!iterator3.hasNext()) {
                break;
            }

            Object item = iterator3.next();
            String host = (String) item;
            // Each host gets exactly one request, with probeSuffix appended after the host and
            // fixed path, and its callback shares finished, the watchdog holder, fetchTasks and
            // the counter.
            RequestCanceller fetchTask = this.http.fetch(v.e_2.c(host, "/api/user.ashx?do=url").append(this.probeSuffix).toString(), watchdogDelay2, new ProbeCallback(this, finished, watchdog2, fetchTasks, host, nextCounter, endpoints, round));
            // Each handle goes into this round's fetchTasks and also into tasks for cancelAll.
            fetchTasks.add(fetchTask);
            this.track(fetchTask);
        }
    }
}
