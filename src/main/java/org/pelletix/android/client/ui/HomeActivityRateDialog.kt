/*
 * Shows the rate dialog on this activity only when the connectivity check succeeds.
 */
package org.pelletix.android.client.ui

import org.pelletix.android.client.util.RateDialog

private suspend fun HomeActivity.showRateDialogIfOnline() {
    if (isInternetAvailable()) {

            RateDialog(this@showRateDialogIfOnline).show()


    }
}
