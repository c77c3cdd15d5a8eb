/*
 * Fetches whether the journal terms were accepted and updates the activity's terms widgets. The
 * caller passes a request id and identity key; results, errors and cleanup apply only while the
 * activity still holds those values, so a newer request wins.
 */
package app.account2

import android.view.View
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity
import org.pelletix.android.client.R

class ActivityTaskCoroutine {
    suspend fun journalTerms(activity: ReleaseJournalActivity, params: app.account.QrRequestBudget, requestId: Int, key: String) {

        try {
            val response = activity.requestJournal("journal_terms", sessionLocked = false, allowMw = true, request = params)
            // Stale responses are dropped when the token, the identity key or the screen has
            // changed since the call began.
            if (requestId != activity.requestToken || key != activity.journalIdentityKey() || activity.screen != "compose") return
            val version = response.getString("version")
            // A failed require throws IllegalArgumentException, which the general catch turns into
            // the error display.
            require(!version.isBlank() && version.length <= 80)
            require(response.getString("url") == "https://portal.example/ext/pages/community-guidelines.php")
            activity.termsVersion = version
            val accepted = response.getBoolean("accepted")
            activity.termsAccepted = accepted
            activity.termsLoaded = true
            // The checkbox appears only when the terms are not yet accepted, and starts unchecked.
            activity.termsCheckBox?.visibility = if (!accepted) View.VISIBLE else View.GONE
            activity.termsCheckBox?.isChecked = false
            activity.termsCheckBox?.isEnabled = !activity.termsAccepted
            activity.termsText?.text = ""
        } catch (e: CancellationException) { throw e
        } catch (e: Exception) {
            if (requestId == activity.requestToken && key == activity.journalIdentityKey() && activity.screen == "compose") {
                activity.termsText?.setText(R.string.journal_terms_failed)
                activity.termsButton?.visibility = View.VISIBLE
                activity.showError(e)
            }
        } finally {
            // There is no screen check here, so cleanup still runs after the user has left
            // compose.
            if (requestId == activity.requestToken && key == activity.journalIdentityKey()) {
                activity.termsJob = null
                activity.termsRequest = null
                activity.updateSendState()
            }
        }
    }
}
