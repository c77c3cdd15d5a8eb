/*
 * Routes one callback value to one of nine unrelated actions chosen by `opcode`, with `first` and
 * `second` holding the values each branch needs and casts to its own types. The caller must pair
 * the opcode with matching objects, since a wrong pairing only fails with a ClassCastException
 * when `invoke` runs. The actions are: starting HiddenActivity with a pending intent, building a
 * password form, dequeuing a write task, sampling traffic speeds, updating an unread badge,
 * rebuilding a settings section, handing an error to an executor, and reacting to reward ad
 * availability. Branches 3, 4 and 6 ignore `input`.
 */
package app.tasks

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.CancellationSignal
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import app.auth.SuspendAction
import app.account.AuthUiKt
import app.account.PasswordChangeClickListener
import app.ui.UnreadCount
import app.util.Prefs
import app.util.RewardAds
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.service.TrafficMonitor
import org.galmevex.android.client.ui.HomeActivity
import org.galmevex.android.client.ui.SettingsActivity
import org.pelletix.android.client.R

class MultiCallback(val opcode: Int, val first: Any?, val second: Any?) : Function1<Any, Unit> {
    override fun invoke(input: Any) {
        when (this.opcode) {
            0 -> {
                val cancellationSignal = this.first as CancellationSignal?
                val controller = this.second as a1.k_2
                val context = controller.d
                val signInResult = input as f7.f_2
                // The activity is started only when the check on the signal returns false, and the
                // check runs again after a failed start, so a failure is reported only while the
                // check still returns false.
                if (!y0.d_2.a(cancellationSignal)) {
                    val intent = Intent(context, HiddenActivity::class.java)
                    z0.a_2.a(controller.h, intent, "BEGIN_SIGN_IN")
                    // The pending intent is taken from the result's `o` field and travels to
                    // HiddenActivity as an intent extra.
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", signInResult.o)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        if (!y0.d_2.a(cancellationSignal)) {
                            // A failed start is not rethrown; a1.c_2 built with code 0 is run
                            // through the object returned by the controller's d() instead.
                            controller.d().execute(a1.c_2(0, controller))
                        }
                    }
                }
            }

            // Same flow as branch 0, except that the input already is the PendingIntent, the
            // request tag differs, and a failure runs a1.c_2 with code 5 through e().
            1 -> {
                val cancellationSignal = this.first as CancellationSignal?
                val controller = this.second as c1.b_2
                val context = controller.d
                val pendingIntent = input as PendingIntent
                if (!y0.d_2.a(cancellationSignal)) {
                    val intent = Intent(context, HiddenActivity::class.java)
                    z0.a_2.a(controller.h, intent, "SIGN_IN_INTENT")
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        if (!y0.d_2.a(cancellationSignal)) {
                            controller.e().execute(a1.c_2(5, controller))
                        }
                    }
                }
            }

            2 -> {
                val accountWebClient = this.first as vc.d_2
                val activity = this.second as AccountManagementActivity

                val info = input as JSONObject
                accountWebClient.b()
                // A response without "password_mode" counts as "change"; only the exact value
                // "set" switches to set mode, and that mode has no old-password field.
                val passwordMode = info.optString("password_mode", "change")

                activity.passwordMode = passwordMode
                val isSet = (passwordMode == "set")

                activity.pageTitle.setText(if (isSet) R.string.auth_set_password else R.string.auth_change_password)

                val inner = AuthUiKt.addSection(activity, activity.body)

                // In set mode the old-password field is null, and the click listener gets that
                // null along with `isSet`, so it has to handle both shapes of the form.
                val edtOldPwd = if (isSet) null else AccountManagementActivity.addPasswordField(activity, inner, R.string.auth_old_password)
                val edtNewPwd = AccountManagementActivity.addPasswordField(activity, inner, R.string.auth_new_password)
                val edtConfirmPwd = AccountManagementActivity.addPasswordField(activity, inner, R.string.auth_confirm_password)

                val statusText = activity.getString(R.string.auth_password_rule_display)
                activity.addHint(statusText)

                // the hint just added is the last child of the body
                val body2 = activity.body
                // The styling depends on that ordering, so nothing may be added to the body
                // between addHint and this lookup, or the cast hits a different child.
                val ruleText = body2.getChildAt(body2.childCount - 1) as TextView
                ruleText.textSize = 13f
                ruleText.setTextColor(Color.rgb(142, 142, 147))

                val button = Button(activity)
                button.setText(R.string.auth_password_confirmation)
                AuthUiKt.styleButton(button, AuthUiKt.primaryButtonStyle)
                val body3 = activity.body
                // A width of -1 is MATCH_PARENT, so the button fills the body's width at a fixed
                // height of 48 dp.
                body3.addView(button, LinearLayout.LayoutParams(-1, activity.dp(48)))
                button.setOnClickListener(PasswordChangeClickListener(edtNewPwd, edtConfirmPwd, activity, edtOldPwd, button, isSet))
            }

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

            7 -> {
                val executor = this.first as Executor
                val task = this.second as t0.d_2
                val error = input as u0.e_2
                // The error is wrapped together with the task and delivered on the given executor,
                // not on the thread that called invoke.
                executor.execute(z0.b_2(task, error, 0))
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
