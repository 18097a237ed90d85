/*
 * Shows a grid of gallery items and narrows it to one item type through a Filter. setItems hands
 * one list to both itemList and filteredUserList and drops the old filter, so the next getFilter
 * call builds a GalleryFilter over a snapshot of that list. GalleryFilter.performFiltering picks
 * the matching items. publishResults then refills the displayed list, stores the constraint in
 * type and redraws. Each getItemCount call reports the shown size and type to the listener.
 */
package com.melvetra.gotcha.view.main.profil

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserGallery
import com.melvetra.gotcha.utils.updateUrl
import java.util.LinkedList

class AGalleryAll(val listener: AGalleryClickListener) : RecyclerView.Adapter<AGalleryAll.ViewHolder>(), Filterable {
    var context: Context? = null
    private var userFilter: GalleryFilter? = null
    private var itemList: MutableList<UserGallery> = arrayListOf()
    private var filteredUserList: MutableList<UserGallery> = arrayListOf()
    var type: String=""

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each picture is requested at 500x500, with the animated drawable shown as a thumbnail
        // until the real image arrives.
        Glide.with(context!!).load(filteredUserList[position].filepath?.let { updateUrl(it) }).apply(RequestOptions().override(500, 500))
            .thumbnail(Glide.with(context!!).load(R.drawable.giphy))
            .into(holder.ivImage)

        // The handler keeps the position from bind time and looks the item up in the displayed
        // list, not in itemList.
        holder.itemView.setOnClickListener {
            listener.onClickListener(filteredUserList[position], position)
        }

        // Type "1" marks an item that gets the play overlay. Any other type, null included, hides
        // it.
        if(filteredUserList[position].type=="1"){
            holder.imageViewPlay.visibility=View.VISIBLE
        }else{
            holder.imageViewPlay.visibility=View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_all, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The listener hears the size and current type on every count query, and RecyclerView
        // makes those often, not only when data changes.
        listener.listsize(filteredUserList.size,type)
        return filteredUserList.size
    }

    fun getCounts(): Int {
        return filteredUserList.size
    }

    //region listener
    override fun getFilter(): Filter {
        // Built on first use after each setItems. It copies itemList at that moment.
        if (userFilter == null) {
            userFilter = GalleryFilter(this, itemList)
        }
        return userFilter!!
    }


    interface AGalleryClickListener {
        fun onClickListener(userGallery: UserGallery, position: Int)
        fun listsize(size: Int,is_gallery:String)
    }
    //endregion

    //region userFilter
    @SuppressLint("DefaultLocale")
    class GalleryFilter(private val adapter: AGalleryAll, originalList: List<UserGallery>) : Filter() {
        /**
         * The filter keeps its own copy, so publishResults clearing the adapter's shared list
         * still leaves later runs the full set to filter.
         */
        private val originalList: List<UserGallery> = LinkedList<UserGallery>(originalList)
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // A new list on every run, so a later run never changes one still being published.
            val filteredList = ArrayList<UserGallery>()
            val results = FilterResults()
            for (category in originalList) {
                // Keeps only items whose type equals the constraint. An item with a null type
                // throws here.
                if (category.type!! == constraint) {
                    filteredList.add(category)
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            Log.e("gallery", "publishResults: "+constraint )
            adapter.filteredUserList.clear()
            // Copies into the adapter's list instead of keeping results.values.
            adapter.filteredUserList.addAll(results.values as ArrayList<UserGallery>)
            adapter.notifyDataSetChanged()
            adapter.type=constraint.toString()
        }
    }
    //endregion

    internal fun setItems(items: List<UserGallery>) {
        // Both fields now point to one list object, so the grid shows every item until a filter
        // publishes. Resetting userFilter makes the next getFilter snapshot this new list.
        filteredUserList = items as MutableList<UserGallery>
        itemList = items
        userFilter = null
    }

    internal fun clearItems() {
        // itemList and filteredUserList share one list after setItems, so this also empties the
        // displayed list. No notify is sent.
        itemList.clear()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val imageViewPlay: ImageView = itemView.findViewById(R.id.imageViewPlay)
    }
}
