/*
 * Shows a paged grid of users fetched from the server, filtered by preferences read through
 * SPManager. onViewCreated finds the views, builds the adapter and grid, adds a scroll listener
 * and asks for the first page. getUsers turns the stored filters into a request map and CallApi
 * sends it, and the callback either adds the results or marks that no more data exists. The
 * pageNumber, loading and isNoMoreData fields are shared by the scroll listener, the refresh
 * handler and the callback, and together they decide when another page may be requested. Filter
 * and grid events arrive through EventBus only between onStart and onStop, and cause a reload or a
 * column switch.
 */
package com.melvetra.gotcha.view.main.home

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.model.LatLng
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.model.events.FilterChanged
import com.melvetra.gotcha.model.events.FilterTitleChanged
import com.melvetra.gotcha.model.events.GridChanged
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

class NearbyAllUserFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener{

    /** Singleton  */
    companion object {
        /**
         * Holds the fragment last set in onCreateView or through setInstance; null until either
         * runs.
         */
        private var instance: NearbyAllUserFragment? = null
        @JvmStatic
        fun getInstance(): NearbyAllUserFragment? {
            return instance
        }

        @JvmStatic
        fun setInstance(instance: NearbyAllUserFragment?) {
            NearbyAllUserFragment.instance = instance
        }
    }

    /**
     * Holds the inflated root view, not a binding class; kept across onCreateView calls and
     * dropped in onDestroyView so the next view is inflated fresh.
     */
    private var binding: View? = null
    /**
     * Null before initView runs and after onDestroyView.
     */
    var adapter: ANearbyNew? = null

    /**
     * Replaced by onGridChange; the scroll listener reads this field on every scroll, so it always
     * queries the manager currently attached.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Passed to the adapter in initView; the click listener looks users up in it by adapter
     * position.
     */
    private val itemList: MutableList<UserList> = ArrayList()
    private var progressBar: ProgressBar? = null
    /**
     * Zero-based page index sent as list_count; raised by the scroll listener, reset on refresh
     * and view teardown, and lowered in onComplete.
     */
    private var pageNumber = 0
    //Load More
    private val VISIBLE_THRESHOLD = 3
    /**
     * True while a request is in flight; stops the scroll listener from sending another.
     */
    private var loading = false
    /**
     * Set when the server answers with code 2; blocks further paging until a refresh or view
     * teardown clears it.
     */
    private var isNoMoreData = false
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    private var countryNameTV: TextView? = null
    private var swipeRefresh:SwipeRefreshLayout? = null
    /**
     * Pull-to-refresh and filter events both end up here: items are cleared and the paging flags
     * reset before page 0 is requested, so paging can start again. The adapter must already exist,
     * since it is dereferenced with !!.
     */
    override public fun onRefresh() {
        adapter!!.clearItems()

        swipeRefresh?.isRefreshing = true

        pageNumber = 0
        loading = false
        isNoMoreData = false
        getUsers(0)
    }



    /**
     * Finds the list through the current view, so it does nothing while no view exists.
     */
    fun scrollToTop(){
        view?.findViewById<RecyclerView>(R.id.rvNearby)?.smoothScrollToPosition(0)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its fields across configuration changes; the view is still
        // rebuilt because onDestroyView clears binding.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        instance=this
        // Inflates only when no root is held, otherwise returns the same view.
        if (binding == null) {
            binding = inflater.inflate(R.layout.fragment_nearby, container, false)


        }

        return binding!!





    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefresh = binding!!.findViewById(R.id.swipeRefresh)
        countryNameTV = binding!!.findViewById(R.id.countryNameTV)

        swipeRefresh?.setOnRefreshListener(this)

        progressBar= binding!!.findViewById(R.id.my_progress_bar)

        // Order matters: initView creates the layout manager and adapter that the scroll listener
        // and the request callback use.
        initView(binding!!)
        setUpLoadMoreListener(binding!!)
        // Uses the field, which onDestroyView resets to 0, so a new view starts from the first
        // page.
        getUsers(pageNumber)

    }

