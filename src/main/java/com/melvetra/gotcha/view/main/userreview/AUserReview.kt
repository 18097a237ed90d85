/*
 * Shows each UserReview as a row with avatar, name, review text, place and time, and opens the
 * reviewer's profile when the row or avatar is tapped. The review list is passed in by its owner
 * and edited in place through addItems and clearItems. The owner must call notifyDataSetChanged
 * after edits. The Context kept in onCreateViewHolder is later used by date formatting and by the
 * profile request. A tap shows a wait dialog, sends the reviewer's firebaseId with the last saved
 * coordinates, and hands the first returned user to MainActivity.openProfil.
 */
package com.melvetra.gotcha.view.main.userreview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.model.UserReview
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Response

class AUserReview(
    private val itemList: MutableList<UserReview>,
) :
    RecyclerView.Adapter<AUserReview.ViewHolder>() {
    var context: Context? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       // A null or empty image path loads the bundled round user icon. Any other path goes through
       // updateUrl before Picasso loads it.
       if (itemList[position].userProfileImage.isNullOrEmpty())
           Picasso.get().load(R.drawable.ic_user_round).fit().centerInside().into(holder.ivProfile)
        else  Picasso.get().load(updateUrl(itemList[position].userProfileImage!!)).fit().centerInside().into(holder.ivProfile)

        holder.tvTitle.text = itemList[position].username
        holder.ivNotif.text = itemList[position].review
        // Null city or country values show up as the text "null", e.g. "null, France".
        holder.countryTV.text = "${itemList[position].city}, ${itemList[position].country}"
        // Only reviewType "0" uses the label color. Every other value, including null, turns the
        // review text red.
        if (itemList[position].reviewType == "0")
            holder.ivNotif.setTextColor(
                ContextCompat.getColor(
                    holder.ivNotif.context,
                    R.color.gotcha_label_color
                )
            )
        else
            holder.ivNotif.setTextColor(
                ContextCompat.getColor(
                    holder.ivNotif.context,
                    R.color.gotcha_bad_user_red_color
                )
            )

        // createdDate is read as a number passed to Util.parseDate; a null or non-numeric value is
        // swallowed and tvTime is cleared.
        try {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text =
                Util.parseDate(
                    itemList[position].createdDate!!.toLong(),
                    context
                )
        } catch (e: Exception) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = ""
        }

        // The avatar and the whole row start the same lookup. A null firebaseId throws when
        // tapped.
        holder.ivProfile.setOnClickListener {
            getSingleUserProfile(itemList[position].firebaseId!!)

        }
holder.itemView.setOnClickListener {
    getSingleUserProfile(itemList[position].firebaseId!!)

}

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_review, parent, false)
        // This is set each time a holder is created. getSingleUserProfile and parseDate rely on it
        // being non-null.
        context = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * This only appends to the list. The caller has to notify the adapter.
     */
    internal fun addItems(items: List<UserReview>) {
        itemList.addAll(items)
    }

    internal fun clearItems() {
        itemList.clear()
    }

    private fun getSingleUserProfile(firebaseId: String) {
        // The dialog stays up until hideDialog is called from the callback.
        Helper.showDialog(context?.getString(R.string.please_wait)!!, context!!)
        val map = HashMap<String, String>()
        // SPManager is initialised with this context before the stored coordinates are read.
        SPManager.SPManager(context)

        map["firebaseId"] = firebaseId
        map["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        map["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        AppApplication.apiManager.getSingleUserProfile(Helper.printKeyHash(context!!)!!,
            map,
            object : RetroCustomCallBack<UserListData>(context!!) {
                override fun onComplete() {
                    Helper.hideDialog()
                }

                override fun onResponseAb(
                    call: Call<UserListData>,
                    response: Response<UserListData>,
                ) {

                    try {
                        // With code "1" and a non-null userList, element 0 is opened. Code "2"
                        // does nothing. A null body throws inside the try, so the exception is
                        // printed and the dialog is still hidden below.
                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null && response.body()!!.userList != null) {
                                MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0]!!)
                            }
                        } else if (response.body()!!.responseCode == "2") {

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    Helper.hideDialog()
                }
            })
    }

    /**
     * Child views are looked up once per holder. countryTV comes from the ivCountry id, and
     * ivNotif holds the review text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val countryTV: TextView = itemView.findViewById(R.id.ivCountry)
        val ivNotif: TextView = itemView.findViewById(R.id.ivNotif)
        val ivProfile : ImageView = itemView.findViewById(R.id.ivProfile)

    }

    interface ItemSelectedListener {
        fun itemSelected(item: UserReview, position: Int)
    }
}
