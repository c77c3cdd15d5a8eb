// Stand-in for Google Mobile Ads' AdError (R8 name j7.m_2): b = code, c = message, d = domain.
package j7;

public class m_2 {
    public final int b;
    public final String c;
    public final Object d;

    public m_2(int code, String message, String domain) {
        b = code;
        c = message;
        d = domain;
    }
}
