/*
 * Hosts the home screen: a ViewPager of six child pages under a toolbar whose menu, grid, filter
 * and sort icons act on whichever page is showing, mostly by posting EventBus events for the pages
 * to handle. The root view is inflated once and kept in binding, so each onViewCreated rewires the
 * same pager and icons, and initEvent swaps the page listener instead of stacking another. The
 * filter dialog is built fresh on each open. Its dropdowns are filled from SPManager preferences
 * and its countries come from the API, and OK writes the choices back before posting
 * FilterChanged. Between a tap and the save, dropdown choices live in shared MyConstants fields,
 * and events reach this fragment only between onStart and onStop.
 */
package com.melvetra.gotcha.view.main.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.CountriesList
import com.melvetra.gotcha.model.CountriesResponse
import com.melvetra.gotcha.model.events.FilterChanged
import com.melvetra.gotcha.model.events.FilterTitleChanged
import com.melvetra.gotcha.model.events.GridChanged
import com.melvetra.gotcha.model.events.GridChangedForNewUser
import com.melvetra.gotcha.model.events.JourneyAtwModeChanged
import com.melvetra.gotcha.model.events.JourneyFdModeChanged
import com.melvetra.gotcha.model.events.JourneyGridChanged
import com.melvetra.gotcha.model.events.NewUserScrollChange
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.Utils
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.home.fanlist.FanlistUpdateFragment
import com.melvetra.gotcha.view.main.home.journeyaroundtheworld.JourneyAroundWorldFrag

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

class HomeFragment : Fragment() {
    /**
     * Built once in initEvent on childFragmentManager and then reused, so the six child pages and
     * their order survive when the view is recreated.
     */
    private var adapter: ViewPagerAdapter? = null
    /**
     * Root view from onCreateView, never cleared. Once onCreateView has returned it, this.view is
     * the same object, so lookups through either reach the same widgets.
     */
    var binding: View? = null
    /**
     * Holds the last name received through FilterTitleChanged, which is also written into
     * countryTV.
     */
    var nearByTitle = ""
    /**
     * Read by topToScrollView, which acts on 1 to 4, and by initEvent, which tests for 0. Nothing
     * in this class assigns it after its initial 1.
     */
    var selectedTab = 1

    companion object {
        @JvmStatic
        var globalViewPager: ViewPager? = null
        /**
         * Set in onViewCreated and cleared in onDestroy only while it still points at this
         * fragment.
         */
        var instance: HomeFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the cached view when there is one, so a fragment coming back from the back stack
        // shows the same pager and toolbar widgets rather than a fresh layout.
        if (binding == null) binding = inflater.inflate(R.layout.fragment_home, container, false)
        return binding!!
    }

