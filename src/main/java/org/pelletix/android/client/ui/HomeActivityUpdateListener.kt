/*
 * Update-installer callbacks that ignore every event except an update that is downloaded but not
 * installed, which makes the activity show its complete-update snackbar.
 */
package org.pelletix.android.client.ui

import org.pelletix.android.client.appupdate.AppUpdateInstallerListener

class HomeActivityUpdateListener(private val activity: HomeActivity) :
    AppUpdateInstallerListener() {
    override fun onStatus(status: Int) {}

    override fun onFailure(e: Exception) {}

    override fun onDownloadedButNotInstalled() {
        activity.popupSnackBarForCompleteUpdate()
    }

    override fun onNotUpdate() {}

    override fun onCancelled() {}

}
