// Stand-in for Google Mobile Ads' client singletons (R8 name l6.r_2): e.c.a(flag) reads a flag.
package l6;

public class r_2 {
    public static final r_2 e = new r_2();
    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(com.google.android.gms.internal.ads.am flag) {
            return flag.r();
        }
    }
}
