package app.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ProbeResultCallback — probeGroup() 内每个 http.fetch() 完成后的回调处理。
 *
 * 每个主机独立探测，第一个通过校验的响应结束整轮竞速，其余通过 finished 标志静默丢弃。
 *
 * ── 成员说明 ──────────────────────────────────────────────────
 *   race      — 外层 DomainProber 实例。
 *   finished  — 共享的原子标志（第一个完成者通过 compareAndSet 胜出）。
 *   watchdog  — 持有本轮看门狗任务，结束本轮时取消它。
 *   tasks     — 本轮所有 fetch handle（胜出时全部取消）。
 *   host      — 本回调对应的主机名。
 *   counter   — 本轮共享计数器：每个无效响应减 1，归零时进入下一轮。
 *   endpoints — 全部主机分组（传给下一轮）。
 *   round     — 本轮轮号（失败时调用 probeGroup(round + 1)）。
 */
public final class ProbeResultCallback implements ud.b_2 {
    public final DomainProber race;
    public final AtomicBoolean finished;
    public final vd.v_2 watchdog;
    public final ArrayList tasks;
    public final String host;
    public final vd.t_2 counter;
    public final ArrayList endpoints;
    public final int round;

    public ProbeResultCallback(DomainProber race, AtomicBoolean finished,
                  vd.v_2 watchdog, ArrayList tasks,
                  String host, vd.t_2 counter, ArrayList endpoints, int round) {
        this.race = race;
        this.finished = finished;
        this.watchdog = watchdog;
        this.tasks = tasks;
        this.host = host;
        this.counter = counter;
        this.endpoints = endpoints;
        this.round = round;
    }

    /**
     * Runs once per completed fetch, and every path returns hd.t_2.a.
     */
    @Override
    public final Object w(Object obj) {
        String response = (String) obj;
        DomainProber race = this.race;
        if (!race.isActive()) {
            return hd.t_2.a;
        }

        // compareAndSet runs only for a valid response, so an invalid one never claims the round.
        // A valid response that loses the flag also lands in this branch.
        if (!((Boolean) race.timeProvider.w(response)) || !this.finished.compareAndSet(false, true)) {
            // 响应无效：记入失败主机，本轮全部失败时进入下一轮
            if (!race.isActive() || this.finished.get()) {
                return hd.t_2.a;
            }

            race.policy.addBase(this.host);
            vd.t_2 roundCounter = this.counter;
            int left = roundCounter.o - 1;
            roundCounter.o = left;
            // Only the callback that takes the counter to 0 and then wins the flag moves on. With
            // 3 hosts, the third invalid response starts round + 1.
            if (left != 0 || !this.finished.compareAndSet(false, true)) {
                return hd.t_2.a;
            }

            // watchdog.o must be set before any fetch completes; if it is null, a
            // NullPointerException is thrown.
            Object watchdogTask = this.watchdog.o;
            if (watchdogTask == null) {
                vd.j_2.k("watchdog");
                throw null;
            }

            ((Cancellable) watchdogTask).cancel();
            // The next round gets the same groups; past the last group, probeGroup fetches the API
            // list once or ends the race.
            race.probeGroup(this.round + 1, this.endpoints);
            return hd.t_2.a;
        }

        // 响应有效且本回调胜出：取消看门狗和本轮所有请求
        Object watchdogTask = this.watchdog.o;
        if (watchdogTask == null) {
            vd.j_2.k("watchdog");
            throw null;
        }

        ((Cancellable) watchdogTask).cancel();
        // Every fetch of this round is cancelled, including the one that just won.
        Iterator iterator = this.tasks.iterator();
        while (iterator.hasNext()) {
            ((Cancellable) iterator.next()).cancel();
        }

        // isActive is checked before and after onFailure, so cancelAll and onTimeout run only
        // while the race is still live.
        if (!race.isActive()) {
            return hd.t_2.a;
        }

        race.onFailure.w(this.host);
        if (!race.isActive()) {
            return hd.t_2.a;
        }

        race.cancelAll();
        race.onTimeout.w(this.host);
        return hd.t_2.a;
    }
}
