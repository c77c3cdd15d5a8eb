package org.pelletix.android.client.appupdate

/**
 * Callbacks for app update progress. Only onStatus has a default; all the others must be
 * overridden.
 */
abstract class AppUpdateInstallerListener {

    /**
     * called when the request is successfully downloaded but not installed.
     */
    abstract fun onDownloadedButNotInstalled()

    /**
     * not application new updates
     */
    abstract fun onNotUpdate()

    /**
     * called on failure with a exception [e]
     * @param e the exception
     */
    abstract fun onFailure(e: Exception)

    /**
     * called when status has changed
     *
     * @param status new android status
     */
    open fun onStatus(status: Int) {
    }

    /**
     * update canceled
     */
    abstract fun onCancelled()

}
