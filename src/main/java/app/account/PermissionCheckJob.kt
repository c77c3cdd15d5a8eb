/*
 * Fetches a JSON text through SettingsRequest on IO. The result is ignored if requestId is no
 * longer BaseDialogFragment.activeMode or checking is off. If the fetch or the write fails, the
 * request is finished without fallback and resultHandler is cancelled. Otherwise the combined API
 * list is probed without a speed test.
 */
package app.account

import android.content.Context
import app.apilist.ErrorMapper
import app.settings.SettingsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

suspend fun permissionCheckJob(requestId: Int, context: Context, resultHandler: Job) {
    val json = withContext(Dispatchers.IO) { SettingsRequest(2, null, 1).run() } as String?
    if (requestId != BaseDialogFragment.activeMode || !BaseDialogFragment.checkEnabled) return
    if (json == null || !ErrorMapper.writeApiListJson(context, json)) {
        BaseDialogFragment.finishPending(requestId, fallback = false)
        resultHandler.cancel()
        return
    }
    // distinct drops entries found in both lists, and race entries keep their place before
    // fallback ones.
    BaseDialogFragment.probeEndpoints(
        requestId,
        context,
        resultHandler,
        (ErrorMapper.getRaceIpApis(context) + ErrorMapper.loadFallbackApis(context)).distinct(),
        speedTest = false,
    )
}
