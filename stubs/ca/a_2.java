// Stand-in for Play Core's API exception (R8 name ca.a_2), made from a Status or an error code.
package ca;

import com.google.android.gms.common.api.Status;

public class a_2 extends Exception {
    public final int a;

    public a_2(Status status) {
        super(status.b);
        a = status.a;
    }

    public a_2(int code) {
        super("Play Core error " + code);
        a = code;
    }
}
