// Stand-in name for Kotlin's Charsets (R8 name sg.a_2); the fields are the real library's charsets.
package sg;

public final class a_2 {
    private a_2() {}

    public static final java.nio.charset.Charset a = kotlin.text.Charsets.UTF_8;
    public static final java.nio.charset.Charset b = kotlin.text.Charsets.US_ASCII;
}
