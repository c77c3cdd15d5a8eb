// Stand-in for Play Core's logger under its other R8 name l6.l2_2 (o = tag, f = format, e = info log).
package l6;

public class l2_2 extends l1_2 {
    public final String o;

    public l2_2(String tag) {
        super(tag);
        o = tag;
    }

    public static String f(String tag, String format, Object[] args) {
        return g(tag, format, args);
    }

    public void e(String format, Object... args) {
        f(format, args);
    }
}
