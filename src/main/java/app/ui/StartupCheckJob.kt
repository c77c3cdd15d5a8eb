/*
 * Sends window layout updates for an InviteDialog to a LayoutInfoCollector. Collection starts each
 * time the lifecycle reaches STARTED and is cancelled whenever it falls below that state.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import app.layout.LayoutInfoCollector

suspend fun InviteDialog.startupCheck() {
    WindowInfoTracker.getOrCreate(this)
        .windowLayoutInfo(this)
        .collect(LayoutInfoCollector(2, this))
}

suspend fun startStartupCheck(activity: InviteDialog) {
    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.startupCheck()
    }
}
