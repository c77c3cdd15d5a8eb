package org.pelletix.android.client.util

import android.app.Activity
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.pelletix.android.client.R
import org.pelletix.android.client.model.Record
import org.pelletix.android.client.model.Server

/**
 * Adapter showing a list of records
 */
class RecordAdapter/**
 * Constructor
 *
 * @param record     list of [Record]
 * @param mActivity  host [Activity]
 */
(private val record: List<Record>, internal var mActivity: Activity) : RecyclerView.Adapter<RecordAdapter.MyViewHolder>() {

    /**
     * Define callbacks
     */
    interface OnItemClickListener {
        /**
         * Called when an item is clicked
         *
         * @param server server info
         */
        fun onItemClicked(server: Server)
    }

    /**
     * Implement of MyViewHolder
     *
     * @param view [View]
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All three ids must exist in transaction_item, or creating a holder fails on the null
         * lookup.
         */
        var tvTime: TextView = view.findViewById(R.id.txt_date)
        var tvTitle: TextView = view.findViewById(R.id.txt_title)
        var tvContent: TextView = view.findViewById(R.id.txt_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transaction_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The font is loaded from the app's assets on every bind and applied to all three text
        // views, so this file must exist there.
        val typeface = Typeface.createFromAsset(mActivity.assets, "fonts/Roboto-Regular.ttf")
        // Positions run from 0 to record.size - 1, matching getItemCount.
        holder.tvTitle.text = record[position].GetTitle()
        holder.tvTitle.typeface = typeface
        holder.tvContent.text = record[position].GetContent()
        holder.tvContent.typeface = typeface
        holder.tvContent.setTextColor(mActivity.resources.getColor(R.color.colorLightText))
        holder.tvTime.text = record[position].GetTime()
        holder.tvTime.typeface = typeface
        holder.tvTime.setTextColor(mActivity.resources.getColor(R.color.colorLightText))
    }

    /**
     * Gets the total number of items in the data set
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return record.size
    }
}
