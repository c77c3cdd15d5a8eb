package org.pelletix.android.client.ui

import java.net.InetAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// A successful DNS lookup is taken as being online.
suspend fun HomeActivity.isInternetAvailable(): Boolean = withContext(Dispatchers.IO) {
    try {
        !InetAddress.getByName("google.com").equals("")
    } catch (e: Exception) {
        e.printStackTrace()
        // Any lookup failure, including having no network, counts as offline instead of reaching
        // the caller.
        false
    }
}
