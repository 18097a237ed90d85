package com.melvetra.gotcha.view.main.message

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

/**
 * The adapter is typed to the base RecyclerView.ViewHolder so it can hold both TextViewHolder and
 * AudioViewHolder, which share no common subclass.
 */
class AChatting : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every lookup runs once, when the holder is created. The inflated layout must contain every
     * id below, and each view must be an instance of the declared type. A missing id fails the
     * non-null assignment, and a wrong widget class throws ClassCastException, so the holder
     * cannot be built. The internal constructor keeps creation inside this module.
     */
    class TextViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These left-side progress bars and the ids after ivProfile are also looked up by
         * AudioViewHolder. Any layout used with either holder must keep them.
         */
        val progressAudioLeft: ProgressBar = itemView.findViewById(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
        val relativeFileRight: RelativeLayout = itemView.findViewById(R.id.relativeFileRight)
        val relativeMediaRight: RelativeLayout = itemView.findViewById(R.id.relativeMediaRight)
        val relativeAudioRight: RelativeLayout = itemView.findViewById(R.id.relativeAudioRight)
        val textViewFileNameRight: TextView = itemView.findViewById(R.id.textViewFileNameRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById(R.id.textViewTotalTimeRight)
        val mediaRight: ImageView = itemView.findViewById(R.id.mediaRight)
        val imageViewPlayRight: ImageView = itemView.findViewById(R.id.imageViewPlayRight)
        val imageViewPlayAudioRight: ImageView = itemView.findViewById(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById(R.id.imageViewPauseAudioRight)
        val imageViewDownloadImageRight: ImageView = itemView.findViewById(R.id.imageViewDownloadImageRight)
        val imageViewDownloadFileRight: ImageView = itemView.findViewById(R.id.imageViewDownloadFileRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById(R.id.seekBarAudioRight)
        val progressMediaRight: ProgressBar = itemView.findViewById(R.id.progressMediaRight)
        val progressFileRight: ProgressBar = itemView.findViewById(R.id.progressFileRight)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        /**
         * The property names differ from their ids here: tvReadStatus reads tvMsgRead and
         * iconSendStatus reads imgMsgSent. Search the layout by the id, not by the property name.
         */
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
        /**
         * This reads the generic id container, not a message-specific one. The view with that id
         * must be a RelativeLayout.
         */
        val tvMessageLayoutRight: RelativeLayout = itemView.findViewById(R.id.container)

        val userProfileShareLayout: LinearLayout = itemView.findViewById(R.id.userProfileShareLayout)
        /**
         * These views must be CircleImageView in the layout. A plain ImageView under this id fails
         * the cast.
         */
        val userProfileShareIV: CircleImageView = itemView.findViewById(R.id.userProfileShareIV)
        val textViewUserNameProfileShareTV: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTV)


        val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }


    /**
     * This holder is a nested class, not an inner one, so it keeps no reference to the adapter. It
     * looks up the left-side file, media and audio views plus the right-side audio controls. Its
     * layout therefore needs both sides' audio ids. The same lookup rules as TextViewHolder apply.
     */
    class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
        val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
        val relativeFileLeft: RelativeLayout = itemView.findViewById(R.id.relativeFileLeft)
        val relativeMediaLeft: RelativeLayout = itemView.findViewById(R.id.relativeMediaLeft)
        val relativeAudioLeft: RelativeLayout = itemView.findViewById(R.id.relativeAudioLeft)
        val textViewFileNameLeft: TextView = itemView.findViewById(R.id.textViewFileNameLeft)
        val imageViewDownloadFileLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadFileLeft)
        val mediaLeft: ImageView = itemView.findViewById(R.id.mediaLeft)
        val imageViewPlayLeft: ImageView = itemView.findViewById(R.id.imageViewPlayLeft)
        val imageViewDownloadImageLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadImageLeft)
        val imageViewPlayAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPlayAudioLeft)
        val imageViewPauseAudioLeft: ImageView = itemView.findViewById(R.id.imageViewPauseAudioLeft)
        val seekBarAudioLeft: SeekBar = itemView.findViewById(R.id.seekBarAudioLeft)
        val imageViewDownloadAudioLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadAudioLeft)
        val textViewRunTimeAudioLeft: TextView = itemView.findViewById(R.id.textViewRunTimeAudioLeft)

        val textViewTotalTimeLeft: TextView = itemView.findViewById(R.id.textViewTotalTimeLeft)
        val progressFileLeft: ProgressBar = itemView.findViewById(R.id.progressFileLeft)
        val progressAudioLeft: ProgressBar = itemView.findViewById(R.id.progressAudioLeft)
        val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
        val relativeAudioRight: RelativeLayout = itemView.findViewById(R.id.relativeAudioRight)
        val textViewRunTimeAudioRight: TextView = itemView.findViewById(R.id.textViewRunTimeAudioRight)
        val textViewTotalTimeRight: TextView = itemView.findViewById(R.id.textViewTotalTimeRight)
        val imageViewPlayAudioRight: ImageView = itemView.findViewById(R.id.imageViewPlayAudioRight)
        val imageViewPauseAudioRight: ImageView = itemView.findViewById(R.id.imageViewPauseAudioRight)
        val seekBarAudioRight: SeekBar = itemView.findViewById(R.id.seekBarAudioRight)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        /**
         * Same id-to-name mismatch as in TextViewHolder: tvMsgRead and imgMsgSent.
         */
        val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
        val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }



}
