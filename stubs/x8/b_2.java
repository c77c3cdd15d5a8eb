// Stand-in name for Material's MaterialCardView (R8 name x8.b_2); a real MaterialCardView.
package x8;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.card.MaterialCardView;

public class b_2 extends MaterialCardView {
    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
