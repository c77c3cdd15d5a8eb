// Stand-in name for AppCompatImageView (R8 name m.v_2); a real AppCompatImageView.
package m;

import android.content.Context;

public class v_2 extends androidx.appcompat.widget.AppCompatImageView {
    public v_2(Context context) {
        super(context);
    }
}
