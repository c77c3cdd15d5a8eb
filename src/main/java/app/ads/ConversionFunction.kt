/*
 * Converts one value according to the kind code fixed at construction. The byte kinds render
 * two-digit hex, kind 2 turns a host string into a checked URL string, and kind 5 turns a URL
 * string into an HttpURLConnection object.
 */
package app.ads

import td.b_2
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

class ConversionFunction(val kind: Int) : b_2 {

    override fun w(value: Any?): Any? = when (kind) {
        0 -> "%02x".format(value as Byte)
        1 -> sg.g_2.Z(value as String, ":")
        2 -> {
            val hostname = value as String
            val hostToCheck = if (sg.g_2.K(hostname, "://", false)) {
                hostname
            } else if (com.google.android.gms.internal.play_billing.g2_2.s("[0-9]+(?:\\.[0-9]+){3}", "compile(...)", hostname)) {
                "http://" + hostname + ":3306"
            } else {
                "https://$hostname"
            }
            val uri = URI(hostToCheck)
            // Throws IllegalArgumentException when the scheme is not http or https, the host is
            // missing, or user info or a fragment is present.
            if (!(uri.scheme in hd.j_2.h0(arrayOf("http", "https")) && uri.host != null && !sg.g_2.U(uri.host) && uri.userInfo == null && uri.fragment == null)) {
                throw IllegalArgumentException("Failed requirement.".toString())
            }
            hostToCheck
        }
        3 -> "%02x".format(value as Byte)
        4 -> "%02x".format(value as Byte)
        5 -> { val urlStr = value as String; val url = URL(urlStr); url.openConnection() as HttpURLConnection }
        // Widening to Int and masking keeps the value in 0..255, so -1 formats as ff.
        6 -> "%02x".format((value as Byte).toInt() and 255)
        else -> "%02x".format(value as Byte)
    }
}
