/*
 * Feeds a RecyclerView with rows of country-tagged media tiles, picking one of eight layouts per
 * row from each MainItem's key. getItemViewType maps the key to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the row's
 * contentList to the matching ContentItem class, sizes tiles from the screen width, loads images
 * through Glide or Fresco and fills the country labels. Rows with keys 4, 6 and 8 are bound inside
 * inner holder classes, and key 1's holder only sizes its tiles; keys 2, 3, 5 and 7 are bound here
 * because their holders are nested and cannot reach the adapter. Every tile tap goes through
 * goingToJourneyAroundTheWorldDetails to atwInterface, and the video rows read the shared
 * JourneyAroundWorldFrag.playPosition to decide whether the player or the thumbnail shows.
 */
package com.melvetra.gotcha.view.main.home.journeyaroundtheworld.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ui.PlayerView
import com.melvetra.gotcha.AtwInterface
import com.melvetra.gotcha.R
import com.melvetra.gotcha.utils.updateUrl
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundWorldFrag
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemEight
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemFive
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemFour
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemOne
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemSeven
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemSix
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemThree
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.ContentItemTwo
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models.MainItem
import com.melvetra.gotcha.view.main.message.FullImageActivity

/**
 * Takes three things: the hosting Activity, used for inflation, display metrics, Glide requests
 * and starting activities; the row list; and the receiver of tile taps. Each row's content list
 * must hold as many entries as its layout indexes (four for key 1, one for key 5, three for the
 * others), or binding throws IndexOutOfBoundsException.
 */
