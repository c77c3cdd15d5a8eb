/*
 * Runs an account request for the given code on the IO dispatcher. Code 0 ignores any failure and
 * returns at once. Any other code lets failures reach the caller and, on success, calls
 * showLinkedLogins on the activity.
 */
package app.account2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity

internal suspend fun logoutJob(activity: AccountManagementActivity, code: Int) {
    if (code == 0) {
        // Failures of this request are ignored.
        try {
            withContext(Dispatchers.IO) { performAccountRequest(activity, code) }
        } catch (e: Exception) {
        }
        return
    }
    // There is no catch on this path, so an exception skips showLinkedLogins and goes to the
    // caller.
    withContext(Dispatchers.IO) { performAccountRequest(activity, code) }
    activity.showLinkedLogins()
}
