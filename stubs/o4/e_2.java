// Stand-in for Play Billing's ProductDetailsParams (R8 name o4.e_2): a = product details, b = offer token.
package o4;

public class e_2 {
    public final k_2 a;
    public final String b;

    public e_2(i2.c1_2 builder) {
        a = (k_2) builder.p;
        b = builder.q;
    }
}
