// Stand-in name for an R8 StringBuilder outline (renamed strings.StringBuilderUtils); rewritten inline as plain Java.
package strings;


public final class StringBuilderUtils {
    private StringBuilderUtils() {}

    /** R8 outline: sb.append(value).append(c).toString(). */
    public static String finish(StringBuilder sb, Object value, char c) { sb.append(value); sb.append(c); return sb.toString(); }

    /** R8 outline: sb.append(value).append(c).toString(). */
    public static String appendWithSuffix(StringBuilder sb, Object value, char c) { sb.append(value); sb.append(c); return sb.toString(); }
}
