// Stand-in for Google Mobile Ads' AdRequest (R8 name e6.f_2).
package e6;

public class f_2 {
    public f_2(e_2 builder) {
    }
}
