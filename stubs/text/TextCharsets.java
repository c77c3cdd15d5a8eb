// Stand-in name for Kotlin's Charsets (renamed text.TextCharsets); the fields are the real library's charsets.
package text;

public final class TextCharsets {
    private TextCharsets() {}

    public static final java.nio.charset.Charset DEFAULT = kotlin.text.Charsets.UTF_8;
}
