/*
 * Runs a session request on the IO dispatcher (the deep link's query through the signed-in client,
 * AuthFlow.handleDeepLink) and hands the resulting value or failure to one of two callbacks, which
 * run on the caller's dispatcher.
 */
package app.account

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

final class SessionRequestCoroutine(
    private val onSuccess: (Any?) -> Unit,
    private val onError: (Exception) -> Unit,
    private val repository: AuthClient,
    private val session: String,
    private val context: Context,
    private val credentials: JSONObject,
    private val callback: QrRequestBudget?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = withContext(Dispatchers.IO) { repository.request(session, credentials.optString("do"), credentials, "GET", true, callback).text }
            // Throws CancellationException if the job was cancelled during the IO call, so
            // onSuccess is skipped.
            coroutineContext.ensureActive()
            onSuccess(result)
        } catch (exception: CancellationException) {
            // Rethrown instead of being passed to onError.
            throw exception
        } catch (exception: Exception) {
            // Also receives anything thrown by onSuccess itself.
            onError(exception)
        }
    }
}
