/*
 * Passes method, URL and both listeners unchanged to its superclass c_2.
 */
package app.fault;

import p4.i;
import p4.j_2;
import q4.c_2;

public final class ApiRequest extends c_2 {
    public ApiRequest(int method, String url, j_2 listener, i errorListener) {
        super(method, url, listener, errorListener);
    }
}
