/*
 * Listener on StatsRepository.fetchConfig's update-info task (kind 1: Home's onResume). The Play
 * stand-in has no Play Store connection, so the task fails with error -9; the failure is only logged
 * and the home screen goes on without an update prompt.
 */
package stats

import android.util.Log

class StatsCallback(val repository: StatsRepository, val kind: Int) : o8.e_2 {
    override fun f(task: o8.n_2) {
        Log.i("PlayCore", "update info ($kind): " + (task.f?.message ?: "no error"))
    }
}
