/*
 * Kinds 0 to 5, 7, 8 and the executor branch of ResultHandler, moved out unchanged: nothing in the build
 * constructs them (8 only the parked ActionDialogListener), and they read classes and members the tree
 * lacks (UiComponents, LoadingDialogHolder, SettingsActivity.populateMenu, RewardGate.gateJob, f7...).
 * Each moves back into ResultHandler's when (kind) when its caller joins the build. Not compiled:
 * branches of invoke's when, whose value is the invoke argument.
 */
package app.task

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.CancellationSignal
import android.widget.Button
import android.widget.LinearLayout
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import androidx.lifecycle.f0_2
import com.tencent.mmkv.MMKV
import app.account.PasswordChangeClickListener
import app.account.UiComponents
import app.ads.RewardGate
import app.dialog.LoadingDialogHolder
import app.relay.V2RayManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.galmevex.android.client.auth.AccountManagementActivity
import org.galmevex.android.client.ui.SettingsActivity
import org.pelletix.android.client.R
import java.util.concurrent.Executor

            0 -> {
                val signal = first as CancellationSignal?
                val set = second as a1.k_2

                val handle = set.d
                val signInResult = value as f7.f_2
                if (!y0.c_2.a(signal)) {
                    val hiddenIntent = Intent(handle, HiddenActivity::class.java)
                    z0.a_2.a(set.h, hiddenIntent, "BEGIN_SIGN_IN")
                    hiddenIntent.putExtra("EXTRA_FLOW_PENDING_INTENT", signInResult.o)
                    try {
                        handle.startActivity(hiddenIntent)
                    } catch (e: Exception) {
                        // The signal is checked again after a failed start, so the executor
                        // fallback runs only while that check still returns false.
                        if (!y0.c_2.a(signal)) {
                            val executor = set.d()
                            executor.execute(a1.c_2(0, set))
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val signal = first as CancellationSignal?
                val request = second as c1.b_2

                val context = request.d
                val pendingIntent = value as PendingIntent
                if (!y0.c_2.a(signal)) {
                    val hiddenIntent = Intent(context, HiddenActivity::class.java)
                    z0.a_2.a(request.h, hiddenIntent, "SIGN_IN_INTENT")
                    hiddenIntent.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent)
                    try {
                        context.startActivity(hiddenIntent)
                    } catch (e: Exception) {
                        // Same recheck as the sign-in branch, so the fallback is skipped once the
                        // check returns true.
                        if (!y0.c_2.a(signal)) {
                            val executor = request.e()
                            executor.execute(a1.c_2(5, request))
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val loadingDialogHolder = first as LoadingDialogHolder
                val accountManagementActivity = second as AccountManagementActivity
                val uObjResponse = value as JSONObject

                val initialIndex = AccountManagementActivity.Companion.initialIndex
                loadingDialogHolder.hide()
                // A missing "password_mode" counts as "change"; only the exact value "set" skips
                // the old-password field, leaving editText null for the listener.
                val passwordMode = uObjResponse.optString("password_mode", "change")

                accountManagementActivity.passwordMode = passwordMode

                val isSetPassword = passwordMode == "set"
                val view = accountManagementActivity.pageTitle
                view.setText(if (isSetPassword) R.string.auth_set_password else R.string.auth_change_password)
                val colorCoral = UiComponents.colorCoral

                val components = accountManagementActivity.body
                val card = UiComponents.addCard(accountManagementActivity, components)
                val editText =
                    if (isSetPassword) null else AccountManagementActivity.Companion.addInputField(
                        accountManagementActivity,
                        card,
                        R.string.auth_old_password
                    )
                val newPassword = AccountManagementActivity.Companion.addInputField(
                    accountManagementActivity,
                    card,
                    R.string.auth_new_password
                )
                val confirmPassword = AccountManagementActivity.Companion.addInputField(
                    accountManagementActivity,
                    card,
                    R.string.auth_confirm_password
                )
                val getString = accountManagementActivity.getString(R.string.auth_password_rule_display)
                accountManagementActivity.addTextBlock(getString)
                val body = accountManagementActivity.body
                // The last child is taken to be the text block just added; the cast fails if
                // anything else ends up last in body.
                val childAt = body.getChildAt(body.childCount - 1)
                val textView = childAt as TextView

                textView.setTextSize(13.0f)
                textView.setTextColor(Color.rgb(142, 142, 147))
                val button = Button(accountManagementActivity)
                button.setText(R.string.auth_password_confirmation)
                UiComponents.styleButton(button, UiComponents.colorBlue)
                accountManagementActivity.body.addView(
                    button,
                    LinearLayout.LayoutParams(-1, accountManagementActivity.dp(48))
                )
                val onClickListener =
                    PasswordChangeClickListener(newPassword, confirmPassword, accountManagementActivity, editText, button, isSetPassword)
                button.setOnClickListener(onClickListener)
                return Unit
            }
            3 -> {
                val accountManagementActivity = first as AccountManagementActivity
                val linearLayout = second as LinearLayout
                val uObjResponse = value as JSONObject
                val initialIndex = AccountManagementActivity.Companion.initialIndex

                val passwordMode = uObjResponse.optString("password_mode", "change")
                accountManagementActivity.passwordMode = passwordMode

                // The first child of this layout must be the title TextView.
                val childAt = linearLayout.getChildAt(0)
                val textView = childAt as TextView
                val passwordMode2 = accountManagementActivity.passwordMode
                textView.setText(
                    if (passwordMode2 == "set") R.string.auth_set_password else R.string.auth_change_password
                )
                return Unit
            }
            4 -> {
                val handlerContext = first as ug.d_2

                val pendingBlock = second as a1.b_2

                val cause = value as Throwable?
                handlerContext.q.removeCallbacks(pendingBlock)
                return Unit
            }
            5 -> {
                val list = first as MutableList<String>?
                val idleRef = second as Ref.BooleanRef
                val tick = value as Long?
                val lock = V2RayManager.lock
                val now = System.currentTimeMillis()
                // Rates are bytes divided by the seconds since the previous tick; 3000 bytes after
                // 1.5 s gives 2000 per second.
                val elapsedSeconds = (now - V2RayManager.startTime) / 1000.0
                val builder = StringBuilder()
                var total = 0L
                if (list != null) {
                    for (str in list) {
                        val uplink = V2RayManager.queryTraffic(str, "uplink")
                        val downlink = V2RayManager.queryTraffic(str, "downlink")
                        val sum = uplink + downlink
                        // Tags with no traffic get no line.
                        if (sum > 0) {
                            V2RayManager.appendTrafficLine(builder, str, uplink / elapsedSeconds, downlink / elapsedSeconds)
                            total += sum
                        }
                    }
                }
                val directUplink = V2RayManager.queryTraffic("direct", "uplink")
                val directDownlink = V2RayManager.queryTraffic("direct", "downlink")
                // Idle means no bytes on any listed tag and none on "direct".
                val isIdle = total == 0L && directUplink == 0L && directDownlink == 0L
                // Skip repeated idle reports; only the first idle tick is written
                if (!isIdle || !idleRef.element) {
                    // With no tagged traffic, a zero line for the first tag keeps one entry
                    // visible; a null list gives a null label.
                    if (total == 0L) {
                        val firstLabel = if (list != null) hd.o_2.V0(list) as String? else null
                        V2RayManager.appendTrafficLine(builder, firstLabel, 0.0, 0.0)
                    }
                    V2RayManager.appendTrafficLine(builder, "direct", directUplink / elapsedSeconds, directDownlink / elapsedSeconds)
                    val currentDataStore = V2RayManager.dataLazy.value as MMKV?
                    if (currentDataStore != null && currentDataStore.a("pref_speed_enabled")) {
                        V2RayManager.updateTrafficNotification(total, builder.toString(), directDownlink + directUplink)
                    }
                }
                // Stored after the report so the next tick compares against this tick's idle
                // state.
                idleRef.element = isIdle
                // Reset on every tick, including skipped idle ones, so the next rate covers only
                // the following interval.
                V2RayManager.startTime = now
                return Unit
            }
            7 -> {
                val linearLayout = first as LinearLayout

                val settingsActivity = second as SettingsActivity
                val accountState = value as AccountState?

                SettingsActivity.Companion.populateMenu(linearLayout, settingsActivity)
                return Unit
            }
            8 -> {
                val str = first as String
                val activity = second as Activity
                val booleanValue = value as Boolean
                if (RewardGate.canShowRewardFor(activity, str)) {
                    // false clears busy and shows the unavailable dialog; true starts a job kept
                    // in gateJob. Nothing happens when canShowRewardFor refuses.
                    if (!booleanValue) {
                        RewardGate.busy = false
                        RewardGate.showRewardDialog(activity, R.string.ads_reward_unavailable)
                    } else {
                        RewardGate.gateJob = tg.u_2.n(
                            RewardGate.scope, null,
                            f0_2(str, activity, null, 14), 3
                        )
                    }
                }
                return Unit
            }
            else -> {
                val executor = first as Executor
                val callback = second as t0.d_2
                val exceptionValue = value as u0.e_2
                executor.execute(z0.b_2(callback, exceptionValue, 0))
                return Unit
            }
