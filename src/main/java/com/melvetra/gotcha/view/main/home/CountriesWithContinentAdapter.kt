/*
 * Shows country names in a RecyclerView and narrows them by case-insensitive substring search. The
 * constructor copies the given list into originalList once. filter then clears and refills that
 * same given list in place from the copy and redraws, and a tapped row hands its name to the
 * callback.
 */
package com.melvetra.gotcha.view.main.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.R

import java.util.Locale

class CountriesWithContinentAdapter(var filteredList: ArrayList<String>, var callback: Callback) : RecyclerView.Adapter<CountriesWithContinentAdapter.ViewHolder>() {

    /**
     * This is a snapshot taken at construction, so names added to the caller's list afterwards are
     * lost at the next filter call.
     */
    private var originalList: ArrayList<String> = ArrayList()

    init {
        originalList.addAll(filteredList)
    }

    interface Callback {
        fun onCountryClicked(country: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_countries_filter_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(position)
    }

    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(pos: Int) {
            view.findViewById<TextView>(R.id.tvName).text = filteredList[pos]
            view.findViewById<LinearLayout>(R.id.llItem).setOnClickListener { callback.onCountryClicked(filteredList[pos]) }
        }
    }

    fun filter(text: String) {
        val txt = text.lowercase(Locale.getDefault())
        filteredList.clear()
        // A blank query restores every name; otherwise txt keeps its spaces, so " ita" matches
        // only names containing a space before "ita".
        if (TextUtils.isEmpty(txt.trim())) {
            filteredList.addAll(originalList)
        } else {
            for (country in originalList) {
                val countryLower = country.lowercase(
                    Locale.getDefault()
                )
                if (countryLower.contains(txt)) {
                    filteredList.add(country)
                }
            }
        }
        // Redraws the whole list, since any number of rows may have changed.
        notifyDataSetChanged()
    }
}
