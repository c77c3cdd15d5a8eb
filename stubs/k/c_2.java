// Stand-in name for AppCompat's ContextThemeWrapper (R8 name k.c_2); a real androidx.appcompat.view.ContextThemeWrapper.
package k;

import android.content.Context;

public class c_2 extends androidx.appcompat.view.ContextThemeWrapper {
    public c_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
