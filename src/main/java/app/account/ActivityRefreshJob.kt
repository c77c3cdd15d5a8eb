/*
 * Background refresh of the account page (kind 0, from loadAccount): auth_me through
 * AccountProfiles, which stores the fresh profile and tells its observers, so the page the
 * activity already drew from the cache is redrawn (AccountManagementHandler 4). A failure while
 * the page is still current shows the profile error text.
 */
package app.account

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.galmevex.android.client.auth.AccountManagementActivity

class ActivityRefreshJob(private val kind: Int, private val activity: AccountManagementActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val generation = activity.requestCounter
        try {
            withContext(Dispatchers.IO) { AccountProfiles.fetchMyProfile(activity) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (activity.requestCounter == generation && !activity.isFinishing) {
                AuthUtils.showToastWithOptions(activity, AccountProfiles.errorMessage(activity, e))
            }
        }
    }
}
