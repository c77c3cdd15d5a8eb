// Stand-in for Play Billing's ProductDetailsParams.Builder (R8 name i2.c1_2): p = product details, q = offer token.
package i2;

public class c1_2 {
    public Object p;
    public String q;

    public c1_2(int kind) {
    }
}