    /**
     * Resets paging state so the next view starts from page 0, and drops the adapter and root so
     * they are rebuilt with that view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter?.clearItems()

        adapter = null
        binding = null
    }

    private fun initView(v: View) {
        // Hides the bottom loading row; it is shown only while a later page loads.
        v.findViewById<RelativeLayout>(R.id.othersTask).visibility = View.GONE

        // Maps a tapped position to the user at that index in itemList and opens that profile
        // through MainActivity.
        val recyclerViewItemTouchListener = ItemTouchListener { view, pos ->
            val userList = itemList.get(pos)
            MainActivity.mainActivity?.openProfil(userList)
        }

        layoutManager = GridLayoutManager(context, MainActivity.spanCountAllUser)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        adapter = ANearbyNew(false, itemList, recyclerViewItemTouchListener)
        // isSpan3Selected is true when the shared column count is 2; onGridChange flips this
        // pairing.
        adapter!!.isSpan3Selected = MainActivity.spanCountAllUser == 2

        adapter!!.set_newuser(true)
        v.findViewById<RecyclerView>(R.id.rvNearby).adapter = adapter
        v.findViewById<RecyclerView>(R.id.rvNearby).layoutManager = layoutManager

    }

    private fun setUpLoadMoreListener(v: View) {
        // Removes earlier listeners so a rebuilt view never has two listeners each requesting
        // pages.
        v.findViewById<RecyclerView>(R.id.rvNearby).clearOnScrollListeners()
        v.findViewById<RecyclerView>(R.id.rvNearby)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    totalItemCount = layoutManager!!.itemCount
                    lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()

                    // Example: with 20 items and the last visible at position 17, 20 <= 17 + 3
                    // holds, so the page index goes up and the next page is requested, unless a
                    // load is running or the end was reached.
                    if (!loading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD) && !isNoMoreData) {
                        v.findViewById<RelativeLayout>(R.id.othersTask).visibility = View.VISIBLE
                        pageNumber++
                        getUsers(pageNumber)
                        loading = true
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (countryNameTV != null)
        if (countryNameTV!!.getText().length > 0) {
        }
    }

    /**
     * Builds the request from stored preferences, using a default for each filter that is missing,
     * then sends it with CallApi. The parameter hides the field and is used only for list_count;
     * the callback reads the field.
     */
    fun getUsers(pageNumber: Int) {
        progressBar!!.visibility = View.VISIBLE
        loading = true

        var hashMap = HashMap<String, String?>();

        SPManager.SPManager(context)
        hashMap["firebaseId"] = SPManager.spUserId
        hashMap["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        hashMap["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        var filterCountry = SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_COUNTRY_PREFERENCE)
        var filterStatus = SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_STATUS_PREFERENCE)
        if (filterStatus != null && filterStatus.isEmpty()) {
        }
        var filterOccasion = SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_INTEREST_PREFERENCE)
        // A stored interest is mapped to its English label by intrest_isentify; with none stored,
        // Friends is sent. Status falls back to Single and chat availability to Both in the same
        // way.
        var relation = if (!filterOccasion.isNullOrEmpty()) intrest_isentify(filterOccasion) else "Friends"

        var filterChatAvail =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_CHATAVAIL_PREFERENCE)
        var chatAvail = if (!filterChatAvail.isNullOrEmpty()) chat_identify(filterChatAvail) else "Both"
        var tempAgeMin =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_AGEMIN_PREFERENCE)
        var tempAgeMax =
            SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_AGEMAX_PREFERENCE)
        hashMap["interest"] = relation
        hashMap["status"] = if (!filterStatus.isNullOrEmpty()) filterStatus else "Single"
        hashMap["chatAvail"] = chatAvail

        // age range kode start //
        var startAge =0
        // Default age bounds come from the user's birthday, stored as epoch milliseconds; "0" or
        // empty means no birthday is known.
        var endAge = 0
        var birthday:String = SPManager.getStringValueFromPref(SPManager.SP_USER_BIRTHDAY, "0")
        if (!birthday.isNullOrEmpty() && !birthday.equals("0")) {

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = birthday.toLong()

            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DATE)
            var age = Helper.getAge(year, month, day).toInt()
            // Example: a birthday giving age 15 yields 13 to 17; age 30, or no birthday, yields 18
            // to 80.
            if (age < 18) {

                 startAge = 13
                 endAge = 17

            }
            else{
                startAge = 18
                endAge = 80
            }

        }
        else{
            startAge = 18
            endAge = 80
        }
        var username = SPManager.getStringValueFromPref(SPManager.SP_USERNAME, "")

        // For this fixed set of usernames the range becomes 13 to 80 whatever the birthday.
        if (username.equals("admin_alpha") || username.equals("admin_bravo") || username.equals("admin_charlie") || username.equals("admin_delta") || username.equals("admin_echo") || username.equals("admin_foxtrot") ) {
            startAge = 13
            endAge = 80
        }


        // An empty saved minimum falls back to startAge; a saved value such as "25.0" is parsed as
        // a float and cut to 25 before Helper.getTimeInLongString converts it.
        if (tempAgeMin != null && tempAgeMin.isEmpty()) {
            tempAgeMin = startAge.toString()
        }

        if (!tempAgeMin.isNullOrEmpty()) {
            hashMap["ageStart"] = Helper.getTimeInLongString(tempAgeMin.toFloat().toInt())

            }



        // Same fallback for the upper bound, using endAge.
        if (tempAgeMax != null && tempAgeMax.isEmpty()) {
            tempAgeMax = endAge.toString()
        }
        if (!tempAgeMax.isNullOrEmpty()) {
            hashMap["ageEnd"] = Helper.getTimeInLongString(tempAgeMax.toFloat().toInt())

        }


                    // Logs the date that many years before now, computed by getTimeInLong, so the
                    // bounds can be checked.
                    if (!tempAgeMin.isNullOrEmpty()) {
                        Log.e("helper", "getTimeInLongString: start  ==   " + Helper.getDate(getTimeInLong(tempAgeMin.toFloat().toInt()), "dd/MM/yyyy hh:mm:ss.SSS" ), )

            }




                if (!tempAgeMax.isNullOrEmpty()) {
                    Log.e("helper", "getTimeInLongString: end  ==   " + Helper.getDate(getTimeInLong(tempAgeMax.toFloat().toInt()), "dd/MM/yyyy hh:mm:ss.SSS" ), )

        }

        // age range kode end //



        if (!filterCountry.isNullOrEmpty()) {
            hashMap["country"] = filterCountry
        } else {
            hashMap["country"] = SPManager.getStringValueFromPref(SPManager.SP_USER_COUNTRY)
        }
        // "0" counts as no country: the label is hidden and the country is taken from the last
        // stored coordinates through Helper.getCountryOnly. Otherwise the label shows the country
        // and a FilterTitleChanged event carries it to subscribers.
        if (hashMap["country"]!!.equals("0")) {
            if (countryNameTV != null)
                countryNameTV!!.visibility = View.GONE
            hashMap["country"] = Helper.getCountryOnly(
                context!!,
                LatLng(
                    SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE).toDouble(),
                    SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE).toDouble()
                )
            )

        } else {
            if (countryNameTV != null)
                countryNameTV!!.visibility = View.VISIBLE
            if (countryNameTV != null)
                countryNameTV!!.text = hashMap["country"]
            EventBus.getDefault().post(FilterTitleChanged(hashMap["country"]!!))
        }


        var filterGender = SPManager.getStringEmptyValueFromPref(SPManager.SP_FILTER_GENDER_PREFERENCE)
        // A stored gender is normalised by gender_identify; without one, both genders are
        // requested.
        if (!filterGender.isNullOrEmpty())
            hashMap["filter_gender"] = gender_identify(filterGender)
        else {
            Log.e("nearby", "getUsers:gender else " + SPManager.getStringValueFromPref(SPManager.SP_USER_GENDER).toString())

            hashMap["filter_gender"] = "both"
        }
        hashMap["userType"] = "1"
        hashMap["userId"] = ""
        hashMap["list_count"] = pageNumber.toString()
        hashMap["language"] = SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE,"en")

        Log.e("nearbyy", "getUsers:hashmap " + hashMap.toString()+ "     \n"+SPManager.getStringValueFromPref(SPManager.SP_USER_LANGUAGE,"en"))

        CallApi(hashMap)
    }

    /**
     * Returns the current time minus the given number of whole years, in epoch milliseconds; for
     * 18 this is the same moment 18 years ago.
     */
    fun getTimeInLong(age: Int): Long {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -age)
        return cal.timeInMillis
    }

    /**
     * Maps localized yes/no labels to the English value sent in the request; matching is exact and
     * case-sensitive, and unknown text is sent unchanged.
     */
    private fun chat_identify(input: String): String {
        var output: String

        when (input) {
            "Iya", "si" -> output = "Yes"
            "Tidak", "No" -> output = "No"
            else -> output = input
        }
        return output
    }

    /**
     * Same exact-match mapping for interest labels; for example Teman becomes Friends, and
     * anything else is sent as is.
     */
    private fun intrest_isentify(input: String): String {
        var output: String

        when (input) {
            "Teman", "Amigos" -> output = "Friends"
            "Relasi", "conexión" -> output = "Relation"
            else -> output = input
        }
        return output

    }

    /**
     * Matches after lowercasing and also lowercases the result, so an unmapped "Other" is sent as
     * "other".
     */
    fun gender_identify(input: String): String {
        var output: String
Log.e("gendre", "gender_identify: " + input )
        when (input.lowercase(Locale.getDefault())) {
            "semua","ambos" -> output = "both"
            "pria","masculino" -> output = "male"
            "wanita","hembra","female" -> output = "female"
            else -> output = input
        }
        return output.lowercase(Locale.getDefault())
    }



    /**
     * Sends the filter map together with the key hash from Helper.printKeyHash. The callback reads
     * the field pageNumber, not the value that was sent, to decide whether to replace the list or
     * add to it.
     */
    private fun CallApi(hashMap: HashMap<String, String?>) {
        AppApplication.apiManager.getUsersWithFilter(Helper.printKeyHash(context!!)!!, hashMap, object : RetroCustomCallBack<UserListData?>(context!!) {
            // Records whether a body arrived; onComplete reads it to decide whether to lower the
            // page index.
            private var received = false

            override fun onResponseAb(call: Call<UserListData?>, response: Response<UserListData?>) {
                received = response.body() != null

                try {

                    // Code 1 means users were returned: on page 0 the old list is cleared first,
                    // later pages are added to it, and every loading indicator is hidden.
                    if (response.body()!!.responseCode == "1") {
                        if (response.body() != null) {
                            if (response.body()!!.userList != null) {
                                if (pageNumber == 0) {
                                    adapter?.clearItems()
                                    adapter?.notifyDataSetChanged()
                                }
                                 adapter?.addItems(response.body()!!.userList!!)
                                view!!.findViewById<TextView>(R.id.tvNoUsers).visibility = View.GONE
                                view!!.findViewById<View>(R.id.rvNearby).visibility = View.VISIBLE
                                swipeRefresh?.isRefreshing = false
                                loading = false
                                binding!!.findViewById<RelativeLayout>(R.id.othersTask).visibility = View.GONE
                                progressBar!!.visibility = View.GONE
                            }
                        }
                    } else if (response.body()!!.responseCode == "2") {
                        isNoMoreData = true
                        if (pageNumber == 0) {
                            view!!.findViewById<TextView>(R.id.tvNoUsers).visibility = View.VISIBLE
                            view!!.findViewById<View>(R.id.rvNearby).visibility = View.GONE
                            binding!!.findViewById<RelativeLayout>(R.id.othersTask).visibility = View.GONE
                            stopLoading()
                        } else {
                            binding!!.findViewById<TextView>(R.id.tvNoMoreUsers).visibility = View.VISIBLE
                            progressBar!!.visibility = View.GONE
                            swipeRefresh?.isRefreshing = false
                            loading = false
                            binding!!.findViewById<RelativeLayout>(R.id.othersTask).visibility = View.GONE
                        }
                    } else {
                        stopLoading()
                    }



                } catch (e: Exception) {
                    e.printStackTrace()
                    stopLoading()
                }
            }

            override fun onComplete() {
                // A failed page is asked for again on the next scroll.
                if (!received && pageNumber > 0) pageNumber--
                stopLoading()
            }

        })
    }

    /**
     * Uses null-safe calls throughout, so it can run after the view has been destroyed.
     */
    private fun stopLoading() {
        swipeRefresh?.isRefreshing = false
        loading = false
        progressBar?.visibility = View.GONE
        binding?.findViewById<RelativeLayout>(R.id.othersTask)?.visibility = View.GONE
    }