    /**
     * Read from the "upload" argument. When true, initEvent opens the pager on index 2 instead of
     * 1.
     */
    private var isUpload = false
    /**
     * Kept so that initEvent can remove the listener it added last time. The pager lives in the
     * cached view, so without that removal each onViewCreated would register one more listener on
     * it.
     */
    private var pageListener: ViewPager.OnPageChangeListener? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The static references point at the latest view and fragment until the next onViewCreated
        // replaces them or this fragment is destroyed.
        globalViewPager = binding!!.findViewById<View>(R.id.view_pager) as ViewPager
        instance = this
        // With no argument bundle, isUpload keeps its current value, which is false on first
        // creation.
        if (arguments != null) {
            isUpload = requireArguments().getBoolean("upload", false)
            Log.d("isUpload", isUpload.toString())
        } else Log.d("isUpload", "null")
        initEvent(binding!!)
        journetAtwFilterTask()
        journeyFdFilterTask()
        // The filter dialog opens only while index 3, NearbyAllUserFragment, is showing. A tap on
        // any other page does nothing.
        binding!!.findViewById<ImageView>(R.id.filterIcon).setOnClickListener {
            if (this.view?.findViewById<ViewPager>(R.id.view_pager)!!.currentItem == 3) {
                showFilterDialog()
            }
        }
        binding!!.findViewById<ImageView>(R.id.hamburger).setOnClickListener {
            (activity as MainActivity).openDrawer()
        }
        // What the grid icon does depends on the current index. Index 3 toggles the all-users
        // grid, index 2 posts JourneyGridChanged, and every other index toggles the new-user grid.
        // The icon is picked from MainActivity's span count as read before the event is posted, so
        // a span count of 2 shows ic_filter_3.
        binding!!.findViewById<ImageView>(R.id.gridIcon).setOnClickListener {

            if (binding!!.findViewById<ViewPager>(R.id.view_pager).currentItem == 3) {
                this.view?.findViewById<ImageView>(R.id.gridIcon)!!
                    .setImageResource(if (MainActivity.spanCountAllUser == 2) R.drawable.ic_filter_3 else R.drawable.ic_filter_2)
                EventBus.getDefault().post(GridChanged(""))
            } else if (binding!!.findViewById<ViewPager>(R.id.view_pager).currentItem == 2) {
                EventBus.getDefault().post(JourneyGridChanged(""))
            } else {
                this.view?.findViewById<ImageView>(R.id.gridIcon)!!
                    .setImageResource(if (MainActivity.spanCountNewUser == 2) R.drawable.ic_filter_3 else R.drawable.ic_filter_2)
                EventBus.getDefault().post(GridChangedForNewUser(""))
            }
        }
    }

    /**
     * Sets up the sort menu of the around-the-world page. The icon mirrors
     * MyConstants.journeyAtwTopRecentType: "normal" gives the chronological icon and any other
     * value gives the top-post icon. Tapping the icon toggles the menu card, and each menu entry
     * stores its mode, swaps the icon, closes the card and posts JourneyAtwModeChanged.
     */
    private fun journetAtwFilterTask() {
        if (MyConstants.journeyAtwTopRecentType == "normal") {
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_chronological))
        } else {
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_top_post))
        }
        binding!!.findViewById<ImageView>(R.id.atwFilterIcon).setOnClickListener {
            // Tapping the icon toggles the card: GONE becomes VISIBLE and any other state becomes
            // GONE, including INVISIBLE.
            if (binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility == View.GONE) {
                binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility =
                    View.VISIBLE
            } else {
                binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility =
                    View.GONE
            }
        }

        binding!!.findViewById<TextView>(R.id.journeyAtwRecentPostTv).setOnClickListener {
            // The icon is disabled before the event is posted, and nothing in this class turns it
            // back on.
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isClickable = false
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isEnabled = false
            // A shared static mode. journetAtwFilterTask reads it the next time the view is set
            // up, so the icon matches the last choice.
            MyConstants.journeyAtwTopRecentType = "normal"
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_chronological))
            binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility = View.GONE
            EventBus.getDefault().post(JourneyAtwModeChanged(""))
        }
        binding!!.findViewById<TextView>(R.id.journeyAtwTopPostTv).setOnClickListener {
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isClickable = false
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon).isEnabled = false
            MyConstants.journeyAtwTopRecentType = "top"
            binding!!.findViewById<ImageView>(R.id.atwFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_top_post))
            binding!!.findViewById<CardView>(R.id.journeyAtwRecentTopCv).visibility = View.GONE
            EventBus.getDefault().post(JourneyAtwModeChanged(""))
        }
    }

    /**
     * The friends page follows the same pattern with MyConstants.journeyFriendsCategoryType.
     * "recent" shows the chronological icon and any other value, such as "popular", shows the
     * top-post icon. Each choice posts JourneyFdModeChanged, and the icon is again left disabled
     * by this class.
     */
    private fun journeyFdFilterTask() {
        if (MyConstants.journeyFriendsCategoryType == "recent") {
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_chronological))
        } else {
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_top_post))
        }
        binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).setOnClickListener {
            if (binding!!.findViewById<CardView>(R.id.journeyFdRecentTopCv).visibility == View.GONE) {
                binding!!.findViewById<CardView>(R.id.journeyFdRecentTopCv).visibility =
                    View.VISIBLE
            } else {
                binding!!.findViewById<CardView>(R.id.journeyFdRecentTopCv).visibility = View.GONE
            }
        }

        binding!!.findViewById<TextView>(R.id.journeyFdRecentPostTv).setOnClickListener {
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isClickable = false
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isEnabled = false
            MyConstants.journeyFriendsCategoryType = "recent"
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_chronological))
            binding!!.findViewById<CardView>(R.id.journeyFdRecentTopCv).visibility = View.GONE
            EventBus.getDefault().post(JourneyFdModeChanged(""))
        }
        binding!!.findViewById<TextView>(R.id.journeyFdTopPostTv).setOnClickListener {
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isClickable = false
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).isEnabled = false
            MyConstants.journeyFriendsCategoryType = "popular"
            binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_top_post))
            binding!!.findViewById<CardView>(R.id.journeyFdRecentTopCv).visibility = View.GONE
            EventBus.getDefault().post(JourneyFdModeChanged(""))
        }
    }

    /**
     * Asks the pager adapter to refresh its pages. Nothing happens when the view or its adapter is
     * null, for example before onCreateView has run.
     */
    fun updateAdapter() {
        val frag: ViewPager? = view?.findViewById(R.id.view_pager)
        frag?.adapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls the page picked by selectedTab back to its top. Values 1 to 3 call the static
     * instances directly and are skipped when the instance is null, while 4 goes through a
     * NewUserScrollChange event. Any other value, 0 included, does nothing.
     */
    fun topToScrollView() {
        Log.d("SELECTED_POSITION", "topToScrollView: $selectedTab")
        when (selectedTab) {
            1 -> JourneyAroundWorldFrag.instance?.scrollRecyclerView()
            2 -> FanlistUpdateFragment.instance?.scrollToTop()
            3 -> NearbyAllUserFragment.getInstance()?.scrollToTop()
            4 -> EventBus.getDefault().post(NewUserScrollChange(""))
        }
    }

    /**
     * Wires the pager and resets the toolbar to the journey title. The pager lives in the cached
     * view, so calling this again for a recreated view reuses the same adapter and swaps out the
     * earlier page listener.
     */
    private fun initEvent(view: View) {
        // Reached only when selectedTab is 0. With the initial value of 1, the grid icon keeps the
        // image from its layout.
        if (selectedTab == 0) {
            if (MainActivity.spanCountAllUser == 2) {
                view.findViewById<ImageView>(R.id.gridIcon).setImageResource(R.drawable.ic_filter_2)
            } else {
                view.findViewById<ImageView>(R.id.gridIcon).setImageResource(R.drawable.ic_filter_3)
            }
        }
        // The order of these calls fixes the indexes used elsewhere: 0 NewUserFragment1, 1
        // JourneyAroundWorldFrag, 2 FanlistUpdateFragment, 3 NearbyAllUserFragment, 4
        // NewUserFragment, 5 JourneyAroundWorldFrag2. The filter and grid handlers test for
        // indexes 2 and 3, so reordering these calls changes what those icons do.
        if (adapter == null) {
            adapter = ViewPagerAdapter(childFragmentManager)
            adapter!!.addFrag(NewUserFragment1(), "")
            adapter!!.addFrag(JourneyAroundWorldFrag(), "")
            adapter!!.addFrag(FanlistUpdateFragment(), "")
            adapter!!.addFrag(NearbyAllUserFragment(), "")
            adapter!!.addFrag(NewUserFragment(), "")
            adapter!!.addFrag(JourneyAroundWorldFrag2(), "")
        }
        this.view?.findViewById<ViewPager>(R.id.view_pager)!!.adapter = adapter
        // The limit equals the page count, 6, so the pager keeps all six pages rather than
        // destroying those that leave the screen.
        this.view?.findViewById<ViewPager>(R.id.view_pager)!!.offscreenPageLimit = adapter!!.count
        // Every view setup returns the pager to index 1, whatever page was last shown; the upload
        // case below then moves it on to index 2.
        view.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        binding!!.findViewById<ImageView>(R.id.atwFilterIcon).visibility = View.VISIBLE
        binding!!.findViewById<ImageView>(R.id.journeyFdFilterIcon).visibility = View.GONE
        // Tags the activity's bottom navigation view, if one with this id exists, and does nothing
        // when the fragment has no activity.
        activity?.findViewById<BottomNavigationView>(R.id.space)?.tag = "plus"
        view.findViewById<TextView>(R.id.titleTV).text = getString(R.string.journey)
        // countryTV gets its default text but stays invisible while atwTitleTV is shown.
        // onFilterTitleChanged later replaces the text.
        binding!!.findViewById<TextView>(R.id.countryTV).text = "Around the World"
        binding!!.findViewById<TextView>(R.id.countryTV).visibility = View.INVISIBLE
        binding!!.findViewById<TextView>(R.id.atwTitleTV).visibility = View.VISIBLE


        pageListener?.let { view.findViewById<ViewPager>(R.id.view_pager).removeOnPageChangeListener(it) }
        // The listener receives both the root view and this fragment, and keeps those references
        // for as long as it stays registered on the pager.
        pageListener = InitEventPageListener(view, this)
        view.findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(pageListener!!)

        if (isUpload){
            view.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        }
    }

    /**
     * Builds and shows the filter dialog. age1 and age2 start as the slider bounds and change when
     * the slider moves. The OK handler reads them at the moment it is tapped, so it saves whatever
     * they hold then.
     */
    private fun showFilterDialog() {
        var age1 = 18
        var age2 = 80
        // The birthday is stored as a millisecond timestamp inside a string. An empty string and
        // the default "0" both mean there is no birthday, which keeps the 18 to 80 range.
        val dob: String =
            SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY, "0")
        // Users under 18 may only filter within the 13-17 range
        if (!dob.isEmpty() && dob != "0") {
            val milliSeconds = dob.toLong()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            // For example, a birthday that gives age 16 narrows the range to 13 to 17, while age
            // 18 or more keeps 18 to 80. The month passed on comes from Calendar.MONTH, which
            // counts from 0.
            val age = Helper.getAge(year, month, day).toInt()
            if (age < 18) {
                age1 = 13
                age2 = 17
            }
        }
        val usernameFromSP: String =
            SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")
        // These six usernames get 13 to 80 whatever their birthday, because this check runs after
        // the age check and overwrites both bounds.
        if (usernameFromSP == "sample_user_1" ||
            usernameFromSP == "sample_user_2" || usernameFromSP == "sample_user_3" ||
            usernameFromSP == "sample_user_4" || usernameFromSP == "sample_user_5" || usernameFromSP == "sample_user_6"
        ) {
            age1 = 13
            age2 = 80
        }
        // With no context, for example on a detached fragment, dialog is null and every dialog
        // step below is skipped. The age preferences are still read, and empty ones are replaced.
        val dialog = context?.let { Dialog(it, R.style.Theme_Dialog) }
        dialog?.setContentView(R.layout.dialog_filter)

        // Each setup method reads its saved preference and fills its label. setupCountryDropdown
        // also ticks the saved continent box before any checkbox listener exists, so that tick
        // does not filter the country list.
        dialog?.let { setupCountryDropdown(it) }
        dialog?.let { setupGenderDropdown(it) }
        dialog?.let { setupRelationStatusDropdown(it) }
        dialog?.let { setupInterestDropdown(it) }
        dialog?.let { setupAvailableToChatDropdown(it) }

        if (dialog != null) {
            // Only a non-empty country field saves the filter. Otherwise the gender preference has
            // already been written, a toast asks for a country, and the dialog stays open.
            dialog.findViewById<CardView>(R.id.cardOk).setOnClickListener {
                // Gender is saved as the label on screen rather than
                // MyConstants.filterValueForGender. That is why setupGenderDropdown also matches
                // the "in" labels.
                SPManager.spEditor.putString(
                    SPManager.SP_FILTER_GENDER_PREFERENCE,
                    dialog.findViewById<TextView>(R.id.tvSelectedGender).text.toString()
                ).apply()
                if (dialog.findViewById<EditText>(R.id.tvSelectedCountry).text.isNotEmpty()) {
                    SPManager.spEditor.putString(
                        SPManager.SP_FILTER_COUNTRY_PREFERENCE,
                        dialog.findViewById<EditText>(R.id.tvSelectedCountry).text.toString()
                    ).apply()
                    // resetCheckboxes keeps at most one box ticked through the listeners. If
                    // several were ticked anyway, the first in this order would win, and no tick
                    // at all saves "All Countries".
                    val continent =
                        if (dialog.findViewById<CheckBox>(R.id.cbAsia).isChecked) "Asia"
                        else if (dialog.findViewById<CheckBox>(R.id.cbAustralia).isChecked) "Australia"
                        else if (dialog.findViewById<CheckBox>(R.id.cbAfrica).isChecked) "Africa"
                        else if (dialog.findViewById<CheckBox>(R.id.cbEurope).isChecked) "Europe"
                        else if (dialog.findViewById<CheckBox>(R.id.cbNorthAmerica).isChecked) "North America"
                        else if (dialog.findViewById<CheckBox>(R.id.cbSouthAmerica).isChecked) "South America"
                        else "All Countries"
                    SPManager.spEditor.putString(SPManager.SP_FILTER_CONTINENT_PREFERENCE, continent).apply()
                    // Interest and chat availability come from the MyConstants fields set by their
                    // dropdowns. Relationship status is read straight from its label.
                    SPManager.spEditor.putString(
                        SPManager.SP_FILTER_INTEREST_PREFERENCE,
                        MyConstants.filterValue
                    ).apply()
                    SPManager.spEditor.putString(
                        SPManager.SP_FILTER_STATUS_PREFERENCE,
                        dialog.findViewById<TextView>(R.id.tvRelationShipStatus).text.toString()
                    ).apply()
                    // With an adult range and an untouched slider these are 18 and 80, the bounds,
                    // because setProgress ran before the range listener was attached. After a drag
                    // to 25 and 40 they are 25 and 40.
                    SPManager.spEditor.putString(SPManager.SP_FILTER_AGEMIN_PREFERENCE, age1.toString()).apply()
                    SPManager.spEditor.putString(SPManager.SP_FILTER_AGEMAX_PREFERENCE, age2.toString()).apply()
                    SPManager.spEditor.putString(
                        SPManager.SP_FILTER_CHATAVAIL_PREFERENCE,
                        MyConstants.filterValueForAvailAbleChat
                    ).apply()
                    // The event is posted before dismiss, and only on this path, so cancelling the
                    // dialog changes neither the preferences nor the listeners.
                    EventBus.getDefault().post(FilterChanged(""))
                    dialog.dismiss()
                } else {
                    Toast.makeText(activity, "Select Country", Toast.LENGTH_SHORT).show()
                }
            }
            // Puts the user's own saved country into the field. Any TextWatcher already added by
            // setupCountryListAdapter then filters the suggestions by that name.
            dialog.findViewById<LinearLayout>(R.id.linearCurrentLocation).setOnClickListener {
                val country = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY)
                dialog.findViewById<EditText>(R.id.tvSelectedCountry).setText(country)
            }
        }
        // An empty saved bound falls back to the current range bound, so a first open by a
        // 16-year-old shows 13 - 17.
        var ageMax =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_AGEMAX_PREFERENCE)
        if (ageMax != null && ageMax.isEmpty()) {
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_AGEMAX_PREFERENCE,
                age2.toString()
            )
            ageMax = age2.toString()
        }
        var ageMin =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_AGEMIN_PREFERENCE)
        if (ageMin != null && ageMin.isEmpty()) {
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_AGEMIN_PREFERENCE,
                age1.toString()
            )
            ageMin = age1.toString()
        }

        // toFloat followed by toInt accepts both "25" and "25.0" and shows 25 in the label.
        if (ageMin != null && ageMax != null && dialog != null) {
            dialog.findViewById<TextView>(R.id.tvAge).text =
                resources.getString(R.string.agee) + " " + ageMin.toFloat()
                    .toInt() + " - " + ageMax.toFloat().toInt()
        }
        if (ageMin != null && ageMax != null) {
            Log.e("age", "showFilterDialog:age range ${ageMin.toFloat()}  ${ageMax.toFloat()}")
        }
        // setRange takes the current bounds and setProgress the saved ones, and saved values can
        // lie outside the bounds. For example, 18 to 80 may have been saved while the range is now
        // 13 to 17. If either call throws IllegalArgumentException, the exception is logged and
        // the dialog still opens.
        try {
            dialog?.findViewById<RangeSeekBar>(R.id.rbAge)
                ?.setRange(age1.toFloat(), age2.toFloat())
            if (ageMin != null && ageMax != null) {
                dialog?.findViewById<RangeSeekBar>(R.id.rbAge)
                    ?.setProgress(ageMin.toFloat(), ageMax.toFloat())
            }
        } catch (e: IllegalArgumentException) {
            Log.e("range catch", "showFilterDialog: range catch ${e.message}")
        }
        if (dialog != null) {
            dialog.findViewById<RangeSeekBar>(R.id.rbAge).setOnRangeChangedListener(
                object : OnRangeChangedListener {
                    // Stores the positions into the captured age1 and age2, truncating them so
                    // 24.7 becomes 24, and refreshes the label to match.
                    override fun onRangeChanged(
                        view: RangeSeekBar?,
                        leftValue: Float,
                        rightValue: Float,
                        isFromUser: Boolean
                    ) {
                        age1 = leftValue.toInt()
                        age2 = rightValue.toInt()
                        dialog.findViewById<TextView>(R.id.tvAge).text =
                            resources.getString(R.string.agee) + " " + age1 + " - " + age2
                    }

                    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    }

                    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    }
                }
            )
        }

        // The window background is cleared after show. The country request starts last, and its
        // response attaches the country list and the continent listeners to this dialog.
        dialog?.show()
        dialog?.window?.setBackgroundDrawable(null)
        dialog?.let { getAllCountriesWithContinent(it) }
    }

    /**
     * mCountryList holds the full API list and mFilteredCountryList the current continent subset.
     * After a response both point to the same sorted array until a continent is ticked.
     */
    var mSelectedCountry: CountriesResponse? = null
    var mCountryList: Array<CountriesResponse>? = null
    var mFilteredCountryList: Array<CountriesResponse>? = null
    /**
     * Attached only after the country response, because every ticked branch dereferences
     * mCountryList with !!. Ticking a continent clears the other boxes, filters the list by
     * continent ignoring case, and writes the first match into the country field. Unticking
     * restores the full list.
     */
    private fun setupCountryFilterCheckboxes(dialog: Dialog) {
        dialog.findViewById<CheckBox>(R.id.cbAsia).setOnCheckedChangeListener { _, b ->
            if (b) {
                // resetCheckboxes has to run before the assignment. Unticking the previous box
                // fires its listener, which sets the full list and rebuilds the adapter, so
                // assigning afterwards leaves this continent's subset in place.
                resetCheckboxes(dialog.findViewById(R.id.cbAsia), dialog)
                // A continent with no matching country gives an empty array, and then
                // setupCountryListAdapter leaves the country text unchanged.
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("Asia", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        dialog.findViewById<CheckBox>(R.id.cbAustralia).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbAustralia), dialog)
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("Australia", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        dialog.findViewById<CheckBox>(R.id.cbAfrica).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbAfrica), dialog)
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("Africa", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        dialog.findViewById<CheckBox>(R.id.cbEurope).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbEurope), dialog)
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("Europe", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        dialog.findViewById<CheckBox>(R.id.cbNorthAmerica).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbNorthAmerica), dialog)
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("North America", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        dialog.findViewById<CheckBox>(R.id.cbSouthAmerica).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbSouthAmerica), dialog)
                mFilteredCountryList = mCountryList!!.filter {
                    it.continent.equals("South America", true)
                }.toTypedArray()
                setupCountryListAdapter(dialog, true)
            } else {
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }

        // All Countries has no unticked branch, so unticking it directly changes nothing. It is
        // otherwise unticked only as a side effect of ticking another box.
        dialog.findViewById<CheckBox>(R.id.cbAllCountries).setOnCheckedChangeListener { _, b ->
            if (b) {
                resetCheckboxes(dialog.findViewById(R.id.cbAllCountries), dialog)
                mFilteredCountryList = mCountryList
                setupCountryListAdapter(dialog, true)
            }
        }
    }

    /**
     * Unticks every continent box except the given one, which makes the boxes act as a single
     * choice. Each untick fires that box's listener with false, so its unticked branch runs too.
     */
    private fun resetCheckboxes(checkBox: CheckBox, dialog: Dialog) {
        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbAsia)) {
            if (dialog.findViewById<CheckBox>(R.id.cbAsia).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbAsia).isChecked = false
            }
        }
        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbAustralia)) {
            if (dialog.findViewById<CheckBox>(R.id.cbAustralia).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbAustralia).isChecked = false
            }
        }

        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbAfrica)) {
            if (dialog.findViewById<CheckBox>(R.id.cbAfrica).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbAfrica).isChecked = false
            }
        }

        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbEurope)) {
            if (dialog.findViewById<CheckBox>(R.id.cbEurope).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbEurope).isChecked = false
            }
        }

        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbNorthAmerica)) {
            if (dialog.findViewById<CheckBox>(R.id.cbNorthAmerica).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbNorthAmerica).isChecked = false
            }
        }

        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbSouthAmerica)) {
            if (dialog.findViewById<CheckBox>(R.id.cbSouthAmerica).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbSouthAmerica).isChecked = false
            }
        }

        if (checkBox != dialog.findViewById<CheckBox>(R.id.cbAllCountries)) {
            if (dialog.findViewById<CheckBox>(R.id.cbAllCountries).isChecked) {
                dialog.findViewById<CheckBox>(R.id.cbAllCountries).isChecked = false
            }
        }
    }

    /**
     * Fills and wires the chat-availability dropdown. Tapping an option hides the list, shows the
     * label in the app's language and stores the English key in
     * MyConstants.filterValueForAvailAbleChat, which the OK handler saves.
     */
    private fun setupAvailableToChatDropdown(view: Dialog) {
        view.findViewById<CardView>(R.id.cvAvailableToChatDropdown).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility == View.GONE) view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility =
                View.VISIBLE else view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility =
                View.GONE

        }

        view.findViewById<TextView>(R.id.tvYes).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                getString(R.string.yes)
            MyConstants.filterValueForAvailAbleChat = "Yes"
        }
        view.findViewById<TextView>(R.id.tvNo).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                getString(R.string.no)
            MyConstants.filterValueForAvailAbleChat = "No"
        }
        view.findViewById<TextView>(R.id.tvChatBoth).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llAvailableToChatDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                getString(R.string.both)
            MyConstants.filterValueForAvailAbleChat = "Both"
        }
        // An empty saved value falls back to the yes string. A null result skips the fallback and
        // leaves toChat null.
        var toChat =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_CHATAVAIL_PREFERENCE)
        if (toChat != null && toChat.isEmpty()) {
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_CHATAVAIL_PREFERENCE,
                getString(R.string.yes)
            )
            toChat = getString(R.string.yes)
        }
        val language =
            SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")

        // Under "in", the saved English key picks a hard-coded label and also restores
        // MyConstants, while a value matching no case leaves both unchanged. In any other language
        // the saved text is shown as it is, and MyConstants keeps whatever value it held before.
        if (language == "in") {
            when (toChat) {
                "Yes" -> {
                    MyConstants.filterValueForAvailAbleChat = ("Yes")
                    view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                        "Iya"
                }
                "No" -> {
                    MyConstants.filterValueForAvailAbleChat = ("No")
                    view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                        "Tidak"
                }
                "Both" -> {
                    MyConstants.filterValueForAvailAbleChat = ("Both")
                    view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text =
                        "Semua"
                }
            }
        } else {
            view.findViewById<TextView>(R.id.tvAvailableToChatStatus).text = toChat

        }

    }

    /**
     * The interest dropdown works like the chat dropdown and stores "Relation", "Friends" or
     * "Both" in MyConstants.filterValue for the OK handler.
     */
    private fun setupInterestDropdown(view: Dialog) {
        view.findViewById<CardView>(R.id.cvInterestDropdown).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.llInterestDropdown).visibility == View.GONE) view.findViewById<LinearLayout>(
                R.id.llInterestDropdown
            ).visibility =
                View.VISIBLE else view.findViewById<LinearLayout>(R.id.llInterestDropdown).visibility =
                View.GONE

        }

        view.findViewById<TextView>(R.id.tvRelation).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llInterestDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvInterestStatus).text = getString(R.string._relation)
            MyConstants.filterValue = "Relation"
        }
        view.findViewById<TextView>(R.id.tvFriends).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llInterestDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvInterestStatus).text = getString(R.string.friends)
            MyConstants.filterValue = "Friends"
        }
        view.findViewById<TextView>(R.id.tvInterestBoth).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llInterestDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvInterestStatus).text = getString(R.string.both)
            MyConstants.filterValue = "Both"
        }
        // An empty saved interest falls back to the friends string.
        var interest =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_INTEREST_PREFERENCE)
        if (interest != null && interest.isEmpty()) {
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_INTEREST_PREFERENCE,
                getString(R.string.friends)
            )
            interest = getString(R.string.friends)
        }
        val language =
            SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")

        // As with chat, only the "in" branch restores MyConstants.filterValue from the saved key.
        // In any other language only the label is set.
        if (language == "in") {
            when (interest) {
                "Relation" -> {
                    MyConstants.filterValue = "Relation"
                    view.findViewById<TextView>(R.id.tvInterestStatus).text = "Relasi"
                }
                "Friends" -> {
                    MyConstants.filterValue = "Friends"
                    view.findViewById<TextView>(R.id.tvInterestStatus).text = "Teman"
                }
                "Both" -> {
                    MyConstants.filterValue = "Both"
                    view.findViewById<TextView>(R.id.tvInterestStatus).text = "Semua"
                }
            }
        } else {
            view.findViewById<TextView>(R.id.tvInterestStatus).text = interest

        }

    }

    /**
     * Relationship status has no MyConstants value. The OK handler reads the label text itself, so
     * the saved value is whichever string resource was shown, and single2 is used when nothing is
     * saved.
     */
    private fun setupRelationStatusDropdown(view: Dialog) {
        view.findViewById<CardView>(R.id.cvStatusDropdown).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.llStatusDropdown).visibility == View.GONE) view.findViewById<LinearLayout>(
                R.id.llStatusDropdown
            ).visibility =
                View.VISIBLE else view.findViewById<LinearLayout>(R.id.llStatusDropdown).visibility =
                View.GONE

        }

        view.findViewById<TextView>(R.id.tvSingle).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llStatusDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvRelationShipStatus).text =
                getString(R.string.single2)
        }
        view.findViewById<TextView>(R.id.tvInRelationship).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llStatusDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvRelationShipStatus).text =
                getString(R.string.in_relationship)
        }
        view.findViewById<TextView>(R.id.tvMarried).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.llStatusDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvRelationShipStatus).text = getString(R.string.married)
        }
        var relation =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_STATUS_PREFERENCE)
        if (relation != null && relation.isEmpty()) {
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_STATUS_PREFERENCE,
                getString(R.string.single2)
            )
            relation = getString(R.string.single2)
        }

        // A null saved value is passed to the label, while an empty one has already become
        // single2.
        view.findViewById<TextView>(R.id.tvRelationShipStatus).text = relation

    }

    /**
     * Each gender option sets the label and MyConstants.filterValueForGender, but the OK handler
     * saves the label.
     */
    private fun setupGenderDropdown(view: Dialog) {


        view.findViewById<CardView>(R.id.cvGenderDropdown).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.lnGenderDropdown).visibility == View.GONE) view.findViewById<LinearLayout>(
                R.id.lnGenderDropdown
            ).visibility =
                View.VISIBLE else view.findViewById<LinearLayout>(R.id.lnGenderDropdown).visibility =
                View.GONE

        }

        view.findViewById<TextView>(R.id.tvMale).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.lnGenderDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvSelectedGender).text = getString(R.string.male)
            MyConstants.filterValueForGender = "Male"
        }
        view.findViewById<TextView>(R.id.tvFemale).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.lnGenderDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvSelectedGender).text = getString(R.string.female)
            MyConstants.filterValueForGender = "Female"
        }
        view.findViewById<TextView>(R.id.tvBoth).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.lnGenderDropdown).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvSelectedGender).text = getString(R.string.both)
            MyConstants.filterValueForGender = "Both"
        }
        // An empty saved preference becomes "both" in the current language. Later matches compare
        // against the English keys "Male", "Female" and "Both" and the labels saved under "in".
        var gender = SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_GENDER_PREFERENCE)
        if (gender != null && gender.isEmpty()) {
            SPManager.spEditor.putString(SPManager.SP_FILTER_GENDER_PREFERENCE, getString(R.string.both))
            gender = getString(R.string.both)
        }
        val language =
            SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE, "en")
        // Keys and "in" labels are both matched because earlier saves stored the label. For
        // example, a saved "Wanita" sets Female and shows "Wanita" again.
        if (language == "in") {
            when (gender) {
                "Male", "Pria" -> {
                    MyConstants.filterValueForGender = "Male"
                    view.findViewById<TextView>(R.id.tvSelectedGender).text = "Pria"

                }
                "Female", "Wanita" -> {
                    MyConstants.filterValueForGender = "Female"
                    view.findViewById<TextView>(R.id.tvSelectedGender).text = "Wanita"

                }
                "Both", "Semua" -> {
                    MyConstants.filterValueForGender = "Both"
                    view.findViewById<TextView>(R.id.tvSelectedGender).text = "Semua"

                }
            }
        } else {
            view.findViewById<TextView>(R.id.tvSelectedGender).text = gender

        }

    }

    /**
     * 0 means the country list is at its default height and 1 means full height. The flag lives on
     * the fragment, not the dialog, and is reset whenever the list returns to its default height.
     */
    var IS_COUNTRY_DROPDOWN_EXPANDED = 0

    /**
     * Resets the expand flag, wires how the country list opens and closes, then restores the saved
     * country and continent. The card or focus on the field shows the list, and the card or loss
     * of focus hides it. Every hide returns the list to its default height.
     */
    private fun setupCountryDropdown(view: Dialog) {
        IS_COUNTRY_DROPDOWN_EXPANDED = 0
        view.findViewById<CardView>(R.id.cvCountryDropdown).setOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.lnCountryDropdown).visibility == View.GONE) view.findViewById<LinearLayout>(
                R.id.lnCountryDropdown
            ).visibility =
                View.VISIBLE else {
                view.findViewById<LinearLayout>(R.id.lnCountryDropdown).visibility = View.GONE
                resetCountryDropdownToMediumHeight(view)
            }
        }
        view.findViewById<EditText>(R.id.tvSelectedCountry)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    view.findViewById<LinearLayout>(R.id.lnCountryDropdown).visibility = View.VISIBLE
                } else {
                    view.findViewById<LinearLayout>(R.id.lnCountryDropdown).visibility = View.GONE
                    resetCountryDropdownToMediumHeight(view)
                }
            }

        // Toggles the country list between full height and the default height
        view.findViewById<LinearLayout>(R.id.llExpandCountryDropdown).setOnClickListener {
            if (IS_COUNTRY_DROPDOWN_EXPANDED == 0) {
                IS_COUNTRY_DROPDOWN_EXPANDED = 1
                // Full height replaces the list's layout params with new RelativeLayout params
                // that fill the parent, and turns the arrow 180 degrees. Collapsing keeps those
                // params and resets only their height.
                val lp =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                view.findViewById<ImageView>(R.id.ivCountryDropdown).rotation = 180f
                view.findViewById<LinearLayout>(R.id.lnCountryDropdown).layoutParams = lp
            } else {
                IS_COUNTRY_DROPDOWN_EXPANDED = 0
                resetCountryDropdownToMediumHeight(view)
            }
        }

        // The country falls back from the saved filter country to the user's country and then to
        // "Indonesia". A null from the first read leaves the field as the layout had it.
        var country =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_COUNTRY_PREFERENCE)
        if (country != null) {
            if (country.isEmpty()) {
                country =
                    SPManager.getStringEmptyValueFromPref(SPManager.SP_USER_COUNTRY)
                if (country != null && country.isEmpty()) {
                    SPManager.spEditor.putString(
                        SPManager.SP_FILTER_COUNTRY_PREFERENCE,
                        "Indonesia"
                    )
                    country = "Indonesia"
                }
                // Setting the text here runs before setupCountryListAdapter adds its watchers for
                // this dialog, so the restored name does not filter the suggestions.
                view.findViewById<EditText>(R.id.tvSelectedCountry).setText(country)
            } else {
                view.findViewById<EditText>(R.id.tvSelectedCountry).setText(country)

            }
        }
        // The box is ticked here before setupCountryFilterCheckboxes attaches any listener, so
        // this only restores what is shown. An empty or unknown value ticks All Countries.
        val continent =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_CONTINENT_PREFERENCE)
        if (continent != null) {
            if (continent.isEmpty()) {
                SPManager.spEditor.putString(
                    SPManager.SP_FILTER_CONTINENT_PREFERENCE,
                    "All Countries"
                )
                view.findViewById<CheckBox>(R.id.cbAllCountries).isChecked = true
            } else {
                if (continent == "Asia") {
                    view.findViewById<CheckBox>(R.id.cbAsia).isChecked = true
                } else if (continent == "Australia") {
                    view.findViewById<CheckBox>(R.id.cbAustralia).isChecked = true
                } else if (continent == "Africa") {
                    view.findViewById<CheckBox>(R.id.cbAfrica).isChecked = true
                } else if (continent == "Europe") {
                    view.findViewById<CheckBox>(R.id.cbEurope).isChecked = true
                } else if (continent == "North America") {
                    view.findViewById<CheckBox>(R.id.cbNorthAmerica).isChecked = true
                } else if (continent == "South America") {
                    view.findViewById<CheckBox>(R.id.cbSouthAmerica).isChecked = true
                } else {
                    view.findViewById<CheckBox>(R.id.cbAllCountries).isChecked = true
                }
            }
        }

    }

    /**
     * Only the height of the existing params is changed, so after a full-height expand the width
     * stays MATCH_PARENT. requestLayout is needed because editing params in place does not lay the
     * view out again. The !! throws when the fragment has no context.
     */
    fun resetCountryDropdownToMediumHeight(view: Dialog) {
        IS_COUNTRY_DROPDOWN_EXPANDED = 0
        view.findViewById<ImageView>(R.id.ivCountryDropdown).rotation = 0f
        view.findViewById<LinearLayout>(R.id.lnCountryDropdown).layoutParams.height =
            context?.let { convertDpToPixelInt(305.0f, it) }!!
        view.findViewById<LinearLayout>(R.id.lnCountryDropdown).requestLayout()
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates the result. For example, 305 dp
     * at 480 dpi is 305 × 3 = 915 px, and at 420 dpi 800.625 becomes 800.
     */
    fun convertDpToPixelInt(dp: Float, context: Context): Int {
        return (dp * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
    }


    /**
     * Loads countries with their continents for the filter dialog. The request carries the user id
     * as firebaseId and the key hash from Helper.printKeyHash. Both context!! calls throw if the
     * fragment is detached when the request starts.
     */
    private fun getAllCountriesWithContinent(dialog: Dialog) {
        val map = HashMap<String, String>()
        map["firebaseId"] = SPManager.getSpUserId()
        AppApplication.apiManager.getAllCountriesWithContinent(
            Helper.printKeyHash(context!!)!!,
            map,
            object :
                RetroCustomCallBack<CountriesList?>(context!!) {
                override fun onComplete() {
                }

                override fun onResponseAb(call: Call<CountriesList?>, response: Response<CountriesList?>) {
                    try {
                        // Only response code "1" with a non-null list is used. Code "2" and any
                        // other code leave the dialog without a country list, and any exception
                        // inside is printed and swallowed.
                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null && response.body()!!.countriesResponse != null) {
                                mCountryList = response.body()!!.countriesResponse
                                // Both fields take the same array, and sortBy sorts in place, so
                                // mCountryList ends up ordered too. Names are compared in
                                // lowercase, so case does not split the order.
                                mFilteredCountryList = response.body()!!.countriesResponse
                                if (mFilteredCountryList!!.size > 1) {
                                    mFilteredCountryList!!.sortBy {
                                        it.name.toString().lowercase(Locale.getDefault())
                                    }
                                }
                                for (filterModel in mFilteredCountryList!!) {
                                    println(filterModel)
                                }
                                Log.e("filter sortt", "onResponseAb: $Unit")


                                // The adapter is built before the checkbox listeners exist, so a
                                // later tick can rebuild it. Passing false keeps the restored
                                // country text instead of writing the first name over it.
                                setupCountryListAdapter(dialog, false)
                                setupCountryFilterCheckboxes(dialog)
                            }
                        } else if (response.body()!!.responseCode == "2") {
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    lateinit var countryAdapter: CountriesWithContinentAdapter

    /**
     * Builds the suggestion list under the country field. With needToUpdateTitle, the field gets
     * the first name in mFilteredCountryList, which is how ticking a continent changes the
     * country. The adapter itself lists Utils.countriesName rather than the filtered array.
     */
    private fun setupCountryListAdapter(
        dialog: Dialog,
        needToUpdateTitle: Boolean
    ) {
        // All four checks are needed because the list may still be null or empty when a box is
        // ticked before data arrives or for a continent without countries.
        if (needToUpdateTitle && mFilteredCountryList != null && mFilteredCountryList!!.isNotEmpty() && mFilteredCountryList!![0] != null) dialog.findViewById<EditText>(
            R.id.tvSelectedCountry
        ).setText(mFilteredCountryList!![0].name!!)

        val countryList: ArrayList<String> = Utils.countriesName
        countryAdapter = CountriesWithContinentAdapter(
            countryList,
            CountryClickCallback(dialog, this)
        )


        // Each call adds one more watcher. Every watcher reads the countryAdapter field when the
        // text changes, so all of them filter the newest adapter with the typed text.
        dialog.findViewById<EditText>(R.id.tvSelectedCountry)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(str: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    countryAdapter.filter(str.toString())
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            })

        // The RecyclerView gets a new layout manager and adapter on every call, so the list shown
        // is always the one from the latest call.
        dialog.findViewById<RecyclerView>(R.id.rvCountries).layoutManager =
            LinearLayoutManager(context)
        dialog.findViewById<RecyclerView>(R.id.rvCountries).adapter = countryAdapter
        dialog.findViewById<RecyclerView>(R.id.rvCountries).isNestedScrollingEnabled = true

    }

    /**
     * Shows a bare filter dialog with none of the listeners or values that showFilterDialog adds.
     */
    private fun showDialog() {
        val dialog = context?.let { Dialog(it, R.style.Theme_Dialog) }
        dialog?.setContentView(R.layout.dialog_filter)
        dialog?.show()
    }

    /**
     * Builds a users filter dialog with radio buttons and a country spinner. Its gender keys are
     * the lowercase "male", "woman" and "both", and a saved value that matches none of them ticks
     * no radio button.
     */
    private fun dialogAddFriend() {
        val dialog = activity?.let { Dialog(it, R.style.Theme_Dialog) } ?: return
        dialog.setContentView(R.layout.dialog_filter_users)
        getAllCountries(dialog)
        val genderPreference: String =
            SPManager.getStringValueFromPref(SPManager.SP_FILTER_GENDER_PREFERENCE, "")
        if (genderPreference != null && genderPreference.isNotEmpty()) {
            when (genderPreference) {
                "male" -> {
                    dialog.findViewById<RadioButton>(R.id.radioMale).isChecked = true
                }
                "woman" -> {
                    dialog.findViewById<RadioButton>(R.id.radioWoman).isChecked = true
                }
                "both" -> {
                    dialog.findViewById<RadioButton>(R.id.radioBoth).isChecked = true
                }
            }
        } else {
            // With no saved preference, the opposite of the user's gender is preselected. Any
            // other stored gender leaves every button unticked.
            val gender: String =
                SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER)
            if (gender == "male") {
                dialog.findViewById<RadioButton>(R.id.radioWoman).isChecked = true
            } else if (gender == "female") {
                dialog.findViewById<RadioButton>(R.id.radioMale).isChecked = true
            }
        }
        dialog.findViewById<LinearLayout>(R.id.currentCompanyLayout).setOnClickListener {
            val country: String = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY)
            // Selects the spinner entry whose name equals the user's country, and with several
            // matches the last one wins. countries is lateinit, so this needs the response from
            // getAllCountries to have arrived.
            for ((c, countryNew) in countries.withIndex()) {
                if (countryNew.name == country) {
                    dialog.findViewById<Spinner>(R.id.spToCountry).setSelection(c)
                }
            }
        }
        dialog.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val selectedRadioButtonId: Int =
                dialog.findViewById<RadioGroup>(R.id.genderPreferenceRG).checkedRadioButtonId
            val preference: String
            // When no button is ticked, the preference is an empty string, and it is saved that
            // way.
            preference = if (selectedRadioButtonId == dialog.findViewById<RadioButton>(R.id.radioMale).id) {
                "male"
            } else if (selectedRadioButtonId == dialog.findViewById<RadioButton>(R.id.radioWoman).id) {
                "woman"
            } else if (selectedRadioButtonId == dialog.findViewById<RadioButton>(R.id.radioBoth).id) {
                "both"
            } else {
                ""
            }
            SPManager.spEditor.putString(SPManager.SP_FILTER_GENDER_PREFERENCE, preference).apply()
            // Casts the selected item to CountriesResponse, which is the type getAllCountries puts
            // into the spinner adapter.
            SPManager.spEditor.putString(
                SPManager.SP_FILTER_COUNTRY_PREFERENCE,
                (dialog.findViewById<Spinner>(R.id.spToCountry).selectedItem as CountriesResponse).name
            ).apply()
            EventBus.getDefault().post(FilterChanged(""))
            dialog.dismiss()
        }
        dialog.show()
    }

    lateinit var countries: Array<CountriesResponse>
    /**
     * Shows a progress bar and fills the spinner with every country. Names are sorted with
     * String's case-sensitive order, nulls first, so uppercase initials come before lowercase
     * ones.
     */
    private fun getAllCountries(view: Dialog) {
        val map: MutableMap<String, String?> = HashMap()
        map["firebaseId"] = SPManager.getSpUserId()
        view.findViewById<ProgressBar>(R.id.pgLoading).visibility = View.VISIBLE
        AppApplication.apiManager.getAllCountries(
            Helper.printKeyHash(
                context!!
            )!!, map, object :
                RetroCustomCallBack<CountriesList?>(context!!) {
                override fun onComplete() {
                }

                override fun onResponseAb(
                    call: Call<CountriesList?>,
                    response: Response<CountriesList?>
                ) {
                    try {
                        if (response.body()!!.responseCode == "1") {
                            if (response.body() != null) {
                                // The !! on the list means a body without countries throws here,
                                // and the catch below prints the error.
                                countries = response.body()!!.countriesResponse!!
                                countries.sortBy {
                                    it.name
                                }
                                val arrayAdapter = ArrayAdapter<CountriesResponse>(
                                    requireContext(),
                                    R.layout.item_spinner_default,
                                    countries
                                )
                                arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
                                view.findViewById<Spinner>(R.id.spToCountry).adapter = arrayAdapter
                            }
                        }
                        // The bar is hidden after any response handled without an exception,
                        // whatever its code.
                        view.findViewById<ProgressBar>(R.id.pgLoading).visibility = View.GONE
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the fragment is started, so a FilterTitleChanged posted while it
        // is stopped does not reach this fragment.
        EventBus.getDefault().register(this)


    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)


    }

    /**
     * Delivered on the main thread. It writes into the cached root view, which stays set even
     * while the fragment's view is torn down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterTitleChanged(filter: FilterTitleChanged) {
        this.nearByTitle = filter.name
        binding!!.findViewById<TextView>(R.id.countryTV).text = filter.name
    }

    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity.getCurrentFocus()
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // A View that is not attached to a window has a null token, so the fallback View only
        // gives the call something to read.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set each time the view is torn down, while the cached root view itself is kept.
        MyConstants.updateJourneyFragmentForTheFirstTimeOpen = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the statics only while they still belong to this fragment, so a newer
        // HomeFragment that has already replaced them keeps its references.
        if (instance === this) {
            instance = null
            globalViewPager = null
        }
    }
    /**
     * This is not a lifecycle override and runs only when a caller invokes it. It restarts the
     * journey video only when JourneyAroundWorldFrag has a live instance with an adapter.
     */
    fun onRestart() {
        if (JourneyAroundWorldFrag.instance?.adapter != null) {
            JourneyAroundWorldFrag.instance?.restartVideoPlayer()
        }
    }
}
