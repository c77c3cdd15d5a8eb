/*
 * Tags 1 and 2 of ActivityActionCoroutine (QR approval check, journal terms), which nothing
 * constructs (built or parked), moved out unchanged; each moves back when a caller joins the build.
 * Not compiled: fragments of the class and of its run().
 */
package app.account

import android.app.Activity
import android.view.View
import errors.ApprovalErrors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.galmevex.android.client.auth.DeviceQrApprovalActivity
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R
import tasks.IoCall
import java.util.Locale
import java.util.concurrent.CancellationException

// ---- constructors for tags 1 and 2 ----
    /**
     * Tag 1; label is the counter later checked with DeviceQrApprovalActivity.isActiveRequest.
     */
    constructor(activity: DeviceQrApprovalActivity, pairing: String, session: ClientSession, label: Int) :
        this(1, activity, pairing, session, label)

    /**
     * Tag 2; session goes into payload and entryId into extra, a different order from the
     * parameters, matching the casts in run().
     */
    constructor(activity: ReleaseJournalActivity, session: ClientSession, label: Int, entryId: String) :
        this(2, activity, session, entryId, label)

// ---- run(): after tag 0 ----
    /**
     * Branches end with early returns, so any tag other than 0, 1 or 2 falls through to reward
     * polling.
     */
        if (kind == 1) {
            val activity = target as DeviceQrApprovalActivity
            val pairing = payload as String
            val session = extra as ClientSession
            val requestCounter = label
            try {
                val status = withContext(Dispatchers.IO, IoCall(activity, pairing, session, null, 3)) as JSONObject
                // Checked right after the IO call so a superseded pairing never updates the sheet.
                if (!DeviceQrApprovalActivity.isActiveRequest(activity, requestCounter)) return
                // Pending or scanned continue; terminal states show as expired; any other value,
                // including "" for a missing key, shows as invalid.
                when (status.optString("state")) {
                    "pending", "scanned" -> Unit
                    "approved", "denied", "expired", "consumed", "cancelled" -> {
                        activity.sheet?.showState(ApprovalState.EXPIRED)
                        return
                    }
                    else -> {
                        activity.sheet?.showState(ApprovalState.INVALID)
                        return
                    }
                }
                // A live request still needs matching credentials, otherwise the sign-in state is
                // shown.
                if (!activity.hasMatchingCredentials()) {
                    activity.sheet?.showState(ApprovalState.SIGN_IN)
                    return
                }
                val deviceName = status.optString("device_name")
                // Falls back to "model" when "device_model" is blank or missing.
                val deviceModel = status.optString("device_model").ifBlank { status.optString("model") }
                if (activity.hasDeviceCodeExtra()) {
                    // getString throws if "request_id" is missing, which the generic catch below
                    // maps to an error state.
                    activity.previousCode = status.getString("request_id")
                }
                val deviceCode = if (activity.hasDeviceCodeExtra()) {
                    vg.g_2.R0(4, pairing) + "-" + vg.g_2.S0(pairing)
                } else {
                    ""
                }
                // Blank parts are filtered out of the name, model and code before joining; both
                // ApprovalResponse objects share the counter and pairing and differ only in their
                // last argument, 0 or 1.
                activity.sheet?.showApproval(kd.o_2.s0(listOf(deviceName, deviceModel, deviceCode).filterNot { it.isBlank() }).joinToString("\n"), ApprovalResponse(activity, requestCounter, pairing, 0), ApprovalResponse(activity, requestCounter, pairing, 1))
            } catch (exception: CancellationException) {
                // Rethrown so cancellation is not shown as an approval error.
                throw exception
            } catch (exception: Exception) {
                if (DeviceQrApprovalActivity.isActiveRequest(activity, requestCounter)) {
                    val state = ApprovalErrors.stateFor(exception)
                    activity.sheet?.showState(state)
                    state.name.lowercase(Locale.ROOT)
                }
            }
            return
        }
        if (kind == 2) {
            val activity = target as ReleaseJournalActivity
            val serial = payload as ClientSession
            val token = label
            val epoch = extra as String
            try {
                // fetchJournal is called directly here, without a withContext switch.
                val status = ReleaseJournalActivity.fetchJournal(activity, "journal_terms", null, true, serial)
                // Results apply only if the generation, entry id and compose mode are all
                // unchanged; this return still runs the finally block.
                if (token != activity.requestGeneration || epoch != activity.currentEntryId() || activity.mode != "compose") return
                val version = status.getString("version")
                // Throws when the version is blank or over 80 characters or the url is not the
                // expected fixed one, sending the flow to the error branch so terms stay unloaded.
                require(version.isNotBlank() && version.length <= 80 && status.getString("url") == "https://journal.example/ext/pages/community-guidelines.php")
                activity.termsVersion = version
                activity.termsAccepted = status.getBoolean("accepted")
                activity.termsLoaded = true
                // Hidden when already accepted, otherwise shown unchecked and enabled so the user
                // must tick it.
                activity.termsCheckBox?.visibility = if (activity.termsAccepted) View.GONE else View.VISIBLE
                activity.termsCheckBox?.isChecked = false
                activity.termsCheckBox?.isEnabled = !activity.termsAccepted
                activity.termsStatusView?.text = ""
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                if (token == activity.requestGeneration && epoch == activity.currentEntryId() && activity.mode == "compose") {
                    activity.termsStatusView?.setText(R.string.journal_terms_failed)
                    activity.termsRetryView?.visibility = View.VISIBLE
                    activity.showError(exception)
                }
            } finally {
                // Runs on success, failure, cancellation and early return; clears the job fields
                // only while generation and entry id still match, without checking mode, so a
                // newer job's handle survives.
                if (token == activity.requestGeneration && epoch == activity.currentEntryId()) {
                    activity.termsJob = null
                    activity.termsJobKey = null
                    activity.updateComposeState()
                }
            }
            return
        }
