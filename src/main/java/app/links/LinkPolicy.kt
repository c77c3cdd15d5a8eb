/*
 * Link policy of the in-app web dialogs: http(s) pages load in the WebView (WEB), app-store hosts
 * and other apps' schemes open outside the app (EXTERNAL), and links without a scheme or with one
 * that reaches local data or runs script (javascript, file, content, data, about, blob) are refused
 * (BLOCKED).
 */
@file:JvmName("LinkPolicy")

package app.links

import android.net.Uri
import app.ads.LinkTarget

private val storeHosts = setOf("play.google.com", "apps.apple.com", "itunes.apple.com")
private val blockedSchemes = setOf("javascript", "file", "content", "data", "about", "blob")

fun classifyLink(url: String): LinkTarget {
    val uri = runCatching { Uri.parse(url.trim()) }.getOrNull() ?: return LinkTarget.BLOCKED
    val scheme = uri.scheme?.lowercase() ?: return LinkTarget.BLOCKED
    return when {
        scheme in blockedSchemes -> LinkTarget.BLOCKED
        scheme == "http" || scheme == "https" -> if (uri.host?.lowercase() in storeHosts) LinkTarget.EXTERNAL else LinkTarget.WEB
        else -> LinkTarget.EXTERNAL
    }
}
