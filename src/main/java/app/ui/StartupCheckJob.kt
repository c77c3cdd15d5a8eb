/*
 * BaseActivity's start-up check (StartupCheckJob kind 1, launched in the activity's lifecycle
 * scope): while the screen is at least STARTED it follows the window layout, and a folding
 * feature (a foldable's hinge or fold) marks the device as large-screen, which lets
 * isRotationAllowed free the rotation; the orientation is reapplied on every layout update.
 * Collection is cancelled whenever the lifecycle falls below STARTED.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.CoroutineScope

class StartupCheckJob(
    private val activity: BaseActivity,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = startStartupCheck(activity)
}

suspend fun BaseActivity.startupCheck() {
    WindowInfoTracker.getOrCreate(this)
        .windowLayoutInfo(this)
        .collect { info ->
            largeScreen = info.displayFeatures.any { it is FoldingFeature }
            applyOrientation()
        }
}

suspend fun startStartupCheck(activity: BaseActivity) {
    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.startupCheck()
    }
}
