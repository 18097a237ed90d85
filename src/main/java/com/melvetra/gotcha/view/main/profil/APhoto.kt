/*
 * Shows a list of photo URLs as cells, where a "_" entry stands for an empty slot drawn as an add
 * icon. Taps are passed to the ItemTouchListener with the item view and position.
 */
package com.melvetra.gotcha.view.main.profil

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.utils.updateUrl

class APhoto(private val itemList: List<String>, val listener: ItemTouchListener) : RecyclerView.Adapter<APhoto.ViewHolder>() {
    var context: Context? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // "_" entries load nothing and get the layout's own padding and image back, as a recycled
        // holder may have shown a photo. Real URLs drop the padding so the picture fills the cell.
        if (itemList[position]!="_") {
            holder.ivImage.setPadding(0,0,0,0)
            Glide.with(context!!).load(updateUrl(itemList[position]))
                .apply(RequestOptions().placeholder(R.drawable.ic_app_icon).error(R.drawable.ic_app_icon).centerInside())
                .into(holder.ivImage)
        } else {
            // Clearing cancels any load still pending for this recycled holder, so a late photo
            // cannot replace the add icon.
            Glide.with(context!!).clear(holder.ivImage)
            holder.ivImage.setPadding(holder.padding, holder.padding, holder.padding, holder.padding)
            holder.ivImage.setImageResource(R.drawable.ic_add_profil)
        }

        holder.itemView.setOnClickListener {
            // The position is captured at bind time, and the listener gets the item view and that
            // index.
            listener.onClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_setting, parent, false)
        // The parent's context is kept for Glide. A holder is always created before it is bound,
        // so context is set before any bind uses it.
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        /**
         * Read once from the inflated layout, before any bind sets it to zero, so it holds the
         * padding that the "_" case restores.
         */
        val padding = ivImage.paddingLeft
    }
}
