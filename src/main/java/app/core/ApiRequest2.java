/*
 * Passes its int, string and two listeners unchanged to the q4.c_2 superclass constructor.
 */
package app.core;

public final class ApiRequest2 extends q4.c_2 {
    public ApiRequest2(int i, String str, p4.j_2 listener, p4.i errorListener) {
        super(i, str, listener, errorListener);
    }
}
