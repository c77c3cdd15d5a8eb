/*
 * The credential gate of the referral API (net.jalvovia.ReferralApi.send), the app's own function
 * among AppUtils' library helpers (the rest stand in AppUtils_library.kt).
 */
package app.util

import java.util.regex.Pattern

object AppUtils {
/**
 * Applies one of two rule sets chosen by isUp and returns false at the first broken rule. With
 * isUp, only the password is checked: its length must be 1 to 4096, and it must not equal the
 * username or any listed word, ignoring case. Without isUp, the username is checked as well, and
 * the password must be non-empty but has no upper length limit.
 */
@JvmStatic
fun isValidPassword(username: String, password: CharArray, isUp: Boolean): Boolean {
    val pswStr = String(password)

    if (isUp) {
        if (pswStr.isEmpty() || pswStr.length > 4096) {
            return false
        }
        for (pnmStr in arrayOf("google", "imei", "null", "password", "publicguestpw", "nimbusnet", "temp")) {
            // Kotlin's lowercase() is locale-invariant, so "PassWord" matches the listed word in
            // every locale.
            if (pswStr.lowercase() == pnmStr ||
                pswStr.equals(username, ignoreCase = true)
            ) {
                return false
            }
        }
    } else {
        // Blank usernames, two reserved words and names ending in the listed host suffix are
        // rejected, ignoring case.
        if ((username.isBlank() || username.equals("imei", true) ||
                    username.equals("google", true) ||
                    username.endsWith("@guesthost.example", true))
        ) {
            return false
        }

        // matches() needs the whole username to match, so "12345" is rejected while "a12345" and a
        // 17-digit name pass this rule.
        if (Pattern.compile("[0-9]{1,16}").matcher(username).matches()) {
            return false
        }

        if (pswStr.isEmpty()) {
            return false
        }

        for (pnmStr in arrayOf("google", "imei", "null", "password")) {
            if (pswStr.lowercase() == pnmStr || pswStr.equals(username, true)) {
                return false
            }
        }

        // Rejects a password equal to the username's last six characters, ignoring case: for
        // "mail123456" the tail is "123456". A username shorter than six characters yields itself,
        // a case already rejected above.
        val lastSix: String = username.takeLast(6)
        if (pswStr.equals(lastSix, true)) {
            return false
        }
    }

    return true
}
}
