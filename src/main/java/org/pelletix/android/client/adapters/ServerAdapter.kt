/*
 * Shows a list of RedServer entries as clickable rows. Each row gets the server name, a ping
 * label, a flag and a load image. A click hands the bound server to the OnItemClickListener given
 * at construction. The flag and load images are drawable resources looked up by name at bind time
 * and loaded with Picasso, scaled to fill their views.
 */
package org.pelletix.android.client.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import org.pelletix.android.client.R
import org.pelletix.android.client.model.RedServer

class ServerAdapter(private val server: List<RedServer>,
                    internal var mActivity: Activity,
                    internal var itemClickListener: OnItemClickListener) : RecyclerView.Adapter<ServerAdapter.MyViewHolder>() {

    // ViewHolder for each item
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_country: TextView = view.findViewById(R.id.tv_country)
        var iv_flag: ImageView = view.findViewById(R.id.iv_flag)
        var tv_pingvalue: TextView = view.findViewById(R.id.tv_pingvalue)
        var iv_avalible: ImageView = view.findViewById(R.id.imgavalible)
        var iv_burden: ImageView = view.findViewById(R.id.imgburder)
    }

    // Inflating layout
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {


        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.server_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    // Binding data
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.tv_country.text = server[position].server_name

        // Ping is a string with two special values: "0" hides the label and the availability icon,
        // and "-1" shows "-1ms" in the brand colour with no icon. Any other value, such as "45",
        // shows "45ms" in green with the available icon.
        if (server[position].ping != "0"){
            if (server[position].ping == "-1"){
                holder.tv_pingvalue.text = server[position].ping + "ms"
                holder.iv_avalible.visibility = View.INVISIBLE
                holder.tv_pingvalue.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPelletix))
            }else{
                holder.tv_pingvalue.text = server[position].ping + "ms"
                holder.iv_avalible.visibility = View.VISIBLE
                holder.iv_avalible.setBackgroundResource(R.drawable.avalible)
                holder.tv_pingvalue.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGreen))
            }
        }else{
            holder.tv_pingvalue.text = ""
            holder.iv_avalible.visibility = View.INVISIBLE
        }


        // The area value is used as a drawable name within the app's own package.
        Picasso.with(mActivity)
                .load(mActivity.resources.getIdentifier(server[position].area, "drawable", mActivity.getPackageName()))
                .fit()
                .centerCrop()
                .into(holder.iv_flag)


        // The resource name is built from the burden value, so a burden of 2 loads the drawable
        // burden_2.
        Picasso.with(mActivity)
                .load(mActivity.resources.getIdentifier("burden_" + server[position].server_burden, "drawable", mActivity.getPackageName()))
                .fit()
                .centerCrop()
                .into(holder.iv_burden)

        // The lambda captures position as it was at bind time.
        holder.itemView.setOnClickListener { itemClickListener.onItemClicked(server[position]) }
    }

    // return total item from List
    override fun getItemCount(): Int {
        return server.size
    }

    /**
     * Receives the server of the row that was tapped.
     */
    interface OnItemClickListener {
        fun onItemClicked(server: RedServer)
    }
}
