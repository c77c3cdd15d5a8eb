// Stand-in name for Material's BottomSheetDialog (R8 name v8.e_2); a real BottomSheetDialog.
// y mirrors edgeToEdgeEnabled, which the real dialog reads from the same theme attribute itself.
package v8;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class e_2 extends BottomSheetDialog implements h.u_2 {
    public boolean y;

    public e_2(Context context, int theme) {
        super(context, theme);
    }
}
