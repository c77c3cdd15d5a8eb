/*
 * Shows a list of Server objects in a RecyclerView. Each row is inflated from server_list_item and
 * gets a flag image looked up by drawable name and a country label. A tap on a row hands that
 * row's Server to the supplied listener.
 */
package org.pelletix.android.client.Util

import android.app.Activity
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.pelletix.android.client.R
import org.pelletix.android.client.model.Server

class ServerAdapter(private val server: List<Server>, internal var mActivity: Activity,internal var itemClickListener: OnItemClickListener) : RecyclerView.Adapter<ServerAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv_country: TextView
        var iv_flag: ImageView

        init {
            tv_country = view.findViewById(R.id.tv_country)
            iv_flag = view.findViewById(R.id.iv_flag)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.server_list_item, parent, false)

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // GetImage() must name a drawable in this app's package, because getIdentifier returns 0
        // when nothing matches.
        holder.iv_flag.setImageResource(mActivity.resources.getIdentifier(server[position].GetImage(), "drawable", mActivity.packageName))
        val typeface= Typeface.createFromAsset(mActivity.assets, "fonts/Roboto-Regular.ttf")
        holder.tv_country.text=server[position].GetCountry()
        holder.tv_country.typeface=typeface
        holder.tv_country.setTextColor(mActivity.resources.getColor(R.color.colorLightText))


        holder.itemView.setOnClickListener{

            // The position is captured at bind time, so a click reports the Server at that index.
            itemClickListener.onItemClicked(server[position])
        }
    }

    override fun getItemCount(): Int {
        // One row per Server, so an empty list shows no rows.
        return server.size
    }



    // The interface that receives onClick messages.
    interface OnItemClickListener {
        fun onItemClicked(server: Server)
    }


}
