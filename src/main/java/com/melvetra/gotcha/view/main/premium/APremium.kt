/*
 * Fills a RecyclerView with rows inflated from item_premium and stores the parent's context each
 * time a view holder is created. Rows get no per-position data, because binding leaves the
 * inflated layout unchanged.
 */
package com.melvetra.gotcha.view.main.premium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.other.ItemTouchListener

class APremium(private val itemList: List<MUser>, listener: ItemTouchListener):
    RecyclerView.Adapter<APremium.ViewHolder>(){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_premium, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed at four whatever itemList holds, so an empty list still shows four
        // rows.
        return 4
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


    }


}
