/*
 * Shows nearby users as RecyclerView rows, each with an avatar, a city name derived from the
 * user's coordinates, a display name, a chat button and a map button. The Context is captured in
 * onCreateViewHolder and reused by binding and by the profile request, so those only work after at
 * least one holder has been created. The chat button opens ChattingActivity directly with the
 * user's details as extras, while the map button hands the row position to the supplied
 * ItemTouchListener. The adapter holds the caller's own mutable list, so addItems and clearItems
 * change that caller's list as well.
 */
package com.melvetra.gotcha.view.main.notification

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.model.UserNearByList
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.message.ChattingActivity
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Response

class AFriendIsHere (private val itemList: MutableList<UserNearByList>,val listener: ItemTouchListener) : RecyclerView.Adapter<AFriendIsHere.ViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call sets it from the parent RecyclerView.
     */
    var context: Context? = null
    /**
     * Looks up each row view once, so binding does not repeat the lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        // getting the reference of the views from their ids
        val ivImage = itemView.findViewById<ImageView>(R.id.ivProfile)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val addressTV = itemView.findViewById<TextView>(R.id.addressTV)
        val buttonChat = itemView.findViewById<MaterialButton>(R.id.chatButton)
        val buttonLocation = itemView.findViewById<MaterialButton>(R.id.viewMapButton)
    }

    // Inflating the Item Layout (item_friend_here.xml)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        val cell = LayoutInflater.from(parent.context).inflate(R.layout.item_friend_here,parent,false)
        context = parent.context
        return ViewHolder(cell)
    }

    // binding the data with their respective views
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.setOnClickListener {
        }
        val image = if(itemList[position].userProfileImage!=null) itemList[position].userProfileImage else null


        // A null or empty image string both fall through to the default round user icon.
        if (image != null && image.isNotEmpty()){

            // The URL passes through updateUrl first; if loading fails, Picasso shows the round
            // user icon instead, and fit() waits until the ImageView has been measured.
            Picasso.get()
                .load(updateUrl(image))
                .fit()
                .error(R.drawable.ic_user_round)
                .centerInside().into(holder.ivImage)

        }
        else{
            Picasso.get()
                .load(R.drawable.ic_user_round)
                .fit()
                .centerInside().into(holder.ivImage)
        }

        // Util.getCity converts the row's coordinates, turned into Doubles, into the text shown in
        // addressTV, using the Context captured earlier.
        val address = Util.getCity(context, itemList[position].latitude.toDouble(),itemList[position].longitude.toDouble())
        holder.addressTV.text = address

        // The username is preferred; for example, a username of "" or null shows the fullname
        // instead.
        if (itemList[position].username.isNullOrEmpty())
        {
            holder.tvName.text = itemList[position].fullname
        }
        else{
            holder.tvName.text = itemList[position].username
        }

        holder.buttonChat.setOnClickListener {

            // The lambda captures position as it was at bind time, so the extras come from that
            // index of itemList when the button is pressed.
            val i = Intent(Intent(context, ChattingActivity::class.java))
            i.putExtra("name", itemList[position].username)
            i.putExtra("fullname", itemList[position].fullname)
            i.putExtra("userProfileImage",itemList[position].userProfileImage)
            i.putExtra("friendId",itemList[position].firebaseId)
            context?.startActivity(i)
        }

        holder.buttonLocation.setOnClickListener {

            // Only the position is passed; the listener looks the user up in its own list with
            // that index.
            listener.onClick(holder.buttonLocation,position)
        }

        holder.ivImage.setOnClickListener {
        }

    }

    // Return the size of your itemsList (invoked by the layout manager)
    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Appends to the shared list with no notify call, so rows appear only when the RecyclerView is
     * next refreshed.
     */
    internal fun addItems(items: List<UserNearByList>) {
        itemList.addAll(items)
    }

    /**
     * Clears the shared list with no notify call, so the RecyclerView must be refreshed
     * separately.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Shows a wait dialog, posts the user's firebaseId together with the last saved location, and
     * on success opens the first returned profile in MainActivity; a null context makes the !!
     * calls throw.
     */
    private fun getSingleUserProfile(firebaseId:String){

        Helper.showDialog(context?.getString(R.string.please_wait)!!, context!!)
        val map = HashMap<String, String>()

        // SPManager is initialised with the context before the preference reads below.
        SPManager.SPManager(context)

        map["firebaseId"] = firebaseId
        map["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        map["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)


        AppApplication.apiManager.getSingleUserProfile(
            Helper.printKeyHash(context!!)!!,
            map,
            object : RetroCustomCallBack<UserListData>(context!!) {
                // Hides the wait dialog once the call finishes.
                override fun onComplete() {
                    Helper.hideDialog()
                }

                override fun onResponseAb(
                    call: Call<UserListData>,
                    response: Response<UserListData>
                ) {

                    try {
                        // The profile opens only when responseCode is "1"; a null body or an empty
                        // userList throws here and is caught below, so nothing opens.
                        if (response.body()!!.responseCode == "1") {


                            if (response.body() != null && response.body()!!.userList != null) {

                                MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0])
                            }

                        } else if (response.body()!!.responseCode == "2") {

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Hides the dialog again after the response has been handled, alongside the
                    // hide in onComplete.
                    Helper.hideDialog()

                }
            })
    }

}
