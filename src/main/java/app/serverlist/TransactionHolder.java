/*
 * Holds the three text views of one record row; they stay null until TransactionAdapter assigns
 * them right after construction.
 */
package app.serverlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TransactionHolder extends RecyclerView.ViewHolder {
    public TextView content;
    public TextView date;
    public TextView title;

    public TransactionHolder(View view) {
        super(view);
    }
}
