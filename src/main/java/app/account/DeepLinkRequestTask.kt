package app.account

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The request AuthFlow.handleDeepLink starts for an enrolled device: the legacy API link's query
 * (action "do" and its parameters) goes through the signed-in client to [base] on IO, and the
 * reply body goes to onSuccess, as the plain GET's body would. A cancelled job ends quietly; any
 * other failure goes to onError.
 */
class DeepLinkRequestTask(
    private val onSuccess: (Any?) -> Any?,
    private val onError: (Any?) -> Any?,
    private val client: AuthClient,
    private val base: String,
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val query: JSONObject,
    private val budget: QrRequestBudget?,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val body = withContext(Dispatchers.IO) {
                client.request(base, query.optString("do"), query, "GET", true, budget).text
            }
            scope.coroutineContext.ensureActive()
            onSuccess(body)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e)
        }
    }
}
