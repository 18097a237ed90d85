/*
 * Binds a list of post comments and their replies into RecyclerView rows and handles each row's
 * actions: like and unlike, expanding and collapsing long text, mention and avatar taps that open
 * a profile, and long-press selection that shows the shared delete and report icons. A long press
 * stores the chosen comment's id, position, author, firebaseId and text in MyConstants and
 * selected_position. The delete and report icons, their dialogs and removeItem read those stored
 * values, not the row that last set their click listener. A delete removes the comment and its
 * replies from the list at once and shows an undo bar; the server call runs only if
 * MyConstants.undoCount is still 0 after three seconds.
 */
package com.melvetra.gotcha.view.main.comment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.zalvitra.socialtextview.SocialTextView
import com.zalvitra.socialtextview.model.LinkedType
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.model.PostComment
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.logres.LoginActivity
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.profil.InterfaceDeleteReport

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adapter over itemList, which it changes in place through addItems, clearItems, removeItem and
 * the undo handler. undoLayout, undo, ivDelete and ivReport are views outside the list that every
 * row shares; postId, postUserName and postFirebaseId describe the post the comments belong to,
 * and listener receives reply taps.
 */
class ACommentlist(
    var context: Activity, private val itemList: MutableList<PostComment>,
    val undoLayout: LinearLayout, val undo: TextView, var ivDelete: ImageView,
    var ivReport: ImageView, var postId: String, var postUserName: String, var postFirebaseId: String, var interfaceDeleteReport: InterfaceDeleteReport,
    val listener: ReplyClickListener,
    val deleteListener: CommentListener
) : RecyclerView.Adapter<ACommentlist.ViewHolder>() {

    /**
     * Set true whenever a long press selects a row; the undo handler sets it back to false before
     * calling onLongClick, which copies it into the restored item.
     */
    var isSelected: Boolean = false
    val report = "report"
    val delete = "delete"
    /**
     * Running tally changed only by onLongClick: plus one when it marks an item selected, minus
     * one otherwise; at zero or below the delete icon is hidden.
     */
    var count: Int = 0
    /**
     * Holds at most one position, because every selection clears it before adding; a second long
     * press on the same position therefore counts as a deselection.
     */
    var selectList : MutableList<Int> = ArrayList()
    var  likeList: MutableList<String> = ArrayList()
    var TAG = "ACommentList"
    var parentId = -1
    var  deletedCommentID = -1

    /**
     * Called from the reply button with the tapped comment, its adapter position and its author's
     * username.
     */
    interface ReplyClickListener {
        fun onReplyClick(item: PostComment, position: Int, username: String)
    }

    companion object {
        /**
         * Position of the highlighted row, or -1 for none; as a companion field it is one value
         * shared by every instance of this adapter, and each bind greys the row whose position
         * matches it.
         */
        @JvmField
        var selected_position = -1
    }


    /**
     * Sets every view and listener again on each call, since rows are recycled; each listener
     * captures the position passed to this bind and indexes itemList with it.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Clips the avatar to the view's outline, so a shaped background also bounds the loaded
        // picture.
        holder.imageViewUser.setClipToOutline(true)
        // The URL goes through updateUrl first; the round user icon shows while the image loads
        // and stays if the load fails.
        Glide.with(context)
            .load(itemList[position].userProfileImage.updateUrl())
            .apply(
                RequestOptions().centerCrop()
                    .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
            )
            .into(holder.imageViewUser)

        // user_like "0" means not liked; any other value shows the liked icon.
        if (itemList[position].user_like == "0") {
            holder.likeImage.setImageResource(R.drawable.ic_comment_dislike)
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_comment_likes)
        }
        holder.totalLike.text = itemList[position].total_like + "  " + context.getString(R.string.like_s)

        // Tapping the avatar fetches that author's profile by firebaseId and opens it through
        // MainActivity.
        holder.imageViewUser.setOnClickListener {
            getSingleUserProfile(itemList[position].firebaseId)
        }

        // Only this exact username keeps its case; every other name is lowercased with
        // Locale.ROOT, so the result does not depend on the device language.
        if (itemList[position].username == "Mr.President") {
            holder.textUserName.text = itemList[position].username
        } else {
            holder.textUserName.text = itemList[position].username.lowercase(Locale.ROOT)
        }

        // parentCommentId "0" marks a top-level comment, which gets no connector lines and a 50 px
        // start margin; a reply gets a 100 px margin, a hidden divider and connectors that depend
        // on its neighbours.
        if (itemList[position].parentCommentId == "0") {
            holder.bottomConnector.visibility = View.INVISIBLE
            holder.topConnector.visibility = View.INVISIBLE
            setLayoutForMargin(holder.replayLayoutChange, 50);

        } else {
            holder.bottomConnector.visibility = View.VISIBLE
            holder.topConnector.visibility = View.VISIBLE
            // The top connector shows only when the row above is also a reply, so the first reply
            // under a top-level comment has none.
            if (itemList[position - 1].parentCommentId == "0") {
                holder.topConnector.visibility = View.INVISIBLE
            } else {
                holder.topConnector.visibility = View.VISIBLE
            }
            // For the last row, position + 1 is out of range and the catch hides the bottom
            // connector. Example: rows [top, reply, reply] give the reply at 1 a visible bottom
            // connector and the reply at 2 a hidden one.
            try {
                if (itemList[position + 1].parentCommentId == "0") {
                    holder.bottomConnector.visibility = View.INVISIBLE
                } else {
                    holder.bottomConnector.visibility = View.VISIBLE
                }
            }catch (e : Exception) {
                e.printStackTrace()
                holder.bottomConnector.visibility = View.INVISIBLE
            }
            holder.divider.hide()
            setLayoutForMargin(holder.replayLayoutChange, 100);
        }

        // createdDate must hold a number as text, since it goes through toLong before
        // Util.parseDate formats it.
        holder.tvTime.text = Util.parseDate(itemList[position].createdDate.toLong(), context)
        holder.replyButton.setOnClickListener {
            listener.onReplyClick(itemList[position], position, itemList[position].username)
        }

        // click listener to like button

        holder.likeImage.setOnClickListener {
            // The icon flips at once, before the server answers; user_like and the count change
            // only in callLikeApi on success, and the next bind redraws the icon from user_like.
            if (itemList[position].user_like == "0") {
                holder.likeImage.setImageResource(R.drawable.ic_comment_likes)
                callLikeApi("1", itemList[position].id.toString(), holder, position, itemList[position],holder.totalLike)
            } else {
                holder.likeImage.setImageResource(R.drawable.ic_comment_dislike)
                callLikeApi("0", itemList[position].id.toString(), holder, position, itemList[position],holder.totalLike)

            }
        }

        // setMentions highlights a show word followed by a more or less word, and the link
        // listener compares tapped text with these strings, so the resource texts must match the
        // words that showMore and showLess add to the comment.
        val showAction = context.getString(R.string.show_action_text)
        val showMore = context.getString(R.string.show_more_action_text)
        val showLess = context.getString(R.string.show_less_action_text)
        val more = context.getString(R.string.more_action_text)
        val less = context.getString(R.string.less_action_text)

        var htmlString : String
        val str = itemList[position].comment
        // A comment over 90 characters is cut to its first 90, HTML-escaped so characters such as
        // < or & in it are not read as markup, then followed by "..." and showMore in bold.
        // Example: a 120-character comment shows characters 0 to 89, the dots and the bold link.
        if (str.length > 90) {
            val str1 = TextUtils.htmlEncode(str.substring(0,90))
            htmlString = "$str1...<!DOCTYPE html><html><body><b>$showMore</b></body></html>"
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.textViewComments.text = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT); //for 24 api and more
            } else {
                holder.textViewComments.text = Html.fromHtml(htmlString)//or for older api
            }
        } else {
            // Comments of 90 characters or fewer are shown as plain text, without HTML parsing.
            holder.textViewComments.text = str
        }

        // Mentions and the show more or less words are found in the displayed text after the HTML
        // has become plain text.
        setMentions(holder.textViewComments.text.toString(), holder.textViewComments)
        // Show more / show less toggles expand or collapse the comment; mentions open the user's profile
        holder.textViewComments.setLinkClickListener(object : SocialTextView.LinkClickListener {
            override fun onLinkClicked(linkType: LinkedType, matchedText: String) {
                when (linkType) {
                    LinkedType.TEXT -> {
                        // A tap on the show word reads the word after its last occurrence in the
                        // displayed text: "more" expands to the full comment followed by showLess,
                        // and "less" rebuilds the 90-character form.
                        if (matchedText == showAction) {
                            val fullComment: String = holder.textViewComments.text.toString()
                            val result: String =
                                fullComment.substring(fullComment.lastIndexOf(showAction) + showAction.length, fullComment.length).trim()
                            if (result == more) {
                                holder.textViewComments.text = "${itemList[position].comment} $showLess"
                            } else if (result == less) {
                                // Collapsing rebuilds the same truncated HTML as the bind; a
                                // comment of 90 characters or fewer is left as it is.
                                var str = itemList[position].comment
                                if (str.length > 90) {
                                    var str1 = TextUtils.htmlEncode(str.substring(0,90))
                                    var htmlStr = "$str1...<!DOCTYPE html><html><body><b>$showMore</b></body></html>"
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        holder.textViewComments.text = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_COMPACT); //for 24 api and more
                                    } else {
                                        holder.textViewComments.text = Html.fromHtml(htmlStr)//or for older api
                                    }
                                }
                            }
                        } else if (matchedText == more) {
                            // A tap on the more or less word itself takes the same expand and
                            // collapse paths.
                            holder.textViewComments.text = "${itemList[position].comment} $showLess"
                        }else if (matchedText == less) {
                            var str = itemList[position].comment
                            if (str.length > 90) {
                                var str1 = TextUtils.htmlEncode(str.substring(0,90))
                                var htmlStr = "$str1...<!DOCTYPE html><html><body><b>$showMore</b></body></html>"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    holder.textViewComments.text = Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_COMPACT); //for 24 api and more
                                } else {
                                    holder.textViewComments.text = Html.fromHtml(htmlStr)//or for older api
                                }
                            }
                        }
                        // The text has been replaced, so mentions and highlight words are scanned
                        // again for the new content.
                        setMentions(
                            holder.textViewComments.text.toString(),
                            holder.textViewComments
                        )
                    }
                    LinkedType.MENTION -> {
                        // substring(1) drops the leading @, so "@user1" becomes "user1".
                        val username: String = matchedText.substring(1)
                        // @ is 1 char
                        Log.e("mentioned_username", "onLinkClicked: $username")
                        // The ?. call does nothing when MainActivity.mainActivity is null;
                        // otherwise the profile is looked up by the username without its @.
                        MainActivity.mainActivity?.getSingleUserProfile(
                            "abcd",
                            "${matchedText.substring(1)}",
                            1
                        )
                    }
                    else -> {
                    }
                }
            }
        })

        // Long press on the row, avatar or text stores the author, firebaseId and text in
        // MyConstants before selecting, because the report button later reads them from there;
        // returning true consumes the event.
        holder.itemView.setOnLongClickListener {
            MyConstants.reportedUserName = itemList[position].username
            MyConstants.reportedFirebaseId = itemList[position].firebaseId
            MyConstants.reportedComment = itemList[position].comment
            onLongClickListenerTask(position)
            true
        }

        holder.imageViewUser.setOnLongClickListener {
            MyConstants.reportedUserName = itemList[position].username
            MyConstants.reportedFirebaseId = itemList[position].firebaseId
            MyConstants.reportedComment = itemList[position].comment
            onLongClickListenerTask(position)
            true
        }

        holder.textViewComments.setOnLongClickListener {
            MyConstants.reportedUserName = itemList[position].username
            MyConstants.reportedFirebaseId = itemList[position].firebaseId
            MyConstants.reportedComment = itemList[position].comment
            onLongClickListenerTask(position)
            true
        }

        // Grey marks the row at selected_position; the explicit white resets recycled rows that
        // were grey before.
        if (selected_position == position) {
            holder.mainLayouts.setBackgroundColor(context.resources.getColor(
                R.color.colorGrey
            )
            )
            holder.cardView.setBackgroundColor(context.resources.getColor(
                R.color.colorGrey
            )
            )
        } else {

            holder.mainLayouts.setBackgroundColor(Color.WHITE)
            holder.cardView.setBackgroundColor(Color.WHITE)
        }

        //dialog delete
        ivDelete.setOnClickListener {
            // ivDelete is a shared view, so each bind replaces this listener and captures the last
            // bound row's holder and id; which comment is removed comes from
            // MyConstants.itemPosition and commentId set by the long press. Both icons are hidden
            // and the selection cleared before the dialog opens.
            ivDelete.visibility = View.GONE
            ivReport.visibility = View.GONE
            selected_position = -1
            notifyDataSetChanged()
            deleteDialog(postId, holder, itemList[position].id)
            interfaceDeleteReport.sendDeleteText(delete)
        }

        // Report uses the author, text and firebaseId that the last long press stored in
        // MyConstants, not this bind's item.
        ivReport.setOnClickListener {
            ivDelete.visibility = View.GONE
            ivReport.visibility = View.GONE
            selected_position = -1
            notifyDataSetChanged()
            showReportDialog(
                MyConstants.reportedUserName,
                MyConstants.reportedComment,
                MyConstants.reportedFirebaseId
            )
            interfaceDeleteReport.sendReportText(report)
        }

    }

    /**
     * Toggles selection of one comment and chooses the icons: the comment's own author (firebaseId
     * equal to SPManager.spUserId) gets delete only, the post's author (postUserName equal to
     * SPManager.spUserName) gets delete and report on other people's comments, and everyone else
     * gets report only. A long press on the already selected position clears commentId, selectList
     * and selected_position and hides both icons; a new selection stores its id and position in
     * MyConstants for deleteDialog and removeItem.
     */
    private fun onLongClickListenerTask(position: Int) {
        val checkAuthentication =
            postUserName == (SPManager.spUserName)

        if (itemList[position].firebaseId == (SPManager.spUserId)) {

            if (!selectList.contains(position)) {
                selectList.clear()
                selectList.add(position)
                MyConstants.itemPosition = position
                selected_position = position
                MyConstants.commentId = itemList[position].id
                isSelected = true
                notifyDataSetChanged()
                ivReport.visibility = View.GONE
                ivDelete.visibility = View.VISIBLE
            } else { //If user deselected the item
                MyConstants.commentId = ""
                selectList.clear()
                selected_position = -1
                notifyDataSetChanged()
                ivReport.visibility = View.GONE
                ivDelete.visibility = View.GONE
            }
        } else {
            // delete only those comments which are posted by current user and admin can delete all comments

            if (checkAuthentication) {//If user select the item
                if (!selectList.contains(position)) {
                    MyConstants.commentId = itemList[position].id
                    selectList.clear()
                    selectList.add(position)
                    MyConstants.itemPosition = position
                    isSelected = true
                    selected_position = position
                    notifyDataSetChanged()
                    ivDelete.visibility = View.VISIBLE
                    ivReport.visibility = View.VISIBLE
                } else { //If user deselected the item
                    MyConstants.commentId = ""
                    selectList.clear()
                    selected_position = -1
                    notifyDataSetChanged()
                    ivDelete.visibility = View.GONE
                    ivReport.visibility = View.GONE
                }

            } else {//If user select the item
                if (!selectList.contains(position)) {
                    MyConstants.commentId = itemList[position].id
                    selectList.clear()
                    selectList.add(position)
                    MyConstants.itemPosition = position
                    isSelected = true
                    selected_position = position
                    notifyDataSetChanged()
                    ivDelete.visibility = View.GONE
                    ivReport.visibility = View.VISIBLE
                } else { //If user deselected the item
                    MyConstants.commentId = ""
                    selectList.clear()
                    selected_position = -1
                    notifyDataSetChanged()
                    ivDelete.visibility = View.GONE
                    ivReport.visibility = View.GONE
                }

            }
        }
    }

    private fun setMentions(fullComment: String, textViewComments: SocialTextView) {

        val mentions: MutableList<String> = ArrayList()
        val highlight: MutableList<String> = ArrayList()

        var temp = fullComment.split("[ .]".toRegex()).toTypedArray()
        for (i in temp.indices) {
            // i + 1 < temp.size keeps temp[i + 1] in range on the last token.
            if (i + 1 < temp.size && (temp[i] == context.getString(R.string.show_action_text) && temp[i + 1] == context.getString(
                    R.string.more_action_text
                ) ||
                temp[i] == context.getString(R.string.show_action_text) && temp[i + 1] == context.getString(
                    R.string.less_action_text
                ))
            ) {
                /*for show more and show less */
                highlight.add(temp[i])
                highlight.add(temp[i + 1])
                textViewComments.setHighlightText(highlight)
            }
            // Empty tokens from separators next to each other are skipped by the isNotEmpty check
            // before reading the first character.
            if (temp[i].isNotEmpty() && temp[i][0] == '@') {
                // extracting the [@] mentions
                val mention = temp[i]
                println(mention)
                mentions.add(temp[i])
                textViewComments.setLinkedMention(mentions)
            }

        }
    }

    /**
     * Shows a title-less dialog with a transparent window background and the reported username.
     * Each category builds a multi-line message of username, firebaseId, category and comment text
     * and passes it to Util.reportUser, dismissing the dialog first. Any dismissal, including a
     * category tap, calls normalText with "Comments" on interfaceDeleteReport.
     */
    private fun showReportDialog(username: String, comment: String, firebaseId: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_report)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        val textView = dialog.findViewById<TextView>(R.id.text2)
        textView.text = username.toString()
        dialog.findViewById<TextView>(R.id.spam).setOnClickListener {
            val message =
                "User Name - $username" + "\n" + "FirebaseId - $firebaseId" + "\n" + "Report Category -  Spam comment" + "\n" + "Reported Comment- $comment"
            dialog.dismiss()
            Util.reportUser(context, "Spam comment", message)
        }
        dialog.findViewById<TextView>(R.id.btnInappropriate).setOnClickListener {
            dialog.dismiss()
            val message =
                "User Name - $username" + "\n" + "FirebaseId - $firebaseId" + "\n" + "Report Category -  Inappropriate comment" + "\n" + "Reported Comment- $comment"
            Util.reportUser(context, "Inappropriate comment", message)
        }

        dialog.setOnDismissListener { interfaceDeleteReport.normalText("Comments") }
    }

    /**
     * Confirmation that cannot be closed by an outside touch or the back key, so only its two
     * buttons end it. Yes hides the delete icon and removes the item at MyConstants.itemPosition
     * with id MyConstants.commentId; No only hides the icon.
     */
    private fun deleteDialog(postId: String, holder: ViewHolder, s: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_delete_chat)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val tvContent = dialog.findViewById<TextView>(R.id.tvContent)
        tvContent.text = context.getString(R.string.message_delete_comment)

        dialog.findViewById<MaterialButton>(R.id.yesButton).setOnClickListener {
            ivDelete.visibility = View.INVISIBLE
            dialog.dismiss()
            removeItem(MyConstants.itemPosition, postId, holder, MyConstants.commentId)
        }
        dialog.findViewById<MaterialButton>(R.id.noButton).setOnClickListener{
            ivDelete.visibility = View.INVISIBLE
            dialog.dismiss()
        }

        dialog.show()
        // Set after show(), which still takes effect because the dialog can only be dismissed by a
        // later button tap; both buttons therefore restore the "Comments" text.
        dialog.setOnDismissListener { interfaceDeleteReport.normalText("Comments") }
    }


    /**
     * Inflated with attachToRoot false, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_comments, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Appends without any notify call; the caller has to notify the adapter for the new rows to
     * appear.
     */
    internal fun addItems(items: List<PostComment>) {
        this.itemList.addAll(items)
    }

    /**
     * Empties the list without notifying; the caller must refresh the view.
     */
    internal fun clearItems() {
        itemList.clear()
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse the references; the
     * ids come from item_comments.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewUser: ImageView = itemView.findViewById(R.id.imageViewUser)
        val textViewComments: SocialTextView = itemView.findViewById(R.id.textViewComments)
        val textUserName: TextView = itemView.findViewById(R.id.textUserName)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val replyButton: TextView = itemView.findViewById(R.id.replyButton)
        val divider: View = itemView.findViewById(R.id.divider)
        val topConnector: View = itemView.findViewById(R.id.connectorTop)
        val bottomConnector: View = itemView.findViewById(R.id.connectorBottom)
        val mainLayouts: RelativeLayout = itemView.findViewById(R.id.mainLayout)
        val replayLayoutChange: RelativeLayout = itemView.findViewById(R.id.imageViewUserLayout)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val totalLike: TextView = itemView.findViewById(R.id.totalLike)
        val likeImage: ImageView = itemView.findViewById(R.id.likeImage)
    }

    fun onClick(position: Int, holder: ViewHolder) {
    }

    /**
     * Shows a wait dialog, then requests the profile by firebaseId with the last stored latitude
     * and longitude; SPManager.SPManager(context) runs before the preference reads. On
     * responseCode "1" the first entry of userList opens through MainActivity. An exception while
     * reading the body is caught and printed, and the dialog is hidden in onComplete and again
     * after onResponseAb.
     */
    private fun getSingleUserProfile(firebaseId: String) {
        Helper.showDialog(context.getString(R.string.please_wait), context)

        val params = HashMap<String, String>()
        SPManager.SPManager(context)
        params["firebaseId"] = firebaseId
        params["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        params["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)


        AppApplication.apiManager.getSingleUserProfile(
            Helper.printKeyHash(context)!!,
            params,
            object : RetroCustomCallBack<UserListData>(context) {
                override fun onComplete() {
                    Helper.hideDialog()

                }

                override fun onResponseAb(
                    call: Call<UserListData>,
                    response: Response<UserListData>
                ) {
                    try {
                        if (response.body()!!.responseCode.equals("1") && response.body() != null && response.body()!!.userList != null) {
                            MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0])
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    Helper.hideDialog()
                }
            })

    }

    /**
     * Copies isSelected into the item, adjusts count and repaints the row. The undo handler calls
     * it with isSelected false, so the restored row turns white and count drops by one. Example:
     * starting from 0, count becomes -1, which still hides the delete icon.
     */
    private fun onLongClick(position: Int, holder: ViewHolder) {
        itemList[position].isSelected = isSelected
        if (itemList[position].isSelected) {
            count++
            holder.mainLayouts.setBackgroundColor(context.resources.getColor(
                R.color.colorGrey
            )
            )
            holder.cardView.setBackgroundColor(context.resources.getColor(
                R.color.colorGrey
            )
            )
        } else {
            count--
            holder.mainLayouts.setBackgroundColor(Color.WHITE)
            holder.cardView.setBackgroundColor(Color.WHITE)
        }
        if (count <= 0) {
            isSelected = false
            ivDelete.visibility = View.GONE
        } else ivDelete.visibility = View.VISIBLE
    }

    /**
     * Collects the ids of items whose isSelected is true; returns null, not an empty list, when
     * itemList is empty.
     */
    fun getSelectedIds(): ArrayList<String>? {
        if (itemList.size > 0) {
            val selectedIds = ArrayList<String>()
            for (i in 0 until itemList.size) {
                if (itemList[i].isSelected) selectedIds.add(itemList[i].id)
            }

            return selectedIds
        } else
            return null
    }


    /**
     * Removes the comment at position and every item whose parentCommentId equals s at once, then
     * shows the undo bar. Undo reinserts the removed items as one block at position, in the order
     * they were collected: the comment first, then its replies in list order, and sets
     * MyConstants.undoCount to 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeItem(position: Int, postId: String, holder: ViewHolder, s: String) {
        getSelectedIds()
        // Actually delete on the server only if the user didn't undo within 3 seconds
        Handler(Looper.myLooper()!!).postDelayed({
            undoLayout.animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
            undoLayout.visibility = View.GONE
            // Example: if undo is tapped after one second, undoCount is 1 when this runs, so the
            // server call is skipped and the flag returns to 0 for the next delete.
            if (MyConstants.undoCount == 0) {
                deleteComments(s,postId)
            } else MyConstants.undoCount = 0
        }, 3000)


        val deleteIds: MutableList<PostComment> = ArrayList()
        deleteIds.add(itemList[position])
        // replies to the deleted comment are removed with it
        for (i in 0 until itemList.size) {
            // Matches on parentCommentId equal to the deleted id, so only direct replies are
            // collected.
            if (itemList[i].parentCommentId == s) {
                deleteIds.add(itemList[i])
            }
        }

        if (itemList.size > 0 && deleteIds.size > 0) {
            // removeAll drops every list entry equal to a collected item, and the whole list is
            // redrawn.
            itemList.removeAll(deleteIds)
            notifyDataSetChanged()
        }
        undoLayout.visibility = View.VISIBLE
        undoLayout.animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_down)
        undo.setOnClickListener {
            itemList.addAll(position, deleteIds)
            notifyDataSetChanged()
            isSelected = false
            onLongClick(position, holder)
            MyConstants.undoCount = 1
            undoLayout.animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
            undoLayout.visibility = View.GONE
        }


    }

    /**
     * Sets the start margin in pixels and assigns the params back so the view is laid out again;
     * the cast requires the view's parent to be a RelativeLayout.
     */
    private fun setLayoutForMargin(realLayouts: RelativeLayout, margin: Int) {
        val layoutParams = realLayouts.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMarginStart(margin)
        realLayouts.layoutParams = layoutParams
    }

    /**
     * Sends s, "1" to like or "0" to unlike, for commentId with the current user's id. On a
     * successful HTTP response it stores s in user_like and moves total_like up or down by one in
     * the item and the count text; on failure it only hides the wait dialog.
     */
    private fun callLikeApi(
        s: String,
        commentId: String,
        holder: ViewHolder,
        position: Int,
        postComment: PostComment,
        totalLikeTv: TextView
    ) {
        val uid = SPManager.spUserId
        AppApplication.apiManager.likeComment(s, uid, commentId, object : Callback<ResponseCodeModel?> {
            override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                Helper.hideDialog()
            }

            override fun onResponse(
                call: Call<ResponseCodeModel?>,
                response: Response<ResponseCodeModel?>,
            ) {
                Helper.hideDialog()
                if (response.isSuccessful) {
                    // user_like and total_like are both stored, so with total_like "5" liking
                    // shows 6 and a later unlike shows 5 again.
                    itemList.get(position).user_like = s
                    if (s.equals("1")) {
                        // total_like must be numeric text, since toInt is applied before adding
                        // one.
                        val like = itemList[position].total_like.toInt() + 1
                        itemList[position].total_like = like.toString()
                        totalLikeTv.text = "$like ${context.getString(R.string.like_s)}"
                    } else {
                        val deleteLike = itemList[position].total_like.toInt() - 1
                        itemList[position].total_like = deleteLike.toString()
                        totalLikeTv.text = "$deleteLike ${context.getString(R.string.like_s)}"
                    }
                }
            }
        })
    }

    /**
     * Calls the delete endpoint with commentId, postId and the current user's id. On failure it
     * shows a toast; on any response, whatever its status, it asks MainActivity.instance to drop
     * the comment by id.
     */
    private fun deleteComments(
        commentId: String,
        postId: String,
    ) {
        val params = HashMap<String, String>()
        SPManager.SPManager(context)
        params["firebaseId"] = SPManager.spUserId
        params["commentId"] = commentId
        params["postId"] = postId
        AppApplication.apiManager.deleteCommentv2(commentId,postId, SPManager.spUserId, object : Callback<ResponseCodeModel?> {
            override fun onFailure(call: Call<ResponseCodeModel?>, t: Throwable) {
                Toast.makeText(context,
                    context.getString(R.string.toast_comment_delete_not_successful),
                    Toast.LENGTH_SHORT).show()
                Helper.hideDialog()
            }

            override fun onResponse(
                call: Call<ResponseCodeModel?>,
                response: Response<ResponseCodeModel?>,
            ) {
                Helper.hideDialog()
                MainActivity.instance?.deleteTopComment(commentId)
            }
        })
    }
}
