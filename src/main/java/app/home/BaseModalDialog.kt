/*
 * Base DialogFragment for the home modals. onStart sizes the window: BottomSheetModal and
 * FullScreenModal are docked at the bottom at 95% of screen height over a transparent background,
 * and other dialogs fill the screen. createDialog builds the title-less Dialog that subclasses
 * return from onCreateDialog and routes the back key to onBackPressed.
 */
package app.home

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import org.pelletix.android.client.R

abstract class BaseModalDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { win ->
            val isSheet = this is BottomSheetModal || this is FullScreenModal
            if (isSheet) {
                win.setBackgroundDrawableResource(android.R.color.transparent)
                win.setGravity(android.view.Gravity.BOTTOM)
                // The height is 95% of the display height, truncated. For example, 2000 px gives
                // 1900 px.
                win.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    (resources.displayMetrics.heightPixels * 0.95f).toInt()
                )
            } else {
                win.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Returning true consumes back. The default false lets the Dialog handle back normally, which
     * cancels it.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * 创建一个无标题栏的 [Dialog]。
     * 子类只需提供内容 View，会自动设置无标题特性及入场动画。
     */
    fun createDialog(content: View): Dialog {
        return Dialog(requireContext(), theme).apply {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
            setContentView(content)
            window?.setWindowAnimations(R.style.HomeModalWindowAnimation)
            // 内容为 ProfileFragment 时：
            // ① 将 Dialog 窗口背景设为透明
            // ② 仅对顶部两个角圆角
            if (content is ProfileFragment) {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                content.background = GradientDrawable().apply {
                    // A fully opaque fill, drawn because the window background was made
                    // transparent above.
                    setColor(0xFFF2F2F7.toInt())
                    val r = 28f * content.resources.displayMetrics.density
                    // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left. At density 3, 28 gives 84 px.
                    cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
                }
                // Clips the content to the rounded outline so children do not draw over the
                // corners.
                content.clipToOutline = true
            }
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                } else {
                    false
                }
            }
        }
    }
}
