// Stand-in for Google Mobile Ads' ad preloader for one format (R8 name l6.h2_2).
package l6;

import android.content.Context;

public class h2_2 {
    public h2_2(Context context, e6.a_2 format) {
    }
}
