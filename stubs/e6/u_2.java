// Stand-in for Google Mobile Ads' FullScreenContentCallback (R8 name e6.u_2):
// a = dismissed, b = clicked, c = failed to show, d = impression, f = shown.
package e6;

public abstract class u_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(j7.m_2 error) {
    }

    public void d() {
    }

    public void f() {
    }
}
