/*
 * Shows one transaction row per Record in a list the caller owns. onCreateViewHolder inflates
 * the row layout and finds its three text views once. onBindViewHolder writes each entry's title,
 * content and date into them, using fixed system typefaces. Content and date share the
 * colorLightText color from the activity's resources.
 */
package app.servers;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Record;

import java.util.ArrayList;
import java.util.List;

import org.galmevex.android.client.ui.RecordActivity;
import org.pelletix.android.client.R;

public final class TransactionAdapter extends RecyclerView.Adapter {

    public final RecordActivity activity;
    /**
     * The list is kept by reference, not copied, so the item count follows later changes to the
     * caller's list; the caller still has to notify the adapter.
     */
    public final List record;

    public TransactionAdapter(ArrayList record, RecordActivity recordActivity) {
        this.record = record;
        this.activity = recordActivity;
    }

    @Override
    public final int getItemCount() {
        return record.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionHolder transactionHolder = (TransactionHolder) holder;
        RecordActivity activity2 = activity;
        Typeface.createFromAsset(activity2.getAssets(), "fonts/Roboto-Regular.ttf");
        // Typefaces and colors are set on every bind, so a recycled row always gets the same look.
        transactionHolder.title.setText(((Record) record.get(position)).getTitle());
        transactionHolder.title.setTypeface(Typeface.create("sans-serif-medium", 0));
        transactionHolder.content.setText(((Record) record.get(position)).getContent());
        transactionHolder.content.setTypeface(Typeface.create("sans-serif", 0));
        transactionHolder.content.setTextColor(activity2.getResources().getColor(R.color.colorLightText));
        transactionHolder.date.setText(((Record) record.get(position)).getTime());
        transactionHolder.date.setTypeface(Typeface.create("sans-serif", 0));
        transactionHolder.date.setTextColor(activity2.getResources().getColor(R.color.colorLightText));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the row view
        // itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_item, viewGroup, false);
        TransactionHolder transactionHolder = new TransactionHolder(v);
        View findViewById = v.findViewById(R.id.txt_date);
        transactionHolder.date = (TextView) findViewById;
        View findViewById2 = v.findViewById(R.id.txt_title);
        transactionHolder.title = (TextView) findViewById2;
        View findViewById3 = v.findViewById(R.id.txt_content);
        transactionHolder.content = (TextView) findViewById3;
        return transactionHolder;
    }
}
