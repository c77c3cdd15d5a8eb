// Stand-in name for RecyclerView.Adapter (R8 name i2.w_2); a real Adapter. d() = notifyDataSetChanged.
package i2;

import androidx.recyclerview.widget.RecyclerView;

public abstract class w_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final void d() {
        notifyDataSetChanged();
    }
}
