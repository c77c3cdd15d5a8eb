/*
 * Owns a LanProxyView whose callback dismisses this fragment. It shows the view after the
 * superclass resume, hides it before the superclass pause, and destroys and clears it on destroy
 * so the null-safe calls skip it afterwards.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import org.pelletix.android.client.R

final class PromptDialogFragment : BaseDialogFragment() {
    @JvmField
    var dialog: LanProxyView? = null
    override fun onResume() {
        super.onResume()
        dialog?.onShow()
    }
    override fun onPause() {
        dialog?.onHide()
        super.onPause()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LanProxyView(k.c_2(requireContext(), R.style.matTheme)) { dismiss() }
        dialog = view
        return createDialog(view)
    }
    override fun onDestroy() {
        dialog?.destroy()
        dialog = null
        super.onDestroy()
    }
}
