/*
 * Lists profile visitors with an avatar, the visit time and a distance, and fetches the distance
 * from the server on each bind. Each bind tags tvDistance with the visitor's firebaseId. It sends
 * that id, plus the last saved latitude and longitude, to getSingleUserProfile. The callback
 * writes the distance only if the tag still matches, because a recycled holder may have been bound
 * to another visitor meanwhile. addItems and clearItems change the backing list without notifying
 * the adapter.
 */
package com.melvetra.gotcha.view.main.profil

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.MainItem
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import retrofit2.Call
import retrofit2.Response

class AVisit(private val itemList: MutableList<MainItem>, val listener: ItemTouchListener, private val context: Context) : RecyclerView.Adapter<AVisit.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null URL and an empty URL both load the ic_user drawable with the same circle crop, so
        // every row shows a round avatar.
        if (itemList[position].userProfileImage != null) {

            if (itemList[position].userProfileImage?.length != 0) {
                Glide.with(context).load(itemList[position].userProfileImage?.let { updateUrl(it) }) .apply(
                    RequestOptions.placeholderOf(R.drawable.ic_user)
                        .circleCrop()
                        .error(R.drawable.ic_user))
                    .into(holder.ivImage)
            } else {
                Glide.with(context).load(R.drawable.ic_user).apply(
                    RequestOptions.placeholderOf(R.drawable.ic_user)
                        .circleCrop()
                        .error(R.drawable.ic_user)
                )
                    .into(holder.ivImage)

            }
        } else {
            Glide.with(context).load(R.drawable.ic_user).apply(
                RequestOptions.placeholderOf(R.drawable.ic_user)
                    .circleCrop()
                    .error(R.drawable.ic_user)
            )
                .into(holder.ivImage)        }

        holder.itemView.setOnClickListener { listener.onClick(holder.itemView, position) }
        // createdDate is a numeric string parsed as a Long. A null or non-numeric value throws
        // during bind.
        holder.tvTime.text = Util.parseDateForVisitor(itemList[position].createdDate!!.toLong(),context)

        val hashMap = HashMap<String, String>()
        // SPManager is set up with this context before the saved coordinates are read from
        // preferences.
        SPManager.SPManager(context)
        val firebaseId = itemList[position].firebaseId!!
        hashMap["firebaseId"] = firebaseId
        holder.tvDistance.tag = firebaseId
        // Cleared so a recycled row does not show the previous visitor's distance while the
        // request runs.
        holder.tvDistance.text = ""
        hashMap["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        hashMap["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        AppApplication.apiManager.getSingleUserProfile(
            Helper.printKeyHash(context)!!,
            hashMap,
            object : RetroCustomCallBack<UserListData>(context) {
                @SuppressLint("SetTextI18n")
                override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
                    try {
                        // A tag mismatch means the holder now shows another visitor, so the stale
                        // reply is dropped. A null body throws here and ends up in the catch
                        // below.
                        if (holder.tvDistance.tag == firebaseId && response.body()!!.responseCode == "1") {
                            if (response.body() != null) {
                                if (response.body()!!.userList != null) {
                                    // A coordinate of "0" in the reply is shown as not available
                                    // instead of a distance.
                                    if (response.body()!!.userList!![0].latitude != "0" && response.body()!!.userList!![0].longitude != "0") {
                                        // The distance is taken as kilometres. Values above 100
                                        // use decimalFormatterDigits, and values below 1 are shown
                                        // in metres, so 0.25 becomes 250 m. Values from 1 to 100
                                        // use decimalSingleFormatterDigits.
                                        if (response.body()!!.userList!![0].distance!!.toDouble() > 100) {
                                            holder.tvDistance.text =
                                                Helper.decimalFormatterDigits(response.body()!!.userList!![0].distance!!) + "km"
                                        } else {
                                            if (response.body()!!.userList!![0].distance!!.toDouble() < 1.00) {
                                                holder.tvDistance.text =
                                                    Helper.decimalFormatterDigitsM(response.body()!!.userList!![0].distance!!.toDouble() * 1000) + "m"

                                            } else {
                                                holder.tvDistance.text =
                                                    Helper.decimalSingleFormatterDigits(response.body()!!.userList!![0].distance!!) + "km"

                                            }
                                        }
                                    } else {
                                        holder.tvDistance.text = context?.getString(R.string.not_available)
                                    }

                                }
                            }
                        }
                        else {
                            if (response.body()!!.responseCode == "2") {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // hideDialog runs after every handled response, and onComplete calls it as
                    // well.
                    Helper.hideDialog()
                }
                override fun onComplete() {
                    Helper.hideDialog()
                }
            })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_visit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    internal fun addItems(items: List<MainItem>) {
        // Appends without notifying, so RecyclerView sees the new rows only after a notify call.
        itemList.addAll(items)
    }

    internal fun clearItems() {
        itemList.clear()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }
}
