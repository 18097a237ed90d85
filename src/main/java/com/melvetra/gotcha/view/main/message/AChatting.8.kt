package com.melvetra.gotcha.view.main.message

import android.annotation.SuppressLint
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AChatting : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: ArrayList<ChatModel> = ArrayList()

    private var context: Context? = null

    var isCaller = false


    @SuppressLint("SimpleDateFormat")
    private fun getFormattedDate(smsTimeInMilis: Long): String {
        // Both calendars are read with the same default time zone, so the year and day-of-year
        // comparisons line up.
        val smsTime = Calendar.getInstance()
        smsTime.timeInMillis = smsTimeInMilis
        val now = Calendar.getInstance()
        val sameYear = now[Calendar.YEAR] == smsTime[Calendar.YEAR]
        return when {
            sameYear && now[Calendar.DAY_OF_YEAR] == smsTime[Calendar.DAY_OF_YEAR] -> {
                // context must be set before this runs, or the !! throws NullPointerException.
                context!!.resources.getString(R.string.today)
            }
            // The day difference is taken only within one year, so a message from Dec 31 read on
            // Jan 1 shows a date rather than "yesterday". A future time gives a negative
            // difference and also shows a date.
            sameYear && now[Calendar.DAY_OF_YEAR] - smsTime[Calendar.DAY_OF_YEAR] == 1 -> {
                context!!.resources.getString(R.string.yesterday)
            }
            now[Calendar.YEAR] == smsTime[Calendar.YEAR] -> {
                // The formatter uses the default locale, so month abbreviations follow the device
                // language. dd pads to two digits, so day 5 prints as 05.
                SimpleDateFormat("MMM dd, yyyy").format(Date(smsTimeInMilis))
            }
            else -> {
                SimpleDateFormat("MMM dd, yyyy").format(Date(smsTimeInMilis))
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Date?, locale: Locale?): String? {
        val pattern = "MMM dd, yyyy"
        val format: SimpleDateFormat = try {
            SimpleDateFormat(pattern, locale)
        } catch (e: Exception) {
            SimpleDateFormat(pattern, locale)
        }
        return format.format(time)
    }


    /**
     * One holder covers both the left (received) and right (sent) layouts. Each view is looked up
     * once at construction, so the bind path does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every field is a non-null type, so the inflated layout must contain every id below. A
         * missing id throws NullPointerException when the holder is created, not when it is bound.
         */
        private val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        private val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        private val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
        private val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
        private val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
        private val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
        private val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
        private val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
        private val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
        /**
         * The right-side views are public so the adapter can toggle them. The fields kept private
         * are read only inside the holder.
         */
        val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
        val tvMessageRight: TextView = itemView.findViewById(R.id.tvMessageRight)
        val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
        private val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
        private val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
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
        private val progressMediaRight: ProgressBar = itemView.findViewById(R.id.progressMediaRight)
        private val progressFileRight: ProgressBar = itemView.findViewById(R.id.progressFileRight)
        private val tvMessageLayoutRight: RelativeLayout = itemView.findViewById(R.id.tvMessageLayoutRight)

        //share objects - profile
        private val userProfileShareLayout: LinearLayout = itemView.findViewById(R.id.userProfileShareLayout)
        private val userProfileShareIV: CircleImageView = itemView.findViewById(R.id.userProfileShareIV)
        private val textViewUserNameProfileShareTV: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTV)

        //share objects - profile
        private val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
        private val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
        private val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
    }


    private fun hideProfileViews(holder: AudioViewHolder) {
    }

}
