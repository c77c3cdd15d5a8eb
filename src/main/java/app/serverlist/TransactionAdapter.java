/*
 * Shows a list of Record entries, one row per record with title, content and time.
 * onCreateViewHolder looks up the three text views once per row. onBindViewHolder fills them for a
 * position and sets typefaces and colours on every bind, since rows are reused.
 */
package app.serverlist;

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
     * Kept as the list passed in, so later changes to it appear once the RecyclerView is notified.
     */
    public final List<Record> records;

    public TransactionAdapter(ArrayList record, RecordActivity recordActivity) {
        this.records = record;
        this.activity = recordActivity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.records.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionHolder transactionHolder = (TransactionHolder) holder;
        Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-Regular.ttf");
        transactionHolder.title.setText(this.records.get(position).getTitle());
        // Title keeps its layout colour, while content and date take colorLightText from the
        // activity's resources.
        transactionHolder.title.setTypeface(Typeface.create("sans-serif-medium", 0));
        transactionHolder.content.setText(this.records.get(position).getContent());
        transactionHolder.content.setTypeface(Typeface.create("sans-serif", 0));
        RecordActivity recordActivity = this.activity;
        transactionHolder.content.setTextColor(recordActivity.getResources().getColor(R.color.colorLightText));
        transactionHolder.date.setText(this.records.get(position).getTime());
        transactionHolder.date.setTypeface(Typeface.create("sans-serif", 0));
        transactionHolder.date.setTextColor(recordActivity.getResources().getColor(R.color.colorLightText));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_item, viewGroup, false);
        TransactionHolder transactionHolder = new TransactionHolder(inflate);
        View dateView = inflate.findViewById(R.id.txt_date);
        // Each found view is cast to TextView, so a layout that gives one of these ids to another
        // view type fails here with ClassCastException.
        transactionHolder.date = (TextView) dateView;
        View titleView = inflate.findViewById(R.id.txt_title);
        transactionHolder.title = (TextView) titleView;
        View contentView = inflate.findViewById(R.id.txt_content);
        transactionHolder.content = (TextView) contentView;
        return transactionHolder;
    }
}
