// Stand-in name for R8 outlines (R8 name a0.g_2): string concatenation (p, q) and sb.append(value).append(end).toString() (q, r).
package a0;

public final class g_2 {
    /** a + b */
    public static String p(String a, Object b) {
        return a + b;
    }

    /** a + b */
    public static String q(String a, Object b) {
        return a + b;
    }

    /** sb.append(value).append(end).toString() */
    public static String q(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }

    /** sb.append(value).append(end).toString() */
    public static String r(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }
}
