/*
 * An ad listener whose load-failure callback is overridden to do nothing.
 */
package org.pelletix.android.client.ui

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class HomeActivityAdListener: AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }

}
