/*
 * A listener for ad-show completion whose callback does nothing.
 */
package org.pelletix.android.client.ui

import org.pelletix.android.client.AngApplication

class HomeActivityOpenAdListener : AngApplication.OnShowAdCompleteListener{
    override fun onShowAdComplete() {

    }
}
