/*
 * Collects the owner activity's window layout info flow on the main dispatcher with an empty
 * collector when mode is 0. Any other mode wraps a mode-0 instance in repeatOnLifecycle, so
 * collection runs only while the owner is at least STARTED.
 */
package app.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.WindowInfoTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

/**
 * mode 0：在主线程收集 [owner] 的窗口布局信息；
 * 其它 mode：生命周期未销毁时，按生命周期重复执行 mode 0。
 */
class ChatStartupCollector(
    private val owner: BaseActivity,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> WindowInfoTracker.getOrCreate(owner)
                .windowLayoutInfo(owner)
                .flowOn(Dispatchers.Main)
                .collect { }
            else -> owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, ChatStartupCollector(owner, 0))
        }
    }
}
