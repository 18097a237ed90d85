/*
 * Binds a list of post likers to grid cells, each showing the lower-cased user name and a profile
 * picture loaded with Glide. The layout for each created holder comes from the global counter
 * MyConstants.selected_position_Like_RecyCler rather than from the item position. The choice
 * therefore depends on how many holders have been created since PostLikeActivity last reset the
 * counter in onPause. Binding checks the holder's class and fills the matching views. A tap on a
 * cell calls the listener with the item and its bound position.
 */
package com.melvetra.gotcha.view.main.profil.postlike.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

class AllLikeAdapter(
    var context: Context,
    var UserLikeList: List<AllLikeResponseModel.UserLikeList>,
    private val listener: (AllLikeResponseModel.UserLikeList, Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Shared counter cycles 1, 2, 0 so every third created holder uses the alternate layout
        if (MyConstants.selected_position_Like_RecyCler == 2) {
            MyConstants.selected_position_Like_RecyCler = 0
        } else {
            MyConstants.selected_position_Like_RecyCler += 1
        }
        var holder: RecyclerView.ViewHolder
        // This is checked after the update. Starting from 0, successive creations see 1, 2, 0, 1,
        // 2, so the second, fifth and eighth holders created use item_like_type2.
        if (MyConstants.selected_position_Like_RecyCler == 2) {
            var view =
                LayoutInflater.from(context).inflate(R.layout.item_like_type2, parent, false)
            holder = ViewHolder2(view)
        } else {
            var view =
                LayoutInflater.from(context).inflate(R.layout.item_like_type1, parent, false)
            holder = ViewHolder(view)
        }

        return holder
    }

    /**
     * Sets the four margins, in pixels, only when the view's layout params support margins. For
     * any other layout params the call has no effect.
     */
    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The holder's class decides which views are filled. getItemViewType is not
            // overridden, so every viewType passed to onCreateViewHolder is 0.
            if (holder is ViewHolder2) {
                (holder as ViewHolder2).nameText2.text = UserLikeList[position].getUserName().toString().lowercase(Locale.ROOT)
                // When the profile image is null, Glide is given null and updateUrl is not called.
                Glide.with(context).load(if (UserLikeList[position].getUserProfileImage() != null) UserLikeList[position].getUserProfileImage()!!.updateUrl() else null)
                    .into(holder.imageViewUserview2)
                // The listener receives the position captured at bind time, and the item is read
                // from the list again when the click happens.
                holder.itemView.setOnClickListener {
                    listener.invoke(UserLikeList[position], position)
                }
            } else {
                (holder as ViewHolder).nameText.text = UserLikeList[position].getUserName().toString().lowercase(Locale.ROOT)
                Glide.with(context).load(if (UserLikeList[position].getUserProfileImage() != null) UserLikeList[position].getUserProfileImage()!!.updateUrl() else null)
                    .into(holder.imageViewUserview1 as ImageView)
                holder.itemView.setOnClickListener {
                    listener.invoke(UserLikeList[position], position)
                }

            }
        } catch (er: Exception) {
            // Any exception during binding is logged and not rethrown, so the cell keeps whatever
            // it showed before.
            Log.wtf("AllLikeAdapter", "onBindViewHolder: ${er.localizedMessage}")
        }


    }

    override fun getItemCount(): Int {
        // The count follows the list passed in at construction. Changes to that list are not
        // signalled to the RecyclerView here.
        return UserLikeList.size
    }


    /**
     * Holds the views of item_like_type1, looked up once when the holder is built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewUserview1: CircleImageView = itemView.findViewById(R.id.userProfile)
        val nameText: TextView = itemView.findViewById(R.id.userName)
    }

    /**
     * Holds the views of item_like_type2, whose ids differ from those of item_like_type1.
     */
    class ViewHolder2(itemView: View) :  RecyclerView.ViewHolder(itemView) {
        val imageViewUserview2: CircleImageView = itemView.findViewById(R.id.userProfile2)
        val nameText2: TextView = itemView.findViewById(R.id.userName2)
    }
}
