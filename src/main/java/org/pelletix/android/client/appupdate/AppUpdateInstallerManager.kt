/*
 * Contract for checking, resuming and completing an app update, forwarding activity results and
 * notifying added AppUpdateInstallerListener callbacks.
 */
package org.pelletix.android.client.appupdate

import android.content.Intent
import com.google.android.gms.tasks.Task

interface AppUpdateInstallerManager {
    fun startCheckUpdate()
    fun resumeCheckUpdate(updateType: Int)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun addAppUpdateListener(listener: AppUpdateInstallerListener)
    fun completeUpdate(): Task<Void>?
}
