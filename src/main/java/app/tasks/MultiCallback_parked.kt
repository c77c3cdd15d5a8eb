/*
 * Opcodes 3 to 6 and the default of MultiCallback (a write task's removal, traffic speed samples, the
 * unread badge, a settings section, the reward ad's availability), which no built file constructs,
 * moved out unchanged; each moves back into MultiCallback when its caller joins the build.
 */
package app.tasks

import android.app.Activity
import app.auth.SuspendAction
import app.ui.UnreadCount
import app.util.Prefs
import app.util.RewardAds
import kotlin.jvm.internal.Ref
import org.galmevex.android.client.service.TrafficMonitor
import org.galmevex.android.client.ui.HomeActivity
import org.galmevex.android.client.ui.SettingsActivity

class MultiCallback_parked {
    fun invoke(input: Any) {
        when (this.opcode) {
            3 -> {
                val dispatcher = this.first as xg.d_2
                val writeTask = this.second as MultiRunnable
                val handler = dispatcher.q
                // Handler.removeCallbacks matches by Runnable identity, so only posts of this
                // exact MultiRunnable instance are dropped.
                handler.removeCallbacks(writeTask)
            }

            4 -> {
                val tags = this.first as List<String>?
                val wasIdle = this.second as Ref.BooleanRef
                val nowInner = System.currentTimeMillis()
                // Rates are bytes per second over the real gap between samples; for example, 2500
                // ms since the last sample gives 2.5, so 5000 uplink bytes become 2000 B/s.
                val interval = (nowInner - TrafficMonitor.lastSampleTime) / 1000.0
                val json = StringBuilder()
                var sessionTotal = 0L
                if (tags != null) {
                    for (tag in tags) {
                        val uplink = TrafficMonitor.queryStat(tag, "uplink")
                        val downlink = TrafficMonitor.queryStat(tag, "downlink")
                        val byteDeltaInner = uplink + downlink
                        // Only tags that moved bytes get a line and add to sessionTotal; direct
                        // traffic is never counted in sessionTotal and is passed to publish
                        // separately.
                        if (byteDeltaInner > 0L) {
                            TrafficMonitor.appendSpeed(json, tag, uplink / interval, downlink / interval)
                            sessionTotal += byteDeltaInner
                        }
                    }
                }
                val directUplink = TrafficMonitor.queryStat("direct", "uplink")
                val directDownlink = TrafficMonitor.queryStat("direct", "downlink")
                // A sample is idle only when the tagged total and both direct counters are all
                // zero.
                val idleChanges = (sessionTotal == 0L) && (directUplink == 0L) && (directDownlink == 0L)
                // an idle sample is reported once, repeated idle samples are skipped
                if (!(idleChanges && wasIdle.element)) {
                    if (sessionTotal == 0L) {
                        // When no tag moved bytes, a zero line for the first tag keeps the output
                        // non-empty; that tag is null if the list is null or empty.
                        TrafficMonitor.appendSpeed(json, tags?.firstOrNull(), 0.0, 0.0)
                    }
                    TrafficMonitor.appendSpeed(json, "direct", directUplink / interval, directDownlink / interval)
                    val mmkv = TrafficMonitor.mmkv.value
                    // Publishing also needs the speed preference, but the idle flag and the
                    // timestamp below are updated either way, so the next interval always starts
                    // from this sample.
                    if (mmkv != null && mmkv.a("pref_speed_enabled")) {
                        TrafficMonitor.publish(sessionTotal, json.toString(), directDownlink + directUplink)
                    }
                }
                wasIdle.element = idleChanges
                // Three idle samples in a row: the first is reported because wasIdle was false,
                // and the next two are skipped.
                TrafficMonitor.lastSampleTime = nowInner
            }

            5 -> {
                val mainContext = this.first as HomeActivity
                val indicatorInner = this.second as TextView
                val unread = input as UnreadCount
                val accountIdInner = unread.userId
                val countInner = unread.count
                val userId = Prefs.getString(mainContext, "userid")
                val accountIdMatch = accountIdInner == userId
                // 0 is VISIBLE and 8 is GONE, so the badge shows only when the count belongs to
                // the user stored under "userid" and is positive.
                val visibility = if (accountIdMatch && countInner > 0) 0 else 8
                indicatorInner.setVisibility(visibility)
                // The text is set even when the badge is hidden; for example, 150 becomes "99+"
                // and 99 stays "99".
                indicatorInner.setText(if (countInner > 99) "99+" else countInner.toString())
            }

            6 -> {
                val settingsItemHost = this.first as LinearLayout
                val ctx = this.second as SettingsActivity
                // The section is rebuilt in place each time the callback fires.
                SettingsActivity.rebuildSection(settingsItemHost, ctx)
            }

            else -> {
                // Every opcode other than 0 to 7 lands here, including out-of-range values.
                val unitIdInner = this.first as String?
                val actId = this.second as Activity
                val available = input as Boolean
                // Nothing happens when canShow returns false; when the ad is unavailable the
                // loading flag is cleared and a message is shown; otherwise the job started from
                // RewardAds.scope is stored in RewardAds.job.
                if (RewardAds.canShow(actId, unitIdInner)) {
                    if (!available) {
                        RewardAds.loading = false
                        val resMessageId = R.string.ads_reward_unavailable
                        RewardAds.showMessage(actId, resMessageId)
                    } else {
                        RewardAds.job = wg.u_2.o(RewardAds.scope, null, SuspendAction(unitIdInner, actId, null, 17), 3)
                    }
                }
            }

        }
    }
}
