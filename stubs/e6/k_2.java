// Stand-in for Google Mobile Ads' LoadAdError (R8 name e6.k_2).
package e6;

public class k_2 extends j7.m_2 {
    public k_2(int code, String message, String domain) {
        super(code, message, domain);
    }
}
