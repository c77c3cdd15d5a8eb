/*
 * Hosts a LanProxyShareView in a themed dialog and ties the view to the fragment's lifecycle:
 * resumed in onStart, paused in onStop, released and dropped in onDestroyView. The view exists
 * only after onCreateDialog, so each call is null-safe.
 */
package app.ui

import android.app.Dialog
import androidx.appcompat.view.ContextThemeWrapper
import app.callbacks.DismissCallback
import org.pelletix.android.client.R

class MaterialDialogFragment : BaseDialogFragment() {
    var shareView: LanProxyShareView? = null

    override fun onStart() {
        super.onStart()
        shareView?.onResume()
    }

    override fun onStop() {
        shareView?.onPause()
        super.onStop()
    }

    override fun onCreateDialog(): Dialog? {
        val view = LanProxyShareView(
            ContextThemeWrapper(activity, R.style.matTheme),
            DismissCallback(8, this),
        )
        shareView = view
        return super.onCreateDialog(view)
    }

    override fun onDestroyView() {
        shareView?.release()
        shareView = null
        super.onDestroyView()
    }
}