/**
 * Writes one key and value into a preferences file named after the language code; commit writes
 * synchronously.
 */
private fun stored_to_sharedpreference(
    api_text: String,
    trans_text: String,
    language_code: String
) {
    val sp = context!!.getSharedPreferences(language_code, Context.MODE_PRIVATE)
    val edit = sp.edit()
    edit.putString(api_text, trans_text)
    edit.commit()
}

    /**
     * Changes the locale of this fragment's Resources in place, so later lookups through them use
     * it; setLocale is used from API 17 and the locale field below that.
     */
    private fun setAppLocale(localeCode: String) {
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        val config: Configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(Locale(localeCode.lowercase(Locale.getDefault())))
        } else {
            config.locale = Locale(localeCode.lowercase(Locale.getDefault()))
        }
        resources.updateConfiguration(config, dm)
    }

    /**
     * Reads one string in the given locale through a separate configuration context, leaving the
     * app's own configuration unchanged.
     */
    fun getStringByLocal(context: Context, id: Int, locale: String?): String {
        val configuration =
            Configuration(context.resources.configuration)
        configuration.setLocale(Locale(locale))
        return context.createConfigurationContext(configuration).resources.getString(id)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so filter and grid events posted while stopped are not
        // delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any filter change reloads from page 0 with the new preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterChange(filter: FilterChanged) {
        onRefresh()
    }

    /**
     * Switches between 2 and 3 columns: it flips the flag, writes the new count to
     * MainActivity.spanCountAllUser so the next initView uses it, and attaches a new
     * GridLayoutManager. Setting the adapter again and notifying it rebinds the items in the new
     * layout. Does nothing when no adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGridChange(filter: GridChanged) {

        if(adapter!= null) {

            adapter!!.isSpan3Selected = !adapter!!.isSpan3Selected
            layoutManager = if (adapter!!.isSpan3Selected) {
                MainActivity.spanCountAllUser = 2
                GridLayoutManager(context, MainActivity.spanCountAllUser)
            } else {
                MainActivity.spanCountAllUser = 3

                GridLayoutManager(context, MainActivity.spanCountAllUser)
            }
            layoutManager!!.orientation = LinearLayoutManager.VERTICAL

            binding!!.findViewById<RecyclerView>(R.id.rvNearby).layoutManager = layoutManager

            binding!!.findViewById<RecyclerView>(R.id.rvNearby).adapter = adapter

            adapter!!.notifyDataSetChanged()
        }
    }
}
