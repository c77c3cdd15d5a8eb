// Stand-in name for Kotlin's Regex (R8 name tg.f_2); hands on to kotlin.text.Regex.
package tg;

public final class f_2 {
    public final kotlin.text.Regex regex;

    public f_2(String pattern) {
        this.regex = new kotlin.text.Regex(pattern);
    }

    /** matches(input). */
    public boolean a(CharSequence input) {
        return regex.matches(input);
    }

    public boolean matches(CharSequence input) {
        return regex.matches(input);
    }
}
