// Stand-in for Google Mobile Ads' AdRequest.Builder (R8 name e6.e_2).
package e6;

public class e_2 {
    public e_2(int kind) {
    }
}
