/*
 * Holds the date, title and content views of one transaction row;
 * TransactionAdapter.onCreateViewHolder fills them in.
 */
package app.servers;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TransactionHolder extends RecyclerView.ViewHolder {
    public TextView date;
    public TextView title;
    public TextView content;

    public TransactionHolder(View itemView) {
        super(itemView);
    }
}
