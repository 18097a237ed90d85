/*
 * Binds a list of user records into grid cells that show a photo, name, gender, place, distance
 * and a live online indicator. The adapter inflates one of two layouts, chosen by the column mode
 * at the moment each holder is created. Each bind fills the cell from the record at its position
 * and attaches a realtime database listener to that user's status node. The listener is stored on
 * the holder so it can be detached when the cell is recycled or rebound. Taps and long taps flash
 * a shadow overlay, and taps are forwarded with their position to the ItemTouchListener.
 */
package com.melvetra.gotcha.view.main.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.isAvailable
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.show
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import java.util.Locale

/**
 * When isForNewUsers is set, badge icons are hidden on each bound cell; itemList is mutated in
 * place by addItems and clearItems.
 */
class ANearbyNew(val isForNewUsers: Boolean, private val itemList: MutableList<UserList>, var listener: ItemTouchListener): RecyclerView.Adapter<ANearbyNew.ViewHolder>(){

    /**
     * This is captured from the parent in onCreateViewHolder, so it stays null until the first
     * holder exists; the gender branch dereferences it with !!.
     */
    var context: Context? = null
    /**
     * When this is false, cells show the country with a flag icon; when it is true, they show the
     * city with a building icon.
     */
    var is_newuser: Boolean = false
    var handler: Handler? = null
    var runnable: Runnable? = null
    /**
     * This is read only in onCreateViewHolder, so a change affects holders inflated afterwards,
     * not existing ones.
     */
    var isSpan3Selected = true
    // Callers use the function forms too.
    @JvmName("setNewUserOf") fun set_newuser(value: Boolean) { is_newuser = value }
    @JvmName("setSpan3SelectedOf") fun setSpan3Selected(value: Boolean) { isSpan3Selected = value }
    @JvmName("isSpan3SelectedOf") fun isSpan3Selected() = isSpan3Selected

