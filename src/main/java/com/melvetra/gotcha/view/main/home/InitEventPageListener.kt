/*
 * Keeps a paged header in step with a looping ViewPager. Positions 1 to 4 each get their own
 * header setup; positions 0 and 5 have none, and once a swipe settles on either, the pager is
 * moved without animation to 4 or 1. Each selection first restarts or releases the journey video
 * player. It then sets the fragment's selectedTab, shows or hides the header icons and title
 * views, sets their texts and fills one of the dots iv0 to iv3. fragment.binding must be non-null
 * whenever a position from 1 to 4 is selected.
 */
package com.melvetra.gotcha.view.main.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundWorldFrag

/**
 * Views are looked up again on every callback, through rootView or fragment.binding, rather than
 * cached.
 */
class InitEventPageListener(private val rootView: View, private val fragment: HomeFragment)  :
    ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {
        // The jump waits for SCROLL_STATE_IDLE, so the end position stays on screen until the
        // swipe fully settles.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            val currentItem = rootView.findViewById<ViewPager>(R.id.view_pager).currentItem
            // Example: swiping back from position 1 settles on 0, which is then replaced by 4, the
            // last page with a header setup. Swiping forward from 4 settles on 5, which is
            // replaced by 1.
            if (currentItem == 0) {
                // The instant jump changes the item, so onPageSelected runs again for 4 and
                // rebuilds the header.
                rootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(4, false)
            } else if (currentItem == 5) {
                rootView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(1, false)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Position 1 restarts the player, and every other position, including 0 and 5, releases
        // it. When getInstance returns null, neither call happens.
        if (position == 1) {
            JourneyAroundWorldFrag.getInstance()?.restartVideoPlayer()
        } else {
            JourneyAroundWorldFrag.getInstance()?.releasePlayer()
        }
        // Positions 0 and 5 match no branch, so the header keeps the previous page's state until
        // the idle jump selects 1 or 4.
        when (position) {

            // Position 1 hides the filter, grid and separator, swaps countryTV for atwTitleTV and
            // atwFilterIcon, and fills iv0. Unlike the other branches, it leaves
            // journeyAtwRecentTopCv as it is. INVISIBLE keeps countryTV's space in the layout.
            1 -> {
                fragment.selectedTab = 1
                rootView.findViewById<ImageView>(R.id.filterIcon).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.gridIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.sepraterView).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.titleTV).text =
                    fragment.context?.getString(R.string.journey)
                fragment.binding!!.findViewById<TextView>(R.id.countryTV).visibility = View.INVISIBLE
                fragment.binding!!.findViewById<TextView>(R.id.atwTitleTV).visibility = View.VISIBLE
                fragment.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).visibility = View.VISIBLE
                fragment.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.iv0)
                    .setImageResource(R.drawable.filled_circle)
                rootView.findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.empty_circle)
                // The activity's view with id space is tagged "plus" on positions 1 and 2;
                // positions 3 and 4 leave its tag unchanged.
                val mactivity = fragment.activity
                if (mactivity != null) {
                    val nav = mactivity.findViewById<BottomNavigationView>(R.id.space)
                    nav?.tag = "plus"
                }
            }
            // Position 2 shows countryTV with the friends text and journeyFdFilterIcon, hides
            // journeyAtwRecentTopCv and fills iv1.
            2 -> {
                fragment.selectedTab = 2
                rootView.findViewById<ImageView>(R.id.filterIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.sepraterView).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.gridIcon).visibility = View.GONE
                fragment.binding!!.findViewById<TextView>(R.id.countryTV).visibility = View.VISIBLE
                fragment.binding!!.findViewById<TextView>(R.id.atwTitleTV).visibility = View.INVISIBLE
                fragment.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).visibility = View.GONE
                fragment.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).visibility = View.VISIBLE
                fragment.binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.titleTV).text =
                    fragment.context?.getString(R.string.newupdates)
                rootView.findViewById<TextView>(R.id.countryTV).text =
                    fragment.context?.getString(R.string.friends)
                rootView.findViewById<ImageView>(R.id.iv0).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv1)
                    .setImageResource(R.drawable.filled_circle)
                rootView.findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.empty_circle)
                val mactivity = fragment.activity
                if (mactivity != null) {
                    val nav = mactivity.findViewById<BottomNavigationView>(R.id.space)
                    nav?.tag = "plus"
                }
            }
            // Position 4 shows the grid icon but not the filter icon and fills iv3. It picks the
            // grid image from MainActivity.spanCountNewUser: a value of 2 gives ic_filter_2, and
            // any other value, such as 3, gives ic_filter_3.
            4 -> {//newusers
                fragment.selectedTab = 4
                rootView.findViewById<ImageView>(R.id.filterIcon).visibility = View.GONE
                rootView.findViewById<View>(R.id.sepraterView).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.gridIcon).visibility = View.VISIBLE
                fragment.binding!!.findViewById<TextView>(R.id.countryTV).visibility = View.VISIBLE

                fragment.binding!!.findViewById<TextView>(R.id.atwTitleTV).visibility = View.INVISIBLE
                fragment.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).visibility = View.GONE
                fragment.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).visibility = View.GONE
                fragment.binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.gridIcon)
                    .setImageResource(if (MainActivity.spanCountNewUser != 2) R.drawable.ic_filter_3 else R.drawable.ic_filter_2)
                // fragment.getString throws when the fragment is not attached, whereas the
                // context?.getString calls in the other branches set null text instead.
                rootView.findViewById<TextView>(R.id.titleTV).text =
                    fragment.getString(R.string.newuser)
                rootView.findViewById<TextView>(R.id.countryTV).text = fragment.getString(R.string.all_country_text)
                rootView.findViewById<ImageView>(R.id.iv0).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv2).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv3)
                    .setImageResource(R.drawable.filled_circle)
                val mactivity = fragment.activity
                if (mactivity != null) {
                    val nav = mactivity.findViewById<BottomNavigationView>(R.id.space)
                }
            }
            // Position 3 is the only one that shows the filter icon and separator. It fills iv2,
            // takes countryTV's text from fragment.nearByTitle, and applies the same 2-or-other
            // rule to MainActivity.spanCountAllUser for the grid image.
            3 -> {
                fragment.selectedTab = 3
                rootView.findViewById<ImageView>(R.id.filterIcon).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.gridIcon)
                    .setImageResource(if (MainActivity.spanCountAllUser != 2) R.drawable.ic_filter_3 else R.drawable.ic_filter_2)
                rootView.findViewById<View>(R.id.sepraterView).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.gridIcon).visibility = View.VISIBLE
                fragment.binding!!.findViewById<TextView>(R.id.countryTV).visibility = View.VISIBLE
                fragment.binding!!.findViewById<TextView>(R.id.atwTitleTV).visibility = View.INVISIBLE
                fragment.binding!!.findViewById<ImageView>(R.id.atwFilterIcon).visibility = View.GONE
                fragment.binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).visibility = View.GONE
                fragment.binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.titleTV).text =
                    fragment.context?.getString(R.string.nearbyy)
                fragment.binding!!.findViewById<TextView>(R.id.countryTV).text = fragment.nearByTitle
                rootView.findViewById<ImageView>(R.id.iv0).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv1).setImageResource(R.drawable.empty_circle)
                rootView.findViewById<ImageView>(R.id.iv2)
                    .setImageResource(R.drawable.filled_circle)
                rootView.findViewById<ImageView>(R.id.iv3).setImageResource(R.drawable.empty_circle)
                val mactivity = fragment.activity
                if (mactivity != null) {
                    val nav = mactivity.findViewById<BottomNavigationView>(R.id.space)
                }
            }
        }
    }
}
