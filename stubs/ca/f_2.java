// Stand-in for Play In-App Review's ReviewManager helper (R8 name ca.f_2): c = logger, a = service, b = package.
package ca;

import android.content.Context;

public class f_2 {
    public static final da.e_2 c = new da.e_2("ReviewService");
    public final da.j_2 a = new da.j_2();
    public final String b;

    public f_2(Context context) {
        b = context.getPackageName();
    }
}
