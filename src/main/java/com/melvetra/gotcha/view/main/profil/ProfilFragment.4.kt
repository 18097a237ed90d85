package com.melvetra.gotcha.view.main.profil

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.UserData
import com.melvetra.gotcha.model.UserFriend
import com.melvetra.gotcha.model.UserGalleryData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.comment.CommentActivity
import retrofit2.Response

/**
 * Profile screen with gallery, full-profile and friends tabs, an upload prompt and a privacy
 * dialog that pushes single-field updates through the presenter.
 */
class ProfilFragment : Fragment(), ProfilView.profil {

    private var profilPresenter: ProfilPresenter.profil? = null
    private var rvGallery: RecyclerView? = null
    private var rvFriend: RecyclerView? = null

    private var userData: UserData = UserData()
    private var isOwn: String = ""

    /**
     * The whole Retrofit response is kept. galleryClick reads the item list from its body().
     */
    private var userGalleryData: Response<UserGalleryData>? = null

    /**
     * Passed unchanged to changeGallery together with the shown user's name, image and full name.
     */
    private var itemListFanslist: MutableList<UserFriend> = arrayListOf()

    // Wires up the visitor list scroll arrows, the profile tab buttons and the refresh action.
    private fun initClick(view: View?) {
        if (view != null) {
            view.findViewById<ImageView>(R.id.ivNext)?.setOnClickListener {
                // post() defers the scroll to the next frame on the UI thread, after any pending
                // layout of rvVisit. Each arrow press moves the list 500 px right, or left for
                // ivBack.
                view.findViewById<RecyclerView>(R.id.rvVisit)?.post {
                    view.findViewById<RecyclerView>(R.id.rvVisit)
                        ?.smoothScrollBy(500, 0)
                }
            }

            view.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
                view.findViewById<RecyclerView>(R.id.rvVisit)?.post {
                    view.findViewById<RecyclerView>(R.id.rvVisit)
                        ?.smoothScrollBy(-500, 0)
                }
            }

            view.findViewById<TextView>(R.id.btnGallery)?.setOnClickListener {
                openGalleryTab(view)
            }

            view.findViewById<TextView>(R.id.btnProfA)?.setOnClickListener {
                openGalleryTab(view)
            }

            view.findViewById<TextView>(R.id.btnFullProfile).setOnClickListener {
                view.findViewById<TextView>(R.id.btnGallery).setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFullProfile)
                    .setBackgroundResource(R.drawable.bg_rounded_button_select)
                view.findViewById<TextView>(R.id.btnFriends)
                    .setBackgroundResource(R.drawable.bg_rounded_button_deselect)

                // setTextAppearance(int) exists only from API 23. Older devices need the overload
                // that takes a Context.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(R.style.SelectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                } else {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                }

                hide(view.findViewById<LinearLayout>(R.id.galleryLayout))
                show(view.findViewById<LinearLayout>(R.id.profileLayout))
                hide(view.findViewById<LinearLayout>(R.id.friendsLayout))
            }