    class ViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
        val ivImage = itemView.findViewById(R.id.ivProfilNearby) as ImageView
        val tvJarak = itemView.findViewById(R.id.tvJarak) as TextView
        /**
         * These views are cast as nullable so binding can skip any view a layout lacks. ivImage,
         * tvJarak and ivAvailableToChat are cast as non-null and must exist in both layouts.
         */
        val userNameTV = itemView.findViewById(R.id.userNameTV) as TextView?
        val genderTV = itemView.findViewById(R.id.genderTV) as TextView?
        val relationTV = itemView.findViewById(R.id.relationTV) as TextView?
        val popularIV = itemView.findViewById(R.id.popularIV) as ImageView?
        val addressIV = itemView.findViewById(R.id.addressIV) as ImageView?
        val viewsIV = itemView.findViewById(R.id.viewsIV) as ImageView?
        val friendlyIV = itemView.findViewById(R.id.friendlyIV) as ImageView?
        val addressTV = itemView.findViewById(R.id.addressTV) as TextView?
        val viewShadow = itemView.findViewById<View?>(R.id.viewShadow)
        val genderIV = itemView.findViewById(R.id.genderIV) as ImageView?
        val ivAvailableToChat = itemView.findViewById(R.id.ivAvailableToChat) as ImageView
        /**
         * This is the status node and listener currently attached for this cell, kept so the
         * subscription can be removed later.
         */
        var statusRef: DatabaseReference? = null
        var statusListener: ValueEventListener? = null

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Detaching here stops status updates from writing into a view that is about to show another
     * user.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.statusListener?.let { holder.statusRef?.removeEventListener(it) }
        holder.statusListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val resourcelayout = if (isSpan3Selected)R.layout.item_nearby else R.layout.item_nearby_2column
        val view = LayoutInflater.from(parent.context).inflate(resourcelayout, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    /**
     * Ids equal positions, so an item's id changes whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every position its own view type, so a holder is only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.e("adapter", "onBindViewHolder: hello" + itemList.get(position).userProfileImage)

        // This is written by the status listener and read only inside that same callback.
        var isOnline: Boolean? = null
        if(isForNewUsers){
            holder.friendlyIV?.hide()
            holder.popularIV?.hide()
            holder.viewsIV?.hide()
            holder.ivAvailableToChat.hide()
        }
        holder.ivAvailableToChat.show()
        Log.e("ha", "onBindViewHolder:in alex "+itemList.get(position).visibilityStatus)

        Log.e("ha", "onBindViewHolder:in yes")
        // A rebound holder may still carry the subscription from its previous bind; removing it
        // first keeps at most one listener per cell.
        holder.statusListener?.let { holder.statusRef?.removeEventListener(it) }
        // The path is the online-status node plus the user's firebaseId; a null id throws here.
        val statusRef = FirebaseDatabase.getInstance().reference
            .child(MainActivity.userOnlineStatusNode)
            .child(itemList.get(position).firebaseId!!)
        holder.statusRef = statusRef
        holder.statusListener = statusRef
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSet: DataSnapshot) {
                    Log.d("onDataChange", "onDataChange")
                    // A missing node counts as offline. Otherwise the value is read as a map and
                    // its isOnline entry is checked.
                    if (dataSet.value != null) {
                        val map = dataSet.value as HashMap<String, Any>?
                        isOnline = map!!["isOnline"] as Boolean?
                        try {

                            // The online icon appears only when isOnline is true and
                            // visibilityStatus is exactly "visible". A connected user with any
                            // other visibility shows offline.
                            if (isOnline == true && itemList.get(position).visibilityStatus.equals("visible")) {
                                holder.ivAvailableToChat?.apply {
                                    setImageResource(R.drawable.ic_online_status)
                                }
                            } else {

                                holder.ivAvailableToChat?.apply {
                                    setImageResource(R.drawable.ic_offline)
                                }
                            }
                        }catch (e:Exception){
                            e.printStackTrace()

                        }
                    } else {
                        holder.ivAvailableToChat?.apply {
                            setImageResource(R.drawable.ic_offline)
                        }
                    }
                }

                override fun onCancelled(p0: DatabaseError) {
                    Log.d("onCancelled", "onCancelled")
                }
            })
        // A null or empty URL goes to the placeholder branch. A non-empty URL is loaded only when
        // isAvailable(context) passes, with ic_user shown while loading and on error.
        if (itemList.get(position).userProfileImage?.isEmpty() == false) {
            if (isAvailable(context)) {
                try {
                    Glide.with(context!!)
                        .load(itemList.get(position).userProfileImage?.updateUrl())
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.ic_user)
                                .error(R.drawable.ic_user)
                        )
                        .into(holder.ivImage)
                } catch (e: Exception) {
                }
            }
        } else {
            context?.let {
                Glide.with(it)
                    .load(R.drawable.ic_user)
                    .into(holder.ivImage)
            }
        }



        //for highlight view
        holder.itemView.setOnClickListener(View.OnClickListener {
            // Shows the overlay and posts a hide after 500 ms, then passes the click on. An
            // exception from the listener is logged rather than thrown.
            holder.viewShadow?.apply {
                show()
            }
            handler = Handler()
            runnable = Runnable { holder.viewShadow?.apply {
                hide()
            } }
            handler?.postDelayed(runnable!!, 500)
            try {
                listener.onClick(holder.itemView, position)
            }catch (e:Exception){
                Log.e("adapter", "onClick failed", e)
            }
        })

        holder.itemView.setOnLongClickListener(View.OnLongClickListener {
            holder.viewShadow?.apply {
                show()
            }
            // This is the same flash with a 1000 ms delay. Returning true consumes the long press,
            // so no click follows.
            handler = Handler()
            runnable = Runnable { holder.viewShadow?.apply {
                hide()
            } }
            handler?.postDelayed(runnable!!, 1000)
            true
        })


        // This one username keeps its case; every other name is lowercased with the default
        // locale.
        if (itemList.get(position).username!! == "Mr.President") {
            holder.userNameTV?.text = itemList.get(position).username!!
        }else{
            holder.userNameTV?.text = itemList.get(position).username!!.lowercase(Locale.getDefault())
        }
        holder.relationTV?.text = itemList.get(position).interest

        // The first letter is uppercased and the rest lowercased, e.g. "fEMALE" becomes "Female";
        // an empty gender throws. Where genderIV exists, the text is replaced by the localized
        // string, and any value other than "female" is shown as male.
        var gender=itemList.get(position).gender!!.substring(0, 1).uppercase(Locale.getDefault())+itemList.get(position).gender!!.substring(1).lowercase(Locale.getDefault())
        holder.genderTV?.text=gender
        if (holder.genderIV != null){
            if (itemList.get(position).gender!!.lowercase(Locale.getDefault()) == "female")
            {
                holder.genderIV!!.setImageResource(R.drawable.ic_gender_female)
                holder.genderTV?.text = context!!.resources.getString(R.string.female)
            }
            else{
                holder.genderIV!!.setImageResource(R.drawable.ic_gender_male)
                holder.genderTV?.text = context!!.resources.getString(R.string.male)
            }
        }
        // Both branches require addressTV and then assume addressIV exists too. Text longer than
        // 10 characters is cut to its first 10 plus "...", e.g. "Netherlands" (11) becomes
        // "Netherland...".
        if (!is_newuser && holder.addressTV != null) {
            holder.addressIV!!.setImageResource(R.drawable.ic_flag)
            if (itemList.get(position).country!!.length > 10) {
                holder.addressTV!!.text = itemList.get(position).country!!.substring(0, 10) + "..."
            } else {
                holder.addressTV!!.text = itemList.get(position).country
            }
        } else if (holder.addressTV != null){
            holder.addressIV!!.setImageResource(R.drawable.ic_building)
            if (itemList.get(position).city!!.length > 10) {
                Log.e("adapter", "onBindViewHolder: city" + itemList.get(position).city!!.substring(0, 10))
                holder.addressTV!!.text = itemList.get(position).city!!.substring(0, 10) + "..."


            } else {
                holder.addressTV!!.text = itemList.get(position).city
            }
        }
        // Either coordinate stored as the string "0" means there is no location, so the distance
        // reads not available.
        if (itemList.get(position).latitude.equals("0")
            || itemList.get(position).longitude.equals("0")
        ) {
            holder.tvJarak.text = context?.getString(R.string.not_available)
        } else {
            // The distance string is in kilometres. Values above 100 use one formatter and values
            // from 1 to 100 another. Values below 1 are converted to metres, e.g. "0.25" becomes
            // 250.0 before "m" is appended.
            if (itemList.get(position).distance!!.toDouble() > 100) {
                holder.tvJarak.text = Helper.decimalFormatterDigits(itemList.get(position).distance!!) + "km"
            } else if(itemList.get(position).distance?.toDouble()!! < 1) {
                holder.tvJarak.text = Helper.decimalFormatterDigitsM(itemList.get(position).distance!!.toDouble()*1000) + "m"
            }else {
                holder.tvJarak.text =
                    Helper.decimalSingleFormatterDigits(itemList.get(position).distance!!) + "km"
            }
        }
    }

    /**
     * The items are appended to the backing list and the whole grid is redrawn, not just the
     * inserted range.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun addItems(items: List<UserList>) {
        Log.e("ha", "addItems: "+items[0].visibilityStatus)
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * No notify call is made here; the grid redraws on the next addItems, whose
     * notifyDataSetChanged covers it.
     */
    internal fun clearItems() {
        itemList.clear()
    }

}
