// Stand-in name for Kotlin's Charsets (renamed text.regex.Charsets); the fields are the real library's charsets.
package text.regex;

public final class Charsets {
    private Charsets() {}

    public static final java.nio.charset.Charset UTF_8 = kotlin.text.Charsets.UTF_8;
}
