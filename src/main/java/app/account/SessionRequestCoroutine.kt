/*
 * Runs a session request on the IO dispatcher through SessionRequestCall and hands the resulting
 * value or failure to one of two callbacks, which run on the caller's dispatcher.
 */
package app.account

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

final class SessionRequestCoroutine(
    private val onSuccess: (Any?) -> Unit,
    private val onError: (Exception) -> Unit,
    private val repository: SessionRepository,
    private val session: String,
    private val context: Context,
    private val credentials: JSONObject,
    private val callback: ClientSession,
) {
    suspend fun run() {
        try {
            val result = withContext(Dispatchers.IO, SessionRequestCall(repository, session, context, credentials, callback, null)) as SessionResult
            // Throws CancellationException if the job was cancelled during the IO call, so
            // onSuccess is skipped.
            coroutineContext.ensureActive()
            onSuccess(result.value)
        } catch (exception: CancellationException) {
            // Rethrown instead of being passed to onError.
            throw exception
        } catch (exception: Exception) {
            // Also receives a ClassCastException from the cast and anything thrown by onSuccess
            // itself.
            onError(exception)
        }
    }
}
