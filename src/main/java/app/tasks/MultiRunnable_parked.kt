/*
 * Opcodes 15, 16, 21-25 and the default of MultiRunnable (the avatar crop view's size, config
 * observers, the support chat's callback, Home's entries and dialog, the web browser fragment,
 * SwitchTask), which no built file constructs, moved out unchanged; each moves back into
 * MultiRunnable when its caller joins the build.
 */
package app.tasks

import android.app.Dialog
import android.net.Uri
import android.webkit.WebView
import android.widget.LinearLayout
import app.events.ConfigDispatcher
import app.home.SupportChatDialog
import app.home.WebBrowserFragment
import app.account.AvatarCropView
import app.tasks.SwitchTask
import app.util.HomeEntry
import org.galmevex.android.client.auth.ProfileAvatarActivity
import org.galmevex.android.client.ui.HomeActivity

class MultiRunnable_parked(
    private val opcode: Int,
    private val first: Any?,
    private val second: Any?
) : Runnable {
    override fun run() {
        when (this.opcode) {
            15 -> {
                val activity = this.first as ProfileAvatarActivity
                val layoutParams: LinearLayout.LayoutParams

                val avatarView = this.second as AvatarCropView
                val width = activity.body.width - activity.dp(40)
                val height = activity.body.height - activity.dp(130)
                // With dp(n) = 3n, a body of 1080 by 1800 px gives 960 wide, 1410 high and a cap
                // of 1560, so 960 px square; a body not yet laid out has size 0, the differences
                // go negative, and the 360 px floor applies.
                val size = Math.min(width, Math.min(height, activity.dp(520)))
                val minSize = activity.dp(120)
                val finalSize = size.coerceAtLeast(minSize)
                layoutParams = LinearLayout.LayoutParams(finalSize, finalSize)
                avatarView.setLayoutParams(layoutParams)
            }

            16 -> {
                val dispatcher = this.first as ConfigDispatcher

                val values = this.second as Map<String?, String?>
                // Config observers always receive the map before settings observers, and both
                // receive the same map instance.
                for (observer in dispatcher.configObservers) {
                    observer.onUpdate(values)
                }
                for (observer in dispatcher.settingsObservers) {
                    observer.onUpdate(values)
                }
            }

            21 -> {
                val output = this.first as SupportChatDialog
                val callback = this.second as Function0<*>
                // The callback is dropped without notice unless both u() and isActive hold when
                // the task runs.
                if (output.u()) {
                    if (output.isActive) {
                        callback.invoke()
                    }
                }
            }

            22 -> {
                val consumer = this.first as HomeActivity
                val child = this.second as HomeEntry
                consumer.openEntry(child, -1L)
            }

            23 -> {
                val screen = this.first as HomeActivity
                val dialog = this.second as Dialog
                // Only the dialog that is still active is dismissed, so a late post for a dialog
                // that was already replaced leaves the newer one open.
                if (screen.activeDialog === dialog) {
                    screen.dismissActiveDialog()
                }
            }

            24 -> {
                val fragment = this.first as WebBrowserFragment
                val currentUrl = this.second as String
                // Navigation is skipped when u() is false, and X(false, false) runs only when
                // handleNavigation returns true.
                if (!fragment.u()) {
                    return
                }

                val parsed = Uri.parse(currentUrl)
                if (!fragment.handleNavigation(parsed)) {
                    return
                }

                fragment.X(false, false)
            }

            25 -> {
                val fragment = this.first as WebBrowserFragment
                val webView = this.second as WebView
                // The WebView is configured only while u() holds on the fragment.
                if (!fragment.u()) {
                    return
                }

                fragment.configureWebView(webView)
            }

            else -> {
                // Every opcode above 28 lands here, and the second value must be a Pair whose two
                // parts are passed to handle unchanged.
                val latest = this.first as SwitchTask
                val cur = this.second as Pair<*, *>
                latest.handle(cur.first, cur.second)
            }

        }
    }
}
