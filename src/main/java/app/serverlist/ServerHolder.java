/*
 * Holds the views of one server row. The constructor only passes the root view up, so every field
 * stays null until whoever creates the holder assigns it.
 */
package app.serverlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ServerHolder extends RecyclerView.ViewHolder {
    public TextView addressView;
    public TextView detailView;
    public TextView labelView;
    public TextView loadView;
    public TextView pingView;
    public TextView subtitleView;
    public TextView titleView;
    public TextView typeView;

    public View row;
    public ImageView flagView;
    public ImageView checkView;

    public ServerHolder(View v) {
        super(v);
    }
}
