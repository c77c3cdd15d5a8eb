/*
 * Gives every dialog fragment one way to build its Dialog and size its window. Subclasses pass
 * their content view to createDialog, which applies the shared window setup, rounds a
 * ModalHeader's top corners and routes the back key to shouldCloseOnBack. onStart later sizes the
 * window: FullScreenDialog and JournalDialogFragment get 95% of the display height anchored at the
 * bottom, and every other dialog gets the full window.
 */
package app.ui

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import org.pelletix.android.client.R

/**
 * Base class for all dialog fragments in the app.
 *
 * - Standard dialogs: fill the whole window
 * - Full-screen dialogs ([FullScreenDialog], [JournalDialogFragment]): 95% height, bottom-anchored
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** Override to handle the back button inside the dialog; returns true when the press was consumed. */
    open fun shouldCloseOnBack(): Boolean = false

    /**
     * Creates a [Dialog] with common settings, rounded top corners for a [ModalHeader]
     * and a back button listener.
     */
    fun createDialog(content: View): Dialog {
        val dialog = Dialog(requireContext(), theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.window?.setWindowAnimations(R.style.HomeModalWindowAnimation)

        // Rounded corners need a transparent window background, or the window's own background
        // would show square corners behind the drawable; the fill color depends on whether night
        // mode is on.
        if (content is ModalHeader) {
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val drawable = GradientDrawable()
            val context = content.context
            val nightMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            drawable.setColor(if (nightMode) 0xFF000000.toInt() else 0xFFF2F2F7.toInt())
            // Only the top corners are rounded.
            drawable.cornerRadii = floatArrayOf(28f, 28f, 28f, 28f, 0f, 0f, 0f, 0f)
                .map { it * content.resources.displayMetrics.density }
                .toFloatArray()
            // The radii were scaled by density, so 28 at density 3 becomes 84 pixels;
            // clipToOutline then clips the children to this rounded shape.
            content.background = drawable
            content.clipToOutline = true
        }

        // Returning true consumes the key, so other keys, and back presses the subclass declines,
        // fall through to the dialog's default handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && shouldCloseOnBack()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // With no dialog window there is nothing to size.
        val window = dialog?.window ?: return
        if (this is FullScreenDialog) {
            // Full-screen dialogs cover almost the entire screen, anchored to the bottom.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setGravity(Gravity.BOTTOM)
            // For example, a 2000-pixel-tall display gives a height of 1900; -1 makes the width
            // match the parent.
            val height = (resources.displayMetrics.heightPixels * 0.95f).toInt()
            window.setLayout(-1, height)
        } else {
            // Standard dialogs fill all available space.
            window.setLayout(-1, -1)
        }
    }
}
