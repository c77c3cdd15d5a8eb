// Stand-in name for WindowInsetsCompat.BuilderImpl for API 20 (R8 name p0.o0_2); see r0_2.
package p0;

public class o0_2 extends r0_2 {
    public o0_2(z0_2 insets) {
        super(insets);
    }
}
