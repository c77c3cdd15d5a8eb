/*
 * Binds a list of Record items to RecyclerView rows. onCreateViewHolder inflates a
 * transaction_item row, MyViewHolder caches its three text views, and onBindViewHolder copies the
 * title, content and time into them. The Activity supplies the assets and colours, and the list
 * size sets the item count.
 */
package org.pelletix.android.client.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.pelletix.android.client.R
import org.pelletix.android.client.model.Record

class RecordAdapter(private val record: List<Record>,
                    internal var mActivity: Activity) : RecyclerView.Adapter<RecordAdapter.MyViewHolder>() {

    // ViewHolder for each item
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These views are looked up once per inflated row, so binding a recycled row does no view
         * search.
         */
        var tvTime: TextView = view.findViewById(R.id.txt_date)
        var tvTitle: TextView = view.findViewById(R.id.txt_title)
        var tvContent: TextView = view.findViewById(R.id.txt_content)
    }

    // Inflating layout
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.transaction_item, parent, false)
        return MyViewHolder(itemView)
    }

    // Binding data
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The font is loaded from the app's assets on every bind, so each row gets the same Roboto
        // face.
        val typeface = Typeface.createFromAsset(this.mActivity.assets, "fonts/Roboto-Regular.ttf")

        holder.tvTitle.text = record[position].title
        holder.tvTitle.typeface = typeface

        holder.tvContent.text = record[position].content
        holder.tvContent.typeface = typeface
        // Content and time share the light text colour, while the title keeps the colour set in
        // its layout.
        holder.tvContent.setTextColor(mActivity.resources.getColor(R.color.colorLightText))

        holder.tvTime.text = record[position].time
        holder.tvTime.typeface = typeface
        holder.tvTime.setTextColor(mActivity.resources.getColor(R.color.colorLightText))


    }

    // return total item from List
    override fun getItemCount(): Int {
        return record.size
    }
}
