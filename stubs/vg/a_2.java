// Stand-in name for Kotlin's Charsets (R8 name vg.a_2); the fields are the real library's charsets.
package vg;

public final class a_2 {
    private a_2() {}

    public static final java.nio.charset.Charset a = kotlin.text.Charsets.UTF_8;
}