class JourneyAroundWorldAdapter(
    private val activity: Activity,
    myDataList: MutableList<MainItem>,
    var atwInterface: AtwInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Refers to the very list object passed in, not a copy, so changes made through either
     * reference are seen by both sides; the RecyclerView only learns of them when it is notified.
     */
    var list: MutableList<MainItem> = myDataList
    var TAG = "JOURNEY_ADAPTER"
    /**
     * View-type ids are the same numbers as the MainItem.key values 1 to 8, so getItemViewType
     * maps each known key to itself.
     */
    companion object {
        const val VIEW_TYPE_ONE = 1
        const val VIEW_TYPE_TWO = 2
        const val VIEW_TYPE_THREE = 3
        const val VIEW_TYPE_FOUR = 4
        const val VIEW_TYPE_FIVE = 5
        const val VIEW_TYPE_SIX = 6
        const val VIEW_TYPE_SEVEN = 7
        const val VIEW_TYPE_EIGHT = 8
    }
    /**
     * Inflates the layout for the view type without attaching it (attachToRoot false), since
     * RecyclerView attaches holders itself. Any other type, including the 0 that getItemViewType
     * returns for unknown keys, falls back to layout 1 and a View1ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_ONE -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_1, parent, false)
                return View1ViewHolder(view)
            }
            VIEW_TYPE_TWO -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_2, parent, false)
                return View2ViewHolder(view)
            }
            VIEW_TYPE_THREE -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_3, parent, false)
                return View3ViewHolder(view)
            }
            VIEW_TYPE_FOUR -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_4, parent, false)
                return View4ViewHolder(view)
            }
            VIEW_TYPE_FIVE -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_5, parent, false)
                return View5ViewHolder(view)
            }
            VIEW_TYPE_SIX -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_6, parent, false)
                return View6ViewHolder(view)
            }
            VIEW_TYPE_SEVEN -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_7, parent, false)
                return View7ViewHolder(view)
            }
            VIEW_TYPE_EIGHT -> {
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_8, parent, false)
                return View8ViewHolder(view)
            }
            else ->{
                val view =LayoutInflater.from(activity).inflate(R.layout.item_journey_around_world_1, parent, false)
                return View1ViewHolder(view)
            }
        }
    }

    /**
     * Branches on item.key rather than holder.itemViewType; both come from the same key, which
     * keeps each holder cast below matching the holder created for that type. Each branch casts
     * contentList to its layout's ContentItem class. That cast is unchecked because of generic
     * erasure, so a list holding another element type only fails with ClassCastException when an
     * element's fields are read. A key outside 1 to 8 matches no branch and leaves the holder's
     * views as they were.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // Key 1 is a grid of four tiles, each half the screen width tall; bind() sets those
        // heights before any image is loaded.
        if(item.key == 1) {
            (holder as View1ViewHolder).bind()
            // After the cast on the line above, holder is smart-cast to View1ViewHolder for the
            // rest of this branch. Indexes 0 to 3 are used, so this list needs at least four
            // entries.
            val listContent = item.contentList as List<ContentItemOne>

            // The rewritten path is stored back into the model, so a later bind of this row passes
            // the stored value to updateUrl again, and the full-screen tap below sends this stored
            // value. The first two tiles load through Fresco's SimpleDraweeView, the last two
            // through Glide.
            listContent[0].filepath = updateUrl(listContent[0].filepath)
            var uri1: Uri = Uri.parse(listContent[0].filepath)
            holder.view1Iv1.setImageURI(uri1)

            // Unlike the other three tiles, the second tile's rewritten path is only used locally,
            // and its model keeps the original filepath; SimpleDraweeView takes the string form
            // directly.
            val updateUrl2 = updateUrl(listContent[1].filepath)
            holder.view1Iv2.setImageURI(updateUrl2)

            listContent[2].filepath = updateUrl(listContent[2].filepath)

            // DiskCacheStrategy.ALL lets Glide keep both the source data and the decoded result on
            // disk, and thumbnail(1f) adds a thumbnail request at a size multiplier of 1.
            // Glide.with(activity) ties the request to the activity's lifecycle.
            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(1f)
                .into(holder.view1Iv3)


            listContent[3].filepath = updateUrl(listContent[3].filepath)
            Glide.with(activity)
                .load(listContent[3].filepath)
                .thumbnail(1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view1Iv4)


            // setCountryName substitutes a fallback text for empty names and shortens long ones.
            setCountryName(holder.view1Tv1, listContent[0].country)
            setCountryName(holder.view1Tv2, listContent[1].country)
            setCountryName(holder.view1Tv3, listContent[2].country)
            setCountryName(holder.view1Tv4, listContent[3].country)

            // Listeners are replaced on every bind, and each lambda captures this bind's
            // listContent, so a recycled holder always reports the row it was last bound to. A tap
            // hands that tile's id, type and country to atwInterface.
            holder.view1Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            holder.view1Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            holder.view1Iv3.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }

            holder.view1Iv4.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[3].id,
                    listContent[3].type,
                    listContent[3].country
                )
            }

            // Toggles the country panel between GONE and VISIBLE. Nothing in onBindViewHolder
            // resets this visibility, so a recycled holder keeps whatever state the last tap left
            // it in.
            holder.viewType1FlagIv1.setOnClickListener(){
                if(holder.viewType1CountryRl1.visibility == View.GONE)
                    holder.viewType1CountryRl1.visibility = View.VISIBLE
                else
                    holder.viewType1CountryRl1.visibility = View.GONE
            }

            // Opens FullImageActivity for the first tile only. It passes the stored, already
            // rewritten filepath under "fileImage" and the fixed string "3" under "type".
            holder.viewType1FullScIv1.setOnClickListener(){
                val intent = Intent(activity, FullImageActivity::class.java)
                intent.putExtra("fileImage", listContent[0].filepath)
                intent.putExtra("type", "3")
                activity.startActivity(intent)
            }
        }else if(item.key == 2) {
            (holder as View2ViewHolder)
            // The bare cast on the line above only smart-casts holder to View2ViewHolder for this
            // branch. Key 2 lays out three image tiles.
            val listContent = list[position].contentList as List<ContentItemTwo>

            // Each container's height is a third of the screen width in pixels. For example, a
            // 1080 px wide display gives 1080 / 3 = 360 px, and integer division drops any
            // remainder, so 1079 gives 359. Only heights change here; widths come from the layout.
            val displayMetrics = DisplayMetrics()
            // getMetrics fills the DisplayMetrics passed in with the default display's current
            // size, so widthPixels follows the current orientation.
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val layoutParams = holder.llImageContainer1.layoutParams
            layoutParams.height = width / 3
            // The layoutParams object is changed in place, and requestLayout is what makes the
            // view measure again with the new height.
            holder.llImageContainer1.requestLayout()

            val layoutParams2 = holder.llImageContainer2.layoutParams
            layoutParams2.height = width / 3
            holder.llImageContainer2.requestLayout()

            val layoutParams3 = holder.llImageContainer3.layoutParams
            layoutParams3.height = width / 3
            holder.llImageContainer3.requestLayout()

            // As in key 1, each path is rewritten and stored back into the model before Glide
            // loads it.
            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            listContent[2].filepath = updateUrl(listContent[2].filepath)
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view2Iv1)

            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view2Iv2)

            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view2Iv3)

            setCountryName(holder.view2Tv1, listContent[0].country)
            setCountryName(holder.view2Tv2, listContent[1].country)
            setCountryName(holder.view2Tv3, listContent[2].country)

            holder.view2Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            holder.view2Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            holder.view2Iv3.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }

        }else if(item.key == 3) {
            (holder as View3ViewHolder)
            // Key 3 shows two small square image tiles (rl1, rl2) next to a video tile. Entry 2 is
            // the video, shown as a Glide thumbnail until its row is the one playing.
            val listContent = list[position].contentList as List<ContentItemThree>

            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            // Both square tiles get a width and a height of a third of the screen, for example 360
            // x 360 px on a 1080 px display; the new layout is requested through llVideoContainer.
            holder.rl1.layoutParams.height = width / 3
            holder.rl1.layoutParams.width = width / 3
            holder.rl2.layoutParams.height = width / 3
            holder.rl2.layoutParams.width = width / 3
            holder.llVideoContainer.requestLayout()

            // The video entry's path is rewritten first and loaded into thumImage as a still
            // image; the two image tiles are loaded further down.
            listContent[2].filepath = updateUrl(listContent[2].filepath)
            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumImage)
            setCountryName(holder.view3Tv1, listContent[0].country)
            setCountryName(holder.view3Tv2, listContent[1].country)
            setCountryName(holder.txt_country_name, listContent[2].country)

            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            // Entries 0 and 1 feed the image tiles, in that order.
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view3Iv1)

            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view3Iv2)

            holder.view3Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            holder.view3Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            // A tap anywhere on the video container opens the details for the video entry, through
            // the same path the image tiles use.
            holder.llVideoContainer.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }

            // playPosition is a static field on JourneyAroundWorldFrag that this adapter reads.
            // When it equals this row's position, the PlayerView shows and the thumbnail and play
            // icon hide; otherwise the reverse. For example, with playPosition 5 only a video row
            // at position 5 shows its player. After playPosition changes, a row only switches
            // views once it is bound again. Keys 5 and 7 use the same test.
            if (JourneyAroundWorldFrag.playPosition == position) {
                holder.exoPlayerView3.visibility = View.VISIBLE
                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
            }else {
                holder.exoPlayerView3.visibility = View.GONE
                holder.thumImage.visibility = View.VISIBLE
                holder.imgPlay.visibility = View.VISIBLE
            }

        }else if(item.key == 4) {
            (holder as View4ViewHolder).bind(position)
        }else if(item.key == 5) {
            // Key 5 is a single video tile. Here contentList is read from item, which is the same
            // object as list[position].
            val listContent = item.contentList as List<ContentItemFive>
            (holder as View5ViewHolder)
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            // The container's height is set to the full screen width, for example 1080 px on a
            // 1080 px display; its width is left to the layout.
            holder.llVideoContainer.layoutParams.height = width
            holder.llVideoContainer.requestLayout()
            listContent[0].filepath = updateUrl(listContent[0].filepath)
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumImage)
            if (JourneyAroundWorldFrag.playPosition == position) {
                holder.exoPlayerView5.visibility = View.VISIBLE
                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
            }else {
                holder.exoPlayerView5.visibility = View.GONE
                holder.thumImage.visibility = View.VISIBLE
                holder.imgPlay.visibility = View.VISIBLE
            }

            // The country label and the tap target both use the single entry at index 0.
            setCountryName(holder.txt_country_name, listContent[0].country)
            holder.llVideoContainer.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }
        }else if(item.key == 6) {
            (holder as View6ViewHolder).bind(position)
        }else if(item.key == 7) {
            // Key 7 uses the same arrangement as key 3: two square image tiles and a video tile at
            // index 2. Unlike key 3, all three paths are rewritten before any Glide request
            // starts.
            val listContent = list[position].contentList as List<ContentItemSeven>
            (holder as View7ViewHolder)
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            holder.rl1.layoutParams.height = width / 3
            holder.rl1.layoutParams.width = width / 3
            holder.rl2.layoutParams.height = width / 3
            holder.rl2.layoutParams.width = width / 3
            holder.llVideoContainer.requestLayout()

            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            listContent[2].filepath = updateUrl(listContent[2].filepath)
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view7Iv1)
            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.view7Iv2)
            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumImage)

            // exoPlayerView7 follows the same playPosition rule as the other video rows.
            if (JourneyAroundWorldFrag.playPosition == position) {
                holder.exoPlayerView7.visibility = View.VISIBLE
                holder.thumImage.visibility = View.GONE
                holder.imgPlay.visibility = View.GONE
            }else {
                holder.exoPlayerView7.visibility = View.GONE
                holder.thumImage.visibility = View.VISIBLE
                holder.imgPlay.visibility = View.VISIBLE
            }
            setCountryName(holder.view7Tv1, listContent[0].country)
            setCountryName(holder.view7Tv2, listContent[1].country)
            setCountryName(holder.txt_country_name, listContent[2].country)

            holder.view7Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            holder.view7Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            // As in key 3, a tap on the video container reports entry 2.
            holder.llVideoContainer.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }
        }else if(item.key == 8) {
            (holder as View8ViewHolder).bind(position)
        }

    }

    /**
     * Sets a country label. An empty name becomes "Unknown Location", and a name longer than 13
     * characters is cut to its first 13, with a leading space and a trailing "...". For example,
     * "Bosnia and Herzegovina" (22 characters) becomes " Bosnia and He...", while a name of
     * exactly 13 characters shows unchanged. The fallback itself is 16 characters, so it is cut
     * too and shows as " Unknown Locat...".
     */
    private fun setCountryName(tv: TextView, countryName: String) {
        var name = countryName
        if (name.isEmpty()) {
            name = "Unknown Location"
        }
        tv.text = if(name.length > 13){
            " " + name.substring(0, 13) + "..."
        }else{
            name
        }
    }

    /**
     * An inner class, so bind() can read the adapter's activity for display metrics. It holds four
     * image tiles (two Fresco SimpleDraweeViews, two plain ImageViews), their containers and
     * labels, the flag toggle, the country panel it shows or hides, and the full-screen button.
     * The findViewById lookups run once, when the holder is created, not on each bind.
     */
    private inner class View1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view1Iv1: SimpleDraweeView = itemView.findViewById(R.id.viewType1Iv1)
        var view1Iv2: SimpleDraweeView = itemView.findViewById(R.id.viewType1Iv2)
        var view1Iv3: ImageView = itemView.findViewById(R.id.viewType1Iv3)
        var view1Iv4: ImageView = itemView.findViewById(R.id.viewType1Iv4)
        var viewType1FlagIv1: ImageView = itemView.findViewById(R.id.flagIv)
        var viewType1CountryRl1: RelativeLayout = itemView.findViewById(R.id.viewType1CountryRl1)
        var viewType1FullScIv1: ImageView = itemView.findViewById(R.id.fullScIv)
        var llImageContainer1: ConstraintLayout = itemView.findViewById(R.id.llImageContainer1)
        var llImageContainer2: ConstraintLayout = itemView.findViewById(R.id.llImageContainer2)
        var llImageContainer3: ConstraintLayout = itemView.findViewById(R.id.llImageContainer3)
        var llImageContainer4: ConstraintLayout = itemView.findViewById(R.id.llImageContainer4)
        var view1Tv1: TextView = itemView.findViewById(R.id.countryNameType1Tv1)
        var view1Tv2: TextView = itemView.findViewById(R.id.countryNameType1Tv2)
        var view1Tv3: TextView = itemView.findViewById(R.id.countryNameType1Tv3)
        var view1Tv4: TextView = itemView.findViewById(R.id.countryNameType1Tv4)

        /**
         * Sets each of the four containers to half the screen width in height, for example 540 px
         * on a 1080 px display. It loads nothing, so onBindViewHolder still fills the images and
         * labels after calling it.
         */
        fun bind() {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val layoutParams = llImageContainer1.layoutParams
            layoutParams.height = width / 2
            val layoutParams2 = llImageContainer2.layoutParams
            layoutParams2.height = width / 2
            val layoutParams3 = llImageContainer3.layoutParams
            layoutParams3.height = width / 2
            val layoutParams4 = llImageContainer4.layoutParams
            layoutParams4.height = width / 2
            llImageContainer1.requestLayout()
            llImageContainer2.requestLayout()
            llImageContainer3.requestLayout()
            llImageContainer4.requestLayout()
        }
    }

    /**
     * Nested, not inner, so it has no reference to the adapter, and onBindViewHolder does all of
     * its binding. The heights of its three RelativeLayout containers are set on each bind.
     */
    class View2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view2Iv1: ImageView = itemView.findViewById(R.id.viewType2Iv1)
        var view2Iv2: ImageView = itemView.findViewById(R.id.viewType2Iv2)
        var view2Iv3: ImageView = itemView.findViewById(R.id.viewType2Iv3)

        var view2Tv1: TextView = itemView.findViewById(R.id.countryNameType2Tv1)
        var view2Tv2: TextView = itemView.findViewById(R.id.countryNameType2Tv2)
        var view2Tv3: TextView = itemView.findViewById(R.id.countryNameType2Tv3)

        var llImageContainer1: RelativeLayout = itemView.findViewById(R.id.llImageContainer1)
        var llImageContainer2: RelativeLayout = itemView.findViewById(R.id.llImageContainer2)
        var llImageContainer3: RelativeLayout = itemView.findViewById(R.id.llImageContainer3)
    }

    /**
     * A nested holder for key 3, bound entirely in onBindViewHolder. It holds two image tiles in
     * rl1 and rl2, and a video area made of the PlayerView, a thumbnail and a play icon, with a
     * country label for the video.
     */
    class View3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exoPlayerView3: PlayerView = itemView.findViewById(R.id.exo_playerView3)
        var txt_country_name: TextView = itemView.findViewById(R.id.txt_country_name)
        var country_layout: RelativeLayout = itemView.findViewById(R.id.country_layout)
        var thumImage: ImageView = itemView.findViewById(R.id.thumImage)
        var imgPlay: ImageView = itemView.findViewById(R.id.playIcon)
        var rl1: RelativeLayout = itemView.findViewById(R.id.layout_parent1)
        var rl2: RelativeLayout = itemView.findViewById(R.id.layout_parent2)
        var view3Iv1: ImageView = itemView.findViewById(R.id.viewType3Iv1)
        var view3Iv2: ImageView = itemView.findViewById(R.id.viewType3Iv2)

        var view3Tv1: TextView = itemView.findViewById(R.id.countryNameType3Tv1)
        var view3Tv2: TextView = itemView.findViewById(R.id.countryNameType3Tv2)

        var llVideoContainer: ConstraintLayout = itemView.findViewById(R.id.llVideoContainer)
    }

    /**
     * An inner class, so bind can reach list, activity, setCountryName and
     * goingToJourneyAroundTheWorldDetails.
     */
    private inner class View4ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view4Iv1: ImageView = itemView.findViewById(R.id.viewType4Iv1)
        var view4Iv2: ImageView = itemView.findViewById(R.id.viewType4Iv2)
        var view4Iv3: ImageView = itemView.findViewById(R.id.viewType4Iv3)

        var view4Tv1: TextView = itemView.findViewById(R.id.countryNameType4Tv1)
        var view4Tv2: TextView = itemView.findViewById(R.id.countryNameType4Tv2)
        var view4Tv3: TextView = itemView.findViewById(R.id.countryNameType4Tv3)

        var llImageType4Container1: RelativeLayout = itemView.findViewById(R.id.llImageType4Container1)
        var llImageType4Container2: RelativeLayout = itemView.findViewById(R.id.llImageType4Container2)
        var llImageType4Container3: RelativeLayout = itemView.findViewById(R.id.llImageType4Container3)
        /**
         * Key 4 reads the row's contentList from the adapter's list by position, so position must
         * be the row's position at bind time. Heights are a third of the screen width, as in key
         * 2, and the three paths are rewritten and stored back before Glide loads them.
         */
        fun bind(position: Int) {
            val listContent = list[position].contentList as List<ContentItemFour>
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val layoutParams = llImageType4Container1.layoutParams
            layoutParams.height = width / 3
            llImageType4Container1.requestLayout()

            val layoutParams2 = llImageType4Container2.layoutParams
            layoutParams2.height = width / 3
            llImageType4Container2.requestLayout()

            val layoutParams3 = llImageType4Container3.layoutParams
            layoutParams3.height = width / 3
            llImageType4Container3.requestLayout()

            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            listContent[2].filepath = updateUrl(listContent[2].filepath)
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view4Iv1)

            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view4Iv2)

            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view4Iv3)

            setCountryName(view4Tv1, listContent[0].country)
            setCountryName(view4Tv2, listContent[1].country)
            setCountryName(view4Tv3, listContent[2].country)

            // Each listener captures this call's listContent, so it points at whatever row this
            // holder was last bound to.
            view4Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            view4Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            view4Iv3.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }
        }
    }

    /**
     * A nested holder for key 5's single video layout, bound entirely in onBindViewHolder.
     */
    class View5ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exoPlayerView5: PlayerView = itemView.findViewById(R.id.exo_playerView5)
        var thumImage: ImageView = itemView.findViewById(R.id.thumImage)
        var imgPlay: ImageView = itemView.findViewById(R.id.playIcon)
        var llVideoContainer: ConstraintLayout = itemView.findViewById(R.id.llVideoContainer)
        var txt_country_name: TextView = itemView.findViewById(R.id.txt_country_name)
        var country_layout: RelativeLayout = itemView.findViewById(R.id.country_layout)
    }

    /**
     * An inner class, so bind can reach the adapter's list, activity and tap handler.
     */
    private inner class View6ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view6Iv1: ImageView = itemView.findViewById(R.id.viewType6Iv1)
        var view6Iv2: ImageView = itemView.findViewById(R.id.viewType6Iv2)
        var view6Iv3: ImageView = itemView.findViewById(R.id.viewType6Iv3)

        var view6Tv1: TextView = itemView.findViewById(R.id.countryNameType6Tv1)
        var view6Tv2: TextView = itemView.findViewById(R.id.countryNameType6Tv2)
        var view6Tv3: TextView = itemView.findViewById(R.id.countryNameType6Tv3)

        var llImageType6Container1: RelativeLayout = itemView.findViewById(R.id.llImageType6Container1)
        var llImageType6Container2: RelativeLayout = itemView.findViewById(R.id.llImageType6Container2)
        var llImageType6Container3: RelativeLayout = itemView.findViewById(R.id.llImageType6Container3)
        /**
         * Key 6 follows key 4's steps, with each container a third of the screen width tall, until
         * the labels.
         */
        fun bind(position: Int) {
            val listContent = list[position].contentList as List<ContentItemSix>
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val layoutParams = llImageType6Container1.layoutParams
            layoutParams.height = width / 3
            llImageType6Container1.requestLayout()

            val layoutParams2 = llImageType6Container2.layoutParams
            layoutParams2.height = width / 3
            llImageType6Container2.requestLayout()

            val layoutParams3 = llImageType6Container3.layoutParams
            layoutParams3.height = width / 3
            llImageType6Container3.requestLayout()

            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            listContent[2].filepath = updateUrl(listContent[2].filepath)
            Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view6Iv1)

            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view6Iv2)

            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view6Iv3)

            // These labels are set directly rather than through setCountryName, so an empty
            // country shows an empty label with no fallback text. The 13-character cut works the
            // same way: a 20-character name shows as a space, its first 13 characters and "...".
            view6Tv1.text = if(listContent[0].country.toString().length > 13 && listContent[0].country != null){
                " " + listContent[0].country.substring(0, 13) + "..."
            }else{
                listContent[0].country
            }

            view6Tv2.text = if(listContent[1].country.toString().length > 13 && listContent[1].country != null){
                " " + listContent[1].country.substring(0, 13) + "..."
            }else{
                listContent[1].country
            }

            view6Tv3.text = if(listContent[2].country.toString().length > 13 && listContent[2].country != null){
                " " + listContent[2].country.substring(0, 13) + "..."
            }else{
                listContent[2].country
            }

            view6Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            view6Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            view6Iv3.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }

        }
    }

    /**
     * A nested holder for key 7 with the same fields as View3ViewHolder, bound in
     * onBindViewHolder.
     */
    class View7ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view7Iv1: ImageView = itemView.findViewById(R.id.viewType7Iv1)
        var view7Iv2: ImageView = itemView.findViewById(R.id.viewType7Iv2)

        var view7Tv1: TextView = itemView.findViewById(R.id.countryNameType7Tv1)
        var view7Tv2: TextView = itemView.findViewById(R.id.countryNameType7Tv2)

        var rl1: RelativeLayout = itemView.findViewById(R.id.layout_parent1)
        var rl2: RelativeLayout = itemView.findViewById(R.id.layout_parent2)

        var exoPlayerView7: PlayerView = itemView.findViewById(R.id.exo_playerView7)
        var thumImage: ImageView = itemView.findViewById(R.id.thumImage)
        var imgPlay: ImageView = itemView.findViewById(R.id.playIcon)
        var llVideoContainer: ConstraintLayout = itemView.findViewById(R.id.llVideoContainer)
        var txt_country_name: TextView = itemView.findViewById(R.id.txt_country_name)
        var country_layout: RelativeLayout = itemView.findViewById(R.id.country_layout)
    }

    /**
     * An inner class, so bind can reach the adapter's list, activity and helpers.
     */
    private inner class View8ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var view8Iv1: ImageView = itemView.findViewById(R.id.viewType8Iv1)
        var view8Iv2: ImageView = itemView.findViewById(R.id.viewType8Iv2)
        var view8Iv3: ImageView = itemView.findViewById(R.id.viewType8Iv3)

        var view8Tv1: TextView = itemView.findViewById(R.id.countryNameType8Tv1)
        var view8Tv2: TextView = itemView.findViewById(R.id.countryNameType8Tv2)
        var view8Tv3: TextView = itemView.findViewById(R.id.countryNameType8Tv3)

        var llImageType8Container1: RelativeLayout = itemView.findViewById(R.id.llImageType8Container1)
        var llImageType8Container2: RelativeLayout = itemView.findViewById(R.id.llImageType8Container2)
        var llImageType8Container3: RelativeLayout = itemView.findViewById(R.id.llImageType8Container3)
        /**
         * Key 8 repeats key 4's steps: container heights of a third of the width, rewritten paths
         * stored back, Glide loads, labels through setCountryName, and detail taps.
         */
        fun bind(position: Int) {
            val listContent = list[position].contentList as List<ContentItemEight>
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels


            val layoutParams = llImageType8Container1.layoutParams
            layoutParams.height = width / 3
            llImageType8Container1.requestLayout()

            val layoutParams2 = llImageType8Container2.layoutParams
            layoutParams2.height = width / 3
            llImageType8Container2.requestLayout()

            val layoutParams3 = llImageType8Container3.layoutParams
            layoutParams3.height = width / 3
            llImageType8Container3.requestLayout()

            listContent[0].filepath = updateUrl(listContent[0].filepath)
            listContent[1].filepath = updateUrl(listContent[1].filepath)
            listContent[2].filepath = updateUrl(listContent[2].filepath)

                Glide.with(activity)
                .load(listContent[0].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view8Iv1)

            Glide.with(activity)
                .load(listContent[1].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view8Iv2)

            Glide.with(activity)
                .load(listContent[2].filepath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view8Iv3)

            setCountryName(view8Tv1, listContent[0].country)
            setCountryName(view8Tv2, listContent[1].country)
            setCountryName(view8Tv3, listContent[2].country)

            view8Iv1.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[0].id,
                    listContent[0].type,
                    listContent[0].country
                )
            }

            view8Iv2.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[1].id,
                    listContent[1].type,
                    listContent[1].country
                )
            }

            view8Iv3.setOnClickListener {
                goingToJourneyAroundTheWorldDetails(
                    listContent[2].id,
                    listContent[2].type,
                    listContent[2].country
                )
            }
        }

    }


    /**
     * Counts the rows in the shared list, so after clearItems this returns 0.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Maps MainItem.key to a view type. Any key outside 1 to 8 gives 0, which onCreateViewHolder
     * turns into a type-one holder and onBindViewHolder leaves unbound.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position].key) {
            1 -> VIEW_TYPE_ONE
            2 -> VIEW_TYPE_TWO
            3 -> VIEW_TYPE_THREE
            4 -> VIEW_TYPE_FOUR
            5 -> VIEW_TYPE_FIVE
            6 -> VIEW_TYPE_SIX
            7 -> VIEW_TYPE_SEVEN
            8 -> VIEW_TYPE_EIGHT
            else -> 0
        }
    }

    /**
     * Uses the position as the item id, so an id names a slot, not a particular item. After an
     * insert or a removal, the same item gets a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The single exit for every tile tap in every layout; it passes the entry's id, type and
     * country unchanged to atwInterface.onUserClick.
     */
    private fun goingToJourneyAroundTheWorldDetails(id:String, type:String, country:String){
        atwInterface.onUserClick(id, type, country)
    }

    /**
     * Empties the list in place, which empties the caller's list too, since it is the same object.
     * No notify call is made here, so the caller must notify the adapter before the RecyclerView
     * next lays out, or it may try to bind positions that no longer exist.
     */
    fun clearItems() {
        list.clear()
    }

}
