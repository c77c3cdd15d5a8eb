// Stand-in name for WindowInsetsCompat.BuilderImpl for API 30 (R8 name p0.q0_2); see r0_2.
package p0;

public class q0_2 extends r0_2 {
    public q0_2(z0_2 insets) {
        super(insets);
    }
}
