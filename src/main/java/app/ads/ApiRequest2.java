/*
 * Passes the method, URL and both listeners straight through to its request base type.
 */
package app.ads;

public final class ApiRequest2 extends q4.c_2 {
    public ApiRequest2(int method, String str, p4.j_2 responseListener, p4.i errorListener) {
        super(method, str, responseListener, errorListener);
    }
}
