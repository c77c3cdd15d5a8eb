// Stand-in name for Kotlin's Charsets (renamed tg.Charsets); the fields are the real library's charsets.
package tg;

public final class Charsets {
    private Charsets() {}

    public static final java.nio.charset.Charset a = kotlin.text.Charsets.UTF_8;
    public static final java.nio.charset.Charset UTF_8 = kotlin.text.Charsets.UTF_8;
}
