/*
 * Builds the first premium page by inflating fragment_premium1 and turning its rvPrem list into a
 * horizontal scroller backed by APremium. The adapter gets this fragment's list and a click
 * listener whose handler does nothing, so tapping a row has no effect and the rows come from
 * APremium's own fixed count.
 */
package com.melvetra.gotcha.view.main.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MUser
import com.melvetra.gotcha.other.ItemTouchListener

class Premium1Fragment: Fragment(){

    /**
     * Nothing ever adds to this list, so APremium always receives an empty list.
     */
    private val itemList: List<MUser> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_premium1, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {

        val onItemRListener = object : ItemTouchListener {
            override fun onClick(view: View?, position: Int) {

            }
        }


        view.findViewById<RecyclerView>(R.id.rvPrem).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = APremium(itemList, onItemRListener)
        view.findViewById<RecyclerView>(R.id.rvPrem).adapter = adapter
    }

}
