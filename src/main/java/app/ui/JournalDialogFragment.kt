/*
 * Dialog fragment that hosts a LanProxyView built in a matTheme-wrapped context and forwards show,
 * hide and teardown calls to it.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import org.pelletix.android.client.R

class JournalDialogFragment : BaseDialogFragment(), FullScreenDialog {
    var proxyDialog: LanProxyView? = null

    override fun onDestroy() {
        proxyDialog?.destroy()
        proxyDialog = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        proxyDialog?.onShow()
    }

    override fun onStop() {
        proxyDialog?.onHide()
        super.onStop()
    }

    /**
     * The view is kept in proxyDialog so onStart and onStop can reach it; onDestroy destroys and
     * clears it. Its close action dismisses this dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(
            LanProxyView(k.c_2(requireContext(), R.style.matTheme)) { dismiss() }.also { dialog ->
                proxyDialog = dialog
            },
        )
    }

}
