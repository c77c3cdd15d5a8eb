// Stand-in name for Material's BottomSheetDialog in another build (R8 name w8.e_2); a real BottomSheetDialog.
package w8;

import android.content.Context;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class e_2 extends BottomSheetDialog {
    public e_2(Context context, int theme) {
        super(context, theme);
    }
}
