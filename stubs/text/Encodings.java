// Stand-in name for Kotlin's Charsets (renamed text.Encodings); the fields are the real library's charsets.
package text;

public final class Encodings {
    private Encodings() {}

    public static final java.nio.charset.Charset UTF_8 = kotlin.text.Charsets.UTF_8;
}