            view.findViewById<TextView>(R.id.btnFriends).setOnClickListener {
                view.findViewById<TextView>(R.id.btnGallery).setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFullProfile)
                    .setBackgroundResource(R.drawable.bg_rounded_button_deselect)
                view.findViewById<TextView>(R.id.btnFriends)
                    .setBackgroundResource(R.drawable.bg_rounded_button_select)

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(R.style.SelectBorderTransButtonStyle)
                } else {
                    view.findViewById<TextView>(R.id.btnGallery)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFullProfile)
                        .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
                    view.findViewById<TextView>(R.id.btnFriends)
                        .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
                }

                hide(view.findViewById<LinearLayout>(R.id.galleryLayout))
                hide(view.findViewById<LinearLayout>(R.id.profileLayout))
                show(view.findViewById<LinearLayout>(R.id.friendsLayout))
                // Each time the friends tab opens, the list starts again from the first item.
                rvFriend?.scrollToPosition(0)
            }

            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener {
                // viewLayout must be set by the time a refresh fires, or !! throws.
                loadProfile(viewLayout!!)
            }
        }
    }

    /**
     * Shared by btnGallery and btnProfA. It highlights the gallery tab, shows only galleryLayout
     * and resets the gallery list to its first item.
     */
    private fun openGalleryTab(view: View) {
        view.findViewById<TextView>(R.id.btnGallery)
            .setBackgroundResource(R.drawable.bg_rounded_button_select)
        view.findViewById<TextView>(R.id.btnFullProfile)
            .setBackgroundResource(R.drawable.bg_rounded_button_deselect)
        view.findViewById<TextView>(R.id.btnFriends)
            .setBackgroundResource(R.drawable.bg_rounded_button_deselect)

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            view.findViewById<TextView>(R.id.btnGallery)
                .setTextAppearance(R.style.SelectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFullProfile)
                .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFriends)
                .setTextAppearance(R.style.DeselectBorderTransButtonStyle)
        } else {
            view.findViewById<TextView>(R.id.btnGallery)
                .setTextAppearance(context, R.style.SelectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFullProfile)
                .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
            view.findViewById<TextView>(R.id.btnFriends)
                .setTextAppearance(context, R.style.DeselectBorderTransButtonStyle)
        }

        show(view.findViewById<LinearLayout>(R.id.galleryLayout))
        hide(view.findViewById<LinearLayout>(R.id.profileLayout))
        hide(view.findViewById<LinearLayout>(R.id.friendsLayout))

        rvGallery?.scrollToPosition(0)
    }


    /**
     * index must lie inside userGallery. A null body or a null userGallery makes !! throw even
     * though userGalleryData itself is non-null.
     */
    private fun galleryClick(index: Int) {
        if (userGalleryData != null) {
            val intent = Intent(activity, CommentActivity::class.java)
            intent.putExtra("postId", userGalleryData?.body()?.userGallery!![index].id)
            intent.putExtra("city", userGalleryData?.body()?.userGallery!![index].city)
            intent.putExtra("userName", userGalleryData?.body()?.userGallery!![index].username)
            intent.putExtra(
                "userProfileImage",
                userGalleryData?.body()?.userGallery!![index].userProfileImage
            )
            intent.putExtra("postType", userGalleryData?.body()?.userGallery!![index].type)
            intent.putExtra(
                "createdDate",
                userGalleryData?.body()?.userGallery!![index].createdDate
            )
            intent.putExtra("caption", userGalleryData?.body()?.userGallery!![index].caption)
            intent.putExtra("filepath", userGalleryData?.body()?.userGallery!![index].filepath)
            intent.putExtra("firebaseId", userGalleryData?.body()?.userGallery!![index].firebaseId)
            intent.putExtra("likes", userGalleryData?.body()?.userGallery!![index].likes)
            intent.putExtra("isLiked", userGalleryData?.body()?.userGallery!![index].isLiked)

            startActivity(intent)
        }
    }

    private fun goToGalleryClick() {
        // isOwn is overwritten only by a non-empty argument. Otherwise it keeps its previous
        // value, "" at first, and takes the friend branch.
        if (arguments != null && !arguments?.getString("isOwn").isNullOrEmpty()) {
            isOwn = arguments?.getString("isOwn")!!
        }

        val username = userData.username
        val image = userData.image
        val fullname = userData.fullname

        // Own profile opens the gallery of the logged-in user, otherwise the gallery of the viewed friend
        if (isOwn == "true") {
            MainActivity.mainActivity?.changeGallery(
                SPManager.spUserId,
                username,
                image,
                fullname,
                itemListFanslist
            )
        } else {
            // When not on the own profile, the "friendId" argument must be present, or !! throws.
            MainActivity.mainActivity?.changeGallery(
                arguments?.getString("friendId")!!,
                username,
                image,
                fullname,
                itemListFanslist
            )
        }
    }

    fun showUploadDialog(context: Context) {
        val dialog = Dialog(context, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_upload_info)

        dialog.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            dialog.dismiss()
            // setUpload(true) runs before AddGalleryActivity is started, and the dialog is
            // dismissed first.
            setUpload(true)

            startActivity(Intent(context, AddGalleryActivity::class.java))
        }

        dialog.findViewById<Button>(R.id.buttonSkip).setOnClickListener {
            dialog.dismiss()
        }

        // A transparent window background leaves only the layout's own background visible around
        // the dialog content.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    private fun showPrivacySetting(mUser: UserData) {
        val dialog = Dialog(requireContext(), R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_privacy)
        dialog.show()

        // The initial selection comes from the userData field, while changes below are written
        // into mUser. A null value, or one outside 0..2, leaves the group with nothing checked. A
        // non-numeric string makes toInt() throw.
        when (userData.chatAvail?.toInt()) {
            0 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatOne).id)
            1 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatTwo).id)
            2 -> dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .check(dialog.findViewById<RadioButton>(R.id.radioChatThree).id)
        }

        when (userData.locVisibility?.toInt()) {
            0 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationOne).id)
            1 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationTwo).id)
            2 -> dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .check(dialog.findViewById<RadioButton>(R.id.radioLocationThree).id)
        }

        // The selected value is the checked button's position inside rgChatVail, not its view id,
        // so the buttons must stay in the order 0, 1, 2 that the when block above maps them to.
        // This listener is attached only after the initial check() calls, so opening the dialog
        // sends no update.
        dialog.findViewById<RadioGroup>(R.id.rgChatVail).setOnCheckedChangeListener { group, i ->
            val selectedCheckButtonId = dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                .indexOfChild(
                    dialog.findViewById(
                        dialog.findViewById<RadioGroup>(R.id.rgChatVail)
                            .checkedRadioButtonId
                    )
                )

            // Stored as a string. For example, picking the third child stores "2".
            mUser.chatAvail = selectedCheckButtonId.toString()

            context?.let {
                val message = getString(R.string.loading_update_profil)
                Helper.showDialog(message, it)
            }
            // The update always goes out under the logged-in user's id. The loading dialog above
            // is skipped when the fragment has no context, but the request is still sent.
            profilPresenter?.updateSingleValue(mUser, SPManager.spUserId, "chat")
        }

        // Same position-based mapping as the chat group. The buttons in rgLocation must stay in
        // the order that matches locVisibility values 0, 1, 2.
        dialog.findViewById<RadioGroup>(R.id.rgLocation).setOnCheckedChangeListener { group, i ->
            val selectedCheckButtonId = dialog.findViewById<RadioGroup>(R.id.rgLocation)
                .indexOfChild(
                    dialog.findViewById(
                        dialog.findViewById<RadioGroup>(R.id.rgLocation)
                            .checkedRadioButtonId
                    )
                )

            mUser.locVisibility = selectedCheckButtonId.toString()

            context?.let {
                val message = getString(R.string.loading_update_profil)
                Helper.showDialog(message, it)
            }
            profilPresenter?.updateSingleValue(mUser, SPManager.spUserId, "location")
        }

        dialog.findViewById<Button>(R.id.buttonOk).setOnClickListener {
            dialog.dismiss()
        }
    }
}
