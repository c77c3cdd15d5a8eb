// Stand-in name for WindowInsetsCompat.BuilderImpl for API 29 (R8 name p0.p0_2); see r0_2.
package p0;

public class p0_2 extends r0_2 {
    public p0_2(z0_2 insets) {
        super(insets);
    }
}
