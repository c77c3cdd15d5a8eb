/*
 * Works as a one-argument function whose behavior is fixed by kind at construction: hex formatting
 * of a byte, a URL-encoded key=value pair, delegation to F0, normalizing and checking a URL, or
 * opening an HTTP connection. Each branch casts its input, so a value of the wrong type throws
 * ClassCastException.
 */
package app.ui

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

class ValueFormatter(
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(data: Any?): Any? {
        return when (kind) {
            0 -> "%02x".format(data as Byte)
            // Widening with and 0xff keeps the value in 0..255, so -1 prints as "ff".
            1 -> "%02x".format((data as Byte).toInt() and 0xff)
            2 -> with(data as Map.Entry<*, *>) {
                "${URLEncoder.encode(key as String, "UTF-8")}=${URLEncoder.encode(value as String, "UTF-8")}"
            }
            3 -> "%02x".format(data as Byte)
            4 -> tg.g_2.F0(data as String, ":")
            5 -> {
                val url = data as String
                val normalizedUrl =
                    when {
                        "://" in url ->
                            url

                        url.matches(Regex("[0-9]+(?:\\.[0-9]+){3}")) ->
                            "http://$url:3306"

                        else -> "https://$url"
                    }
                val urlRegex =
                    URI(normalizedUrl)

                require(
                    urlRegex.scheme in listOf(
                        "http",
                        "https",
                    ) &&
                            !urlRegex.host.isNullOrBlank() &&
                            urlRegex.userInfo == null &&
                            urlRegex.fragment == null
                )

                normalizedUrl
            }
            6 -> "%02x".format(data as Byte)
            7 -> "%02x".format(data as Byte)
            8 -> URL(data as String).openConnection() as HttpURLConnection
            9 -> "%02x".format((data as Byte).toInt() and 0xff)
            else -> "%02x".format(data as Byte)
        }
    }
}
