// Stand-in name for RecyclerView.ViewHolder (R8 name i2.s0_2); a real ViewHolder.
package i2;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class s0_2 extends RecyclerView.ViewHolder {
    public s0_2(View itemView) {
        super(itemView);
    }
}
