// Stand-in name for RecyclerView's DividerItemDecoration (R8 name i2.i); a real one, vertical (the orientation
// argument was inlined by R8).
package i2;

import android.content.Context;
import androidx.recyclerview.widget.DividerItemDecoration;

public class i extends DividerItemDecoration {
    public i(Context context) {
        super(context, VERTICAL);
    }
}
