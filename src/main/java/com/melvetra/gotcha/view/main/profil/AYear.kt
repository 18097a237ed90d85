/*
 * Shows each integer in the list as a text row and reports a tap on a row to the supplied
 * ItemTouchListener, passing the row's view and its adapter position.
 */
package com.melvetra.gotcha.view.main.profil

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.ItemTouchListener

class AYear(private val itemList: List<Int>, val listener: ItemTouchListener) :
    RecyclerView.Adapter<AYear.ViewHolder>() {
    /**
     * Set from the parent whenever a holder is created, so it stays null until the first row is
     * inflated.
     */
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_year_chose, parent, false)).also {
            context = parent.context
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvYear.text = itemList[position].toString()
        // The position is captured at bind time, so the reported index matches itemList only while
        // rows are rebound after the list changes.
        holder.itemView.setOnClickListener {
            listener.onClick(holder.itemView, position)
        }
    }

    override fun getItemCount() = itemList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvYear: TextView = view.findViewById(R.id.tvYear)
    }
}
