/*
 * Acts as a one-argument function whose behavior is fixed by kind at construction, so one class
 * can be passed wherever a mapper lambda is expected. Each branch casts value to the type it needs
 * and throws ClassCastException on anything else. Unknown kinds fall through to byte-to-hex.
 */
package app.home

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import vg.g_2

/** Small conversions selected by [kind]: hex bytes, form encoding, address parsing and opening connections. */
class ValueConverter(val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        // Masking with 0xff keeps a negative byte at two hex digits; for example, -1 becomes 255
        // and then "ff".
        0 -> "%02x".format((value as Byte).toInt() and 0xff)
        1 -> {
            val entry = value as Map.Entry<*, *>
            // Gives key=value with both sides URL-encoded; for example, ("a b", "x&y") becomes
            // "a+b=x%26y".
            URLEncoder.encode(entry.key as String, "UTF-8") + "=" +
                URLEncoder.encode(entry.value as String, "UTF-8")
        }
        2 -> "%02x".format(value as Byte)
        3 -> g_2.E0((value as String?)!!, ":")
        4 -> {
            var url = value as String
            if (!url.contains("://")) {
                // A bare IPv4 address gets plain http on port 3306, anything else https.
                url = if (Regex("[0-9]+(?:\\.[0-9]+){3}").matches(url)) {
                    "http://" + url + ":3306"
                } else {
                    "https://" + url
                }
            }
            val uri = URI(url)
            val host = uri.host
            // Throws IllegalArgumentException for other schemes, a missing or blank host, user
            // info or a fragment. Otherwise the possibly prefixed string is returned as is, not
            // the parsed URI.
            require(
                setOf("http", "https").contains(uri.scheme) &&
                    host != null && !host.isBlank() &&
                    uri.userInfo == null && uri.fragment == null
            )
            url
        }
        5 -> "%02x".format(value as Byte)
        6 -> "%02x".format(value as Byte)
        7 -> URL(value as String).openConnection() as HttpURLConnection
        8 -> "%02x".format((value as Byte).toInt() and 0xff)
        else -> "%02x".format(value as Byte)
    }
}
