// Stand-in name for AppCompat's ContextThemeWrapper in another build (R8 name k.b_2); a real androidx.appcompat.view.ContextThemeWrapper.
package k;

import android.content.Context;

public class b_2 extends androidx.appcompat.view.ContextThemeWrapper {
    public b_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
