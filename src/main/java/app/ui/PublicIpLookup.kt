package app.ui

import app.ads.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.pelletix.android.client.util.searchPublicIp

/**
 * The public-IP lookup the login race starts in the background (LoginCallback, kind 2, the only one
 * launched): the first address one of the lookup pages answers replaces the loopback placeholder in
 * AppSettings.ipAddress, which the login and sign-up requests send as "ip". No answer keeps the placeholder.
 */
class PublicIpLookup(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") mask: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ip = withContext(Dispatchers.IO) { searchPublicIp(listOf("https://ip.example/api/GetIP.ashx", "https://ip.3322.net/")) }
        if (!ip.isNullOrEmpty()) AppSettings.ipAddress = ip
    }
}
