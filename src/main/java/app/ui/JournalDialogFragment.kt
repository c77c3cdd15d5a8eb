/*
 * Dialog fragment that hosts a LanProxyView built in a matTheme-wrapped context and forwards show,
 * hide and teardown calls to it.
 */
package app.ui

import android.app.Dialog
import androidx.appcompat.view.ContextThemeWrapper
import org.pelletix.android.client.R

class JournalDialogFragment : BaseDialogFragment() {
    var proxyDialog: LanProxyView? = null

    override fun D() {
        proxyDialog?.destroy()
        proxyDialog = null
        super.D()
    }

    override fun J() {
        super.J()
        proxyDialog?.onShow()
    }

    override fun K() {
        proxyDialog?.onHide()
        super.K()
    }

    /**
     * The view is kept in proxyDialog so the J and K overrides can reach it; D destroys and clears
     * it.
     */
    override fun createDialog(): Dialog {
        return dialogSurface(
            LanProxyView(
                ContextThemeWrapper(Q(), R.style.matTheme),
                ValueSupplier(10, this),
            ).also { dialog ->
                proxyDialog = dialog
            },
        )
    }

}
