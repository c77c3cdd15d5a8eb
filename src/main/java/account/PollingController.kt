/*
 * Runs tick on the main thread every intervalMs while resumed; stop ends it until resume.
 */
package account

import android.os.Handler
import android.os.Looper

class PollingController(private val intervalMs: Long, private val tick: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            tick()
            handler.postDelayed(this, intervalMs)
        }
    }

    fun resume() {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, intervalMs)
    }

    fun stop() = handler.removeCallbacks(runnable)
}
