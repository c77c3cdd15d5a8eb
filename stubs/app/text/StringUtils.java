// Stand-in name for Kotlin's StringsKt (renamed app.text.StringUtils); each member hands on to the real kotlin-stdlib function named in the table of shared/obfuscated.md.
package app.text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {}

    /** isBlank; a null (a Java caller's platform value) counts as blank. */
    public static boolean isBlank(CharSequence text) { return text == null || StringsKt.isBlank(text); }

    public static CharSequence trim(CharSequence text) { return StringsKt.trim(text); }
}
