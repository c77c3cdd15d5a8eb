/*
 * The home screen's holder of the Play in-app update manager (stand-in v9.d_2): HomeMenuClickListener
 * completes updates through updateManager, onResume asks fetchConfig for the update info. With no Play
 * Store connection (v9.i.a null) the task fails at once with error -9, as completeUpdate does.
 */
package stats

import android.content.Context

class StatsRepository(context: Context) {
    @JvmField
    val updateManager = v9.d_2(context)

    fun fetchConfig(): o8.n_2 {
        val source = o8.h_2()
        val service = updateManager.a
        val connection = service.a
        if (connection == null) {
            source.a(ca.a_2(-9))
        } else {
            val request = v9.e_2(service, source, source, updateManager.c.packageName, 0)
            connection.a().post(v9.e_2(connection, source, source, request, 2))
        }
        return source.a
    }
}
