package com.melvetra.gotcha.view.main.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import de.hdodenhof.circleimageview.CircleImageView

// Adapter for chat message rows. The nested view holders look up and expose
// the views of a row.
class AChatting (private val context: Context, private val list: MutableList<MChat>,
                 actionClick:OnClick, actionTouch:OnTouch)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /* --------------------------------------------------------------------------------------------
     *  View-holder for the views of a chat message row.
     * --------------------------------------------------------------------------------------------
     */
    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every field here has a declared non-null type, so each lookup is null-checked as the
         * holder is built. A row layout that lacks any of these ids fails right here with a
         * NullPointerException, not later during binding. The lookups run once per holder, so
         * rebinding a recycled row never searches the view tree again.
         */
        val tvMessage: TextView = itemView.findViewById<TextView>(R.id.tvMessage)
        val tvMessageRight: TextView = itemView.findViewById<TextView>(R.id.tvMessageRight)
        val tvTime: TextView = itemView.findViewById<TextView>(R.id.tvTime)
        val tvTimeRight: TextView = itemView.findViewById<TextView>(R.id.tvTimeRight)
        val linearRightMain: LinearLayout = itemView.findViewById<LinearLayout>(R.id.linearRightMain)

        /**
         * rlLeft and rlRight are ConstraintLayouts despite the prefix. The declared type must
         * match the element in the row layout, or the assignment throws ClassCastException when
         * the holder is created.
         */
        val rlLeft: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.rlRight)
        val relativeFileLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeFileLeft)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeMediaLeft)
        val relativeAudioLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeAudioLeft)

        val textViewFileNameLeft: TextView = itemView.findViewById<TextView>(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileLeft)

        val mediaLeft: ImageView = itemView.findViewById<ImageView>(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageLeft)

        val imageViewPlayAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft: SeekBar = itemView.findViewById<SeekBar>(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft: TextView = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioLeft)
        val textViewTotalTimeLeft: TextView = itemView.findViewById<TextView>(R.id.textViewTotalTimeLeft)
        /**
         * The file, audio and media blocks on the left each get their own ProgressBar, so binding
         * one block does not touch the others' progress.
         */
        val progressFileLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressFileLeft)
        val progressAudioLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressMediaLeft)

        // Right
        val relativeFileRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeFileRight)
        val relativeMediaRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeMediaRight)
        val relativeAudioRight: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativeAudioRight)

        val textViewFileNameRight: TextView = itemView.findViewById<TextView>(R.id.textViewFileNameRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById<TextView>(R.id.textViewTotalTimeRight)

        val mediaRight: ImageView = itemView.findViewById<ImageView>(R.id.mediaRight)
        val imageViewPlayRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayRight)

        val imageViewPlayAudioRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioRight)
        val imageViewDownloadImageRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageRight)
        val imageViewDownloadFileRight: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById<SeekBar>(R.id.seekBarAudioRight)
        val progressMediaRight: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressMediaRight)
        val progressFileRight: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressFileRight)

        //Post share
        val ivProfile: ImageView = itemView.findViewById<ImageView>(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById<ImageView>(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById<TextView>(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById<TextView>(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlayPostLeft)

        val progressPostLeft: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressPostLeft)

        // common
        val tvReadStatus: TextView = itemView.findViewById<TextView>(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById<ImageView>(R.id.imgMsgSent)

        /**
         * Declared as RelativeLayout. Changing this element's type in the row layout needs the
         * same change here, or creating the holder throws ClassCastException.
         */
        val tvMessageLayoutRight: RelativeLayout =
            itemView.findViewById<RelativeLayout>(R.id.tvMessageLayoutRight)

        val userProfileShareLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayout)
        /**
         * The row layout must use CircleImageView for this id. A plain ImageView there fails the
         * cast when the holder is built.
         */
        val userProfileShareIV: CircleImageView =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIV)
        val textViewUserNameProfileShareTV: TextView =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTV)

        /**
         * This is the left-side counterpart of the share block above. Each side has its own
         * layout, image and name views, so binding one side leaves the other as it was.
         */
        val userProfileShareLayoutLeft: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTVLeft)

    }

    /* --------------------------------------------------------------------------------------------
     *  View-holder for the sent / received message bubbles.
     * --------------------------------------------------------------------------------------------
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // message text right
        val tvMessageRight = itemView.findViewById<TextView>(R.id.tvMessageRight)

        /**
         * These fields take findViewById's platform type, so no null check runs at construction,
         * unlike in TextViewHolder. A missing id leaves the field null and fails only when binding
         * code first dereferences it. This holder also looks up none of tvMessage, tvTime,
         * tvTimeRight, linearRightMain, rlLeft or rlRight. Binding code written against
         * TextViewHolder needs those removed before it works here.
         */
        val ivProfile = itemView.findViewById<ImageView>(R.id.ivProfile)
        val ivProfileRight = itemView.findViewById<ImageView>(R.id.ivProfileRight)
        val relativeFileLeft = itemView.findViewById<RelativeLayout>(R.id.relativeFileLeft)
        val relativeMediaLeft = itemView.findViewById<RelativeLayout>(R.id.relativeMediaLeft)
        val relativeAudioLeft = itemView.findViewById<RelativeLayout>(R.id.relativeAudioLeft)

        val textViewFileNameLeft = itemView.findViewById<TextView>(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileLeft)

        val mediaLeft = itemView.findViewById<ImageView>(R.id.mediaLeft)
        val imageViewPlayLeft = itemView.findViewById<ImageView>(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageLeft)

        val imageViewPlayAudioLeft = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft = itemView.findViewById<SeekBar>(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft = itemView.findViewById<ImageView>(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioLeft)
        val textViewTotalTimeLeft = itemView.findViewById<TextView>(R.id.textViewTotalTimeLeft)

        val progressFileLeft = itemView.findViewById<ProgressBar>(R.id.progressFileLeft)
        val progressAudioLeft = itemView.findViewById<ProgressBar>(R.id.progressAudioLeft)
        val progressMediaLeft = itemView.findViewById<ProgressBar>(R.id.progressMediaLeft)

        // Right
        val relativeFileRight = itemView.findViewById<RelativeLayout>(R.id.relativeFileRight)
        val relativeMediaRight = itemView.findViewById<RelativeLayout>(R.id.relativeMediaRight)
        val relativeAudioRight = itemView.findViewById<RelativeLayout>(R.id.relativeAudioRight)

        val textViewFileNameRight = itemView.findViewById<TextView>(R.id.textViewFileNameRight)
        val textViewRunTimeAudioRight = itemView.findViewById<TextView>(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight = itemView.findViewById<TextView>(R.id.textViewTotalTimeRight)

        val mediaRight = itemView.findViewById<ImageView>(R.id.mediaRight)
        val imageViewPlayRight = itemView.findViewById<ImageView>(R.id.imageViewPlayRight)

        val imageViewPlayAudioRight = itemView.findViewById<ImageView>(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight = itemView.findViewById<ImageView>(R.id.imageViewPauseAudioRight)
        val imageViewDownloadImageRight = itemView.findViewById<ImageView>(R.id.imageViewDownloadImageRight)
        val imageViewDownloadFileRight = itemView.findViewById<ImageView>(R.id.imageViewDownloadFileRight)
        val seekBarAudioRight = itemView.findViewById<SeekBar>(R.id.seekBarAudioRight)

        val progressMediaRight = itemView.findViewById<ProgressBar>(R.id.progressMediaRight)
        val progressFileRight = itemView.findViewById<ProgressBar>(R.id.progressFileRight)

        //Post share
        val relativePostLeft = itemView.findViewById<RelativeLayout>(R.id.relativePostLeft)
        val userPostLeft = itemView.findViewById<ImageView>(R.id.userPostLeft)
        val textViewUserNameLeft = itemView.findViewById<TextView>(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft = itemView.findViewById<TextView>(R.id.textViewPostCaptionLeft)
        val mediaPostLeft = itemView.findViewById<ImageView>(R.id.mediaPostLeft)
        val imageViewPlayPostLeft = itemView.findViewById<ImageView>(R.id.imageViewPlayPostLeft)
        val progressPostLeft = itemView.findViewById<ProgressBar>(R.id.progressPostLeft)

        // common
        val tvReadStatus = itemView.findViewById<TextView>(R.id.tvMsgRead)
        /**
         * This uses the same id mapping as TextViewHolder: tvReadStatus reads tvMsgRead and this
         * field reads imgMsgSent.
         */
        val iconSendStatus = itemView.findViewById<ImageView>(R.id.imgMsgSent)

        val tvMessageLayoutRight =
            itemView.findViewById<RelativeLayout>(R.id.tvMessageLayoutRight)

        /**
         * Both holders read the same share-profile ids. Renaming one in the layout means updating
         * it in both classes, or the lookups here fail silently while TextViewHolder fails at
         * construction.
         */
        val userProfileShareLayout =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayout)
        val userProfileShareIV =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIV)
        val textViewUserNameProfileShareTV =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTV)

        val userProfileShareLayoutLeft =
            itemView.findViewById<LinearLayout>(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft =
            itemView.findViewById<CircleImageView>(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft =
            itemView.findViewById<TextView>(R.id.textViewUserNameProfileShareTVLeft)
    }
}
