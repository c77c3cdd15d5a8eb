package app.account

import android.content.Context
import androidx.lifecycle.n_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The unread-ticket count refresh AccountStateCache.requestRefresh starts: asks ticket_unread on
 * IO and publishes (user, count) in AccountStateCache.state, with the user and start time the next
 * minute-window check compares. A failure keeps the last count. Either way the refresh ends, and a
 * forced request that arrived meanwhile runs now.
 */
class UnreadCountSync(
    private val userId: String,
    private val context: Context,
    private val startedAt: Long,
    private val client: AuthClient,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // n_2 case 10 asks ticket_unread and answers the reply's data object.
            val count = (withContext(Dispatchers.IO, n_2(client, context, null, 10) as suspend CoroutineScope.() -> Any?) as JSONObject).optInt("unread")
            AccountStateCache.state.value = AccountState(userId, count)
            AccountStateCache.lastUserId = userId
            AccountStateCache.lastRefreshMillis = startedAt
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
        } finally {
            AccountStateCache.refreshing = false
        }
        if (AccountStateCache.refreshPending) {
            AccountStateCache.refreshPending = false
            AccountStateCache.requestRefresh(context, true)
        }
    }
}
