/*
 * Sends a "journal_list" request through the activity with the given sender. A null jsonObject
 * throws NullPointerException.
 */
package app.ui

import app.account2.PollBudget
import org.json.JSONObject
import org.galmevex.android.client.ui.ReleaseJournalActivity

suspend fun JournalListSuspend(
    activity: ReleaseJournalActivity,
    jsonObject: JSONObject?,
    sender: PollBudget
) = activity.sendRequest("journal_list", jsonObject!!, sender = sender)
