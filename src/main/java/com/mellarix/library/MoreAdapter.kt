/*
 * Maps each data object in list to a holder class. register records a RegisterItem and, at the
 * same index, the data class read from the holder's type argument; that index becomes the view
 * type. getItemViewType finds the index, onCreateViewHolder inflates that item's layout and builds
 * its holder, and onBindViewHolder hands the data and any click listener to the holder.
 */
package com.mellarix.library

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellarix.library.link.RegisterItem
import java.lang.reflect.ParameterizedType

/**
 * RecyclerView adapter over a list of data objects; each object is shown by the registered holder
 * whose data class it is an instance of.
 */
class MoreAdapter : RecyclerView.Adapter<MoreViewHolder<Any>>() {

    val list: MutableList<Any> = ArrayList()
    private val registerItems = ArrayList<RegisterItem>()
    /**
     * Kept in step with registerItems.
     */
    private val dataClasses = ArrayList<Class<*>>()

    fun register(registerItem: RegisterItem) {
        registerItems.add(registerItem)
        dataClasses.add(dataClassOf(registerItem.clazzViewHolder))
    }

    fun attachTo(recyclerView: RecyclerView): MoreAdapter {
        recyclerView.adapter = this
        return this
    }

    fun getData(position: Int): Any = list[position]

    fun loadData(data: Any) {
        list.add(data)
        notifyItemInserted(list.size - 1)
    }

    fun removeAllData() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    /**
     * The first registered class that the item is an instance of wins.
     */
    override fun getItemViewType(position: Int): Int =
        dataClasses.indexOfFirst { it.isInstance(list[position]) }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder<Any> {
        val registerItem = registerItems[viewType]
        val view = LayoutInflater.from(parent.context).inflate(registerItem.layoutId, parent, false)
        return registerItem.clazzViewHolder.getConstructor(android.view.View::class.java)
            .newInstance(view) as MoreViewHolder<Any>
    }

    override fun onBindViewHolder(holder: MoreViewHolder<Any>, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: MoreViewHolder<Any>, position: Int, payloads: List<Any>) {
        val data = list[position]
        holder.containerView.tag = data
        // The listener reads adapterPosition at click time, so it reports the position after later
        // inserts or removals.
        registerItems[holder.itemViewType].clickListener?.let { listener ->
            holder.containerView.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
        }
        holder.bindData(data, payloads)
    }

    /**
     * The data class is the type argument the holder class (or its nearest generic superclass)
     * gives MoreViewHolder.
     */
    private fun dataClassOf(holderClass: Class<*>): Class<*> {
        var type = holderClass.genericSuperclass
        // For example, GridImageViewHolder's superclass is the plain class
        // GridImageRecentViewHolder, whose superclass MoreViewHolder<GridImage> is parameterized,
        // so the result is GridImage.
        while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
        return type.actualTypeArguments[0] as Class<*>
    }
}
