// Stand-in name for R8 outlines (R8 name com.google.android.gms.internal.play_billing.g2_2): the shared code fragments
// R8 cut out of data-class hashCode/toString, string building and regex checks. Each member is that fragment.
package com.google.android.gms.internal.play_billing;

import java.util.regex.Pattern;

public final class g2_2 {
    /** (acc + value.hashCode()) * factor */
    public static int h(Object value, int acc, int factor) {
        return (acc + value.hashCode()) * factor;
    }

    /** (acc + value.hashCode()) * factor */
    public static int i(Object value, int acc, int factor) {
        return (acc + value.hashCode()) * factor;
    }

    /** prefix + value */
    public static String j(Object value, String prefix) {
        return prefix + value;
    }

    /** prefix + value */
    public static String k(Object value, String prefix) {
        return prefix + value;
    }

    /** sb.append(prefix).append(value).toString() */
    public static String k(Object value, String prefix, StringBuilder sb) {
        return sb.append(prefix).append(value).toString();
    }

    /** sb.append(text).append(value).toString() */
    public static String l(Object value, String text, StringBuilder sb) {
        return sb.append(text).append(value).toString();
    }

    /** a + value + b */
    public static String m(String a, Object value, String b) {
        return a + value + b;
    }

    /** sb.append(value).append(end).toString() */
    public static String n(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }

    /** new StringBuilder(a).append(value).append(b) */
    public static StringBuilder p(String a, Object value, String b) {
        return new StringBuilder(a).append(value).append(b);
    }

    /** Pattern.compile(regex).matcher(input).matches(); message is the null-check text of compile(...) */
    public static boolean s(String regex, String message, CharSequence input) {
        return Pattern.compile(regex).matcher(input).matches();
    }
}
