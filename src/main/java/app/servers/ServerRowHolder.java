/*
 * Holds the views of one server-list row as public fields; the constructor leaves them null, so
 * whoever creates the holder must look them up before binding.
 */
package app.servers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ServerRowHolder extends RecyclerView.ViewHolder {



    public ImageView arrowIcon;

    public TextView nameText;

    public TextView detailText;

    public View container;

    public ImageView flagIcon;

    public TextView hintText;

    public TextView countText;

    public TextView latencyText;


    public TextView statusText;

    public TextView pingText;

    public TextView footerText;



    public ServerRowHolder(View itemView) {
        super(itemView);

    }
}
