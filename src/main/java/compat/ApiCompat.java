/*
 * API-level helpers. prepareChannel marks where R8 outlined the Android 8.0 check before a
 * notification channel is built; AngApplication only calls it inside its own
 * Build.VERSION_CODES.O branch, so there is nothing left to prepare.
 */
package compat;

public abstract class ApiCompat {
    public static void prepareChannel() {
    }
}
