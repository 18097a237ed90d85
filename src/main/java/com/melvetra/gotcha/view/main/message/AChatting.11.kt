package com.melvetra.gotcha.view.main.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.gotcha.R
import de.hdodenhof.circleimageview.CircleImageView

// The two nested view holders for chat items.
// They look up the views of each item once and expose them through read-only properties.
class AChatting : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Every view is looked up once, when the holder is built, so binding never searches the tree
	 * again. The layout inflated for this holder must contain every id below: a missing id fails
	 * the non-null property at construction, and a view of another class fails the cast.
	 */
	class ImageVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
		val tvTime: TextView = itemView.findViewById(R.id.tvTime)

		val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
		val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
		val relativeMediaLeft: RelativeLayout = itemView.findViewById(R.id.relativeMediaLeft)
		val mediaLeft: ImageView = itemView.findViewById(R.id.mediaLeft)
		val imageViewPlayLeft: ImageView = itemView.findViewById(R.id.imageViewPlayLeft)
		val imageViewDownloadImageLeft: ImageView = itemView.findViewById(R.id.imageViewDownloadImageLeft)
		val progressMediaLeft: ProgressBar = itemView.findViewById(R.id.progressMediaLeft)
		val relativeMediaRight: RelativeLayout = itemView.findViewById(R.id.relativeMediaRight)
		val mediaRight: ImageView = itemView.findViewById(R.id.mediaRight)
		val imageViewPlayRight: ImageView = itemView.findViewById(R.id.imageViewPlayRight)
		val imageViewDownloadImageRight: ImageView = itemView.findViewById(R.id.imageViewDownloadImageRight)
		val progressMediaRight: ProgressBar = itemView.findViewById(R.id.progressMediaRight)
		val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
		val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
		/**
		 * The property names differ from the layout ids (tvMsgRead, imgMsgSent), so search by id
		 * when changing the layout.
		 */
		val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
		val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)

	}
	/**
	 * Both left and right variants are held in one item, so the layout must contain both sets of
	 * views, and so must the same layout for every post item.
	 */
	class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val linearRightMain: LinearLayout = itemView.findViewById(R.id.linearRightMain)
		val tvTimeRight: TextView = itemView.findViewById(R.id.tvTimeRight)
		val tvTime: TextView = itemView.findViewById(R.id.tvTime)

		val rlLeft: ConstraintLayout = itemView.findViewById(R.id.rlLeft)
		val rlRight: ConstraintLayout = itemView.findViewById(R.id.rlRight)
		val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
		val ivProfileRight: ImageView = itemView.findViewById(R.id.ivProfileRight)
		val relativePostLeft: RelativeLayout = itemView.findViewById(R.id.relativePostLeft)
		val userPostLeft: ImageView = itemView.findViewById(R.id.userPostLeft)
		val textViewUserNameLeft: TextView = itemView.findViewById(R.id.textViewUserNameLeft)
		val linearPostBottomLeft: LinearLayout = itemView.findViewById(R.id.linearPostBottomLeft)
		val textViewPostCaptionLeft: TextView = itemView.findViewById(R.id.textViewPostCaptionLeft)
		val mediaPostLeft: ImageView = itemView.findViewById(R.id.mediaPostLeft)
		val imageViewPlayPostLeft: ImageView = itemView.findViewById(R.id.imageViewPlayPostLeft)
		val progressPostLeft: ProgressBar = itemView.findViewById(R.id.progressPostLeft)
		val relativePostRight: RelativeLayout = itemView.findViewById(R.id.relativePostRight)
		val userPostRight: ImageView = itemView.findViewById(R.id.userPostRight)
		val textViewUserNameRight: TextView = itemView.findViewById(R.id.textViewUserNameRight)
		val textViewPostCaptionRight: TextView = itemView.findViewById(R.id.textViewPostCaptionRight)
		val linearPostBottomRight: LinearLayout = itemView.findViewById(R.id.linearPostBottomRight)
		val mediaPostRight: ImageView = itemView.findViewById(R.id.mediaPostRight)
		val imageViewPlayPostRight: ImageView = itemView.findViewById(R.id.imageViewPlayPostRight)
		val progressPostRight: ProgressBar = itemView.findViewById(R.id.progressPostRight)
		val tvReadStatus: TextView = itemView.findViewById(R.id.tvMsgRead)
		val iconSendStatus: ImageView = itemView.findViewById(R.id.imgMsgSent)
		val userProfileShareLayoutLeft: LinearLayout = itemView.findViewById(R.id.userProfileShareLayoutLeft)
		/**
		 * This view must be a CircleImageView in the layout, not a plain ImageView, or building
		 * the holder fails.
		 */
		val userProfileShareIVLeft: CircleImageView = itemView.findViewById(R.id.userProfileShareIVLeft)
		val textViewUserNameProfileShareTVLeft: TextView = itemView.findViewById(R.id.textViewUserNameProfileShareTVLeft)
	}
}
