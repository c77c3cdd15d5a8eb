package app.ui

import android.app.Dialog
import org.pelletix.android.client.R

final class PromptDialogFragment : BaseDialogFragment() {
    @JvmField
    var dialog: LanProxyView? = null
    /**
     * Resume reaches the view after the superclass; pause reaches it first.
     */
    override fun E() {
        super.E()
        dialog?.onShow()
    }
    override fun F() {
        dialog?.onHide()
        super.F()
    }
    override fun U(): Dialog {
        val view = LanProxyView(k.b_2(L(), R.style.matTheme), hd.l_2(10, this))
        dialog = view
        return prepareDialog(view)
    }
    /**
     * The view is released and dropped before superclass teardown.
     */
    override fun y() {
        dialog?.destroy()
        dialog = null
        super.y()
    }
}
