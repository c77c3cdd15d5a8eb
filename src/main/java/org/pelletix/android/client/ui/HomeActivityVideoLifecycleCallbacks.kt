/*
 * Video lifecycle callbacks that only pass the video-end event on to the superclass.
 */
package org.pelletix.android.client.ui

import com.google.android.gms.ads.VideoController

class HomeActivityVideoLifecycleCallbacks : VideoController.VideoLifecycleCallbacks(){
    override fun onVideoEnd() {
        super.onVideoEnd()

    }
}
