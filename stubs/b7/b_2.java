// Stand-in for Google Mobile Ads' AdLoadCallback (R8 name b7.b_2): e = loaded, b = failed to load.
package b7;

public abstract class b_2 {
    public void e(Object ad) {
    }

    public void b(e6.k_2 error) {
    }
}
