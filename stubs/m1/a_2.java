// Stand-in name for R8 outlines (R8 name m1.a_2): concatenation (f) and Pattern.compile(regex).matcher(input).matches() (r).
package m1;

import java.util.regex.Pattern;

public final class a_2 {
    /** a + b */
    public static String f(String a, String b) {
        return a + b;
    }

    /** Pattern.compile(regex).matcher(input).matches(); message is the null-check text of compile(...) */
    public static boolean r(String regex, String message, CharSequence input) {
        return Pattern.compile(regex).matcher(input).matches();
    }
}
