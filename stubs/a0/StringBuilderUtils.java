// Stand-in for an R8 outline (renamed a0.StringBuilderUtils): sb.append(value).append(end).toString().
package a0;

public final class StringBuilderUtils {
    public static String appendAndBuild(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }
}
