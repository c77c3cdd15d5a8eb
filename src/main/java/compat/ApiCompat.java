/*
 * API-level helpers. prepareChannel marks where R8 outlined the Android 8.0 check before a
 * notification channel is built; AngApplication only calls it inside its own
 * Build.VERSION_CODES.O branch, so there is nothing left to prepare. setupEmailInput is the
 * outlined API 26 autofill hint of the recovery screen's e-mail field.
 */
package compat;

public abstract class ApiCompat {
    public static void prepareChannel() {
    }

    public static void setupEmailInput(android.widget.EditText field) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            field.setAutofillHints(android.view.View.AUTOFILL_HINT_EMAIL_ADDRESS);
        }
    }
}
