/*
 * Shows a paged grid of users fetched from the server, with pull-to-refresh, load-on-scroll and a
 * toggle between two and three columns. onViewCreated wires the refresh listener, builds the
 * adapter and grid, attaches the scroll listener and requests the current page. getUsers builds
 * request parameters from stored preferences and feeds the results into the adapter. Its callback
 * then clears the loading flag and the spinners. The paging state (pageNumber, loading,
 * isNoMoreData) is shared by the scroll listener, onRefresh, onDestroyView and that callback.
 * EventBus events, received only between onStart and onStop, scroll the grid to the top or switch
 * its column count.
 */
package com.melvetra.gotcha.view.main.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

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
import com.melvetra.gotcha.model.events.GridChangedForNewUser
import com.melvetra.gotcha.model.events.NewUserScrollChange
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

class NewUserFragment: Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced on every grid toggle; the scroll listener reads this field, so it always sees the
     * current manager.
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * How close to the end, in items, the last visible item must be before the next page is
     * requested.
     */
    private val VISIBLE_THRESHOLD = 3
    /**
     * Set when the server answers with responseCode "2"; blocks further scroll loads until
     * onRefresh or onDestroyView resets it.
     */
    private var isNoMoreData = false
    /**
     * Zero-based page sent as list_count. The scroll listener advances it, refresh resets it, and
     * onComplete steps it back after a failed load.
     */
    private var pageNumber: Int = 0
    /**
     * True from a scroll-triggered request until its onComplete, so repeated scroll events cannot
     * request the same page twice.
     */
    private var loading: Boolean = false
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    /**
     * The same list is handed to the adapter, and the click listener reads the tapped user from it
     * by position.
     */
    private val itemList: MutableList<UserList> = ArrayList()
    private var swipeRefresh: SwipeRefreshLayout?=null
    private var progressBar: ProgressBar?=null
    /**
     * Set to null in onDestroyView and rebuilt in initView.
     */
    var adapter: ANearbyNew? = null

    companion object {
        /**
         * Points at whichever instance most recently ran onCreateView.
         */
        @JvmStatic
        var instance: NewUserFragment? = null
    }

    /**
     * Inflated once and returned again on later onCreateView calls; retainInstance keeps this
     * object, and so this cached layout, across configuration changes.
     */
    private var viewHead: View? = null
    /**
     * Kept so the old listener can be removed before a new one is added.
     */
    private var loadMoreListener: RecyclerView.OnScrollListener? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scrollToTop(filter: NewUserScrollChange){
        Log.d("MYDATA","scrollToTop: ")
        // The event arrives on the main thread, so myLooper is the main looper; the scroll runs
        // 100 ms later and does nothing if the view is gone by then.
        Handler(Looper.myLooper()!!).postDelayed({
            view?.findViewById<RecyclerView>(R.id.rvMyNewUser)?.smoothScrollToPosition(0)
        },100)
    }

    override fun onRefresh() {
        swipeRefresh?.isRefreshing = true
        // Resetting paging state and emptying the adapter first means the "refresh" load starts
        // again at page 0 and may page again even after the end was reached.
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter!!.clearItems()
        getUsers(pageNumber, "refresh")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        instance = this
        // Reuses the cached layout instead of inflating a new one when the retained fragment gets
        // its view again.
        viewHead= if (viewHead==null) inflater.inflate(R.layout.fragment_new_user,container, false) else viewHead
        return viewHead
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewHead is the same view onCreateView returned, so these lookups match the view
        // parameter.
        swipeRefresh = viewHead!!.findViewById(R.id.swipe_refresh)
        swipeRefresh?.setOnRefreshListener(this)

        progressBar = viewHead!!.findViewById(R.id.my_home_progress_bar)
        initView(viewHead!!)
        setUpLoadMoreListener(viewHead!!)
        // onDestroyView resets pageNumber, so a recreated view reloads from page 0.
        getUsers(pageNumber, "oncreate")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        //clear the data and destroy the adapter
        pageNumber = 0
        loading = false
        isNoMoreData = false
        adapter!!.clearItems()
        adapter = null
    }

    private fun initView(view: View) {
        val listener = ItemTouchListener { view, position ->
            val onClick = itemList[position]
            MainActivity.mainActivity?.openProfil(onClick)
        }
        view.let {
            // The column count comes from MainActivity.spanCountNewUser, which onGridChange
            // updates, so a toggle survives view recreation.
            layoutManager = GridLayoutManager(context, MainActivity.spanCountNewUser)
        }
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        adapter = ANearbyNew(true, itemList, listener)
        // A two-column grid is recorded as span3Selected true; onGridChange uses the same mapping
        // when it flips it.
        adapter!!.setSpan3Selected(MainActivity.spanCountNewUser == 2)
        adapter!!.set_newuser(false)
        view.findViewById<RecyclerView>(R.id.rvMyNewUser).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvMyNewUser).layoutManager = layoutManager

    }

    //sets up the loadmore listener which calls the paged api to get the next page of users
    private fun setUpLoadMoreListener(view: View) {
        // onViewCreated can run again on the retained fragment, and without this removal each
        // extra listener would fire its own page request.
        loadMoreListener?.let { view.findViewById<RecyclerView>(R.id.rvMyNewUser).removeOnScrollListener(it) }
        loadMoreListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                    totalItemCount = layoutManager!!.itemCount
                    lastVisibleItem = layoutManager!!.findLastVisibleItemPosition() 
                    // Example: with 20 items and last visible position 17, 20 <= 17 + 3 holds and
                    // page pageNumber + 1 is requested; at position 16, 20 <= 19 fails.
                    if (!loading && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD && !isNoMoreData) {
                        ++pageNumber
                        getUsers(pageNumber, "scroll")
                        loading = true
                    }
            }
        }
        view.findViewById<RecyclerView>(R.id.rvMyNewUser).addOnScrollListener(loadMoreListener!!)
    }

    private fun getUsers(pageNumber: Int, state: String) {
        // A refresh already shows the swipe spinner, so the progress bar is only shown for the
        // initial and scroll loads.
        if (state != "refresh") progressBar!!.visibility = View.VISIBLE
        // Gives SPManager a context before the stored values below are read.
        SPManager.SPManager(context)
        val params: HashMap<String, String> = HashMap()
        params["firebaseId"] = SPManager.getSpUserId()
        params["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        params["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        params["userType"] = 2.toString()
        params["userId"] = ""
        params["list_count"] = pageNumber.toString()
        params["country"] = Helper.getCountryOnly(context!!,latLng = LatLng(SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE).toDouble(), SPManager.getStringValueFromPref(
            SPManager.SP_LAST_LONGITUDE).toDouble()))

        // Get user birthday to service
        var selectionMode = true
        var ageStart = 18
        var ageEnd = 80


        // A missing birthday reads as "0", and both "0" and an empty value skip the age check and
        // keep the 18 to 80 range.
        val userBirthday = SPManager.getStringValueFromPref(key = SPManager.SP_USER_BIRTHDAY, "0")
        val hasBirthday = userBirthday.isNotEmpty()
        if (hasBirthday) {
            if (userBirthday != "0") {
                val bdCal = Calendar.getInstance()
                // The stored birthday is parsed as epoch milliseconds.
                bdCal.timeInMillis = userBirthday.toLong()

                val mYear = bdCal[Calendar.YEAR]
                val mMonth = bdCal[Calendar.MONTH]
                val mDay = bdCal[Calendar.DAY_OF_MONTH]

                val age = Helper.getAge(mYear, mMonth, mDay)
                selectionMode = age.toInt() >= 18
                // Any computed age below 18 narrows the requested range to 13 to 17.
                if (!selectionMode) {
                    // Under age 18, mode kids
                    ageStart = 13
                    ageEnd = 17
                }
            }
        }

        // these accounts always get the full age range
        val username = SPManager.getStringValueFromPref(key = SPManager.SP_USERNAME, "")
        // This check runs after the birthday check, so it overrides the 13 to 17 range as well.
        if (username == "tester01" ||
            username == "tester02" ||
            username == "tester03" ||
            username == "tester04" ||
            username == "tester05" ||
            username == "tester06"
        ){
            ageStart = 13
            ageEnd = 80
        }

        // The age bounds are sent as the strings Helper.getTimeInLongString returns, not as plain
        // ages.
        params["ageStart"] = Helper.getTimeInLongString(ageStart)
        params["ageEnd"] = Helper.getTimeInLongString(ageEnd)
        AppApplication.apiManager.getUsers(Helper.printKeyHash(context!!)!!, params, object : RetroCustomCallBack<UserListData>(context!!) {
                // Records whether a body arrived, so onComplete can tell a failed page load from a
                // successful one.
                private var received = false

                override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
                    received = response.body() != null

                    try {
                        // Code "1" delivers users and code "2" marks the end of the data; any
                        // other code leaves the list unchanged.
                        if (response.body()!!.responseCode.equals("1", ignoreCase = false)) {
                            if (response.body() != null) {
                                if (response.body()!!.userList != null) {
                                    //checking if it the first page otherwise add to the existing items
                                    if (pageNumber == 0) {
                                        adapter?.clearItems()
                                        adapter?.notifyDataSetChanged()
                                    }
                                    adapter!!.addItems(response.body()!!.userList!!)
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                        } else if (response.body()!!.responseCode.equals("2", ignoreCase = false)) {
                            isNoMoreData = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onComplete() {
                    if (!received && pageNumber > 0 && this@NewUserFragment.pageNumber == pageNumber) this@NewUserFragment.pageNumber--
                    progressBar!!.visibility = View.INVISIBLE
                    swipeRefresh?.isRefreshing = false
                    // Clearing this lets the next scroll event request another page.
                    loading = false

                }
            })
    }

    override fun onStart() {
        super.onStart()
        //register the class for eventbus
        EventBus.getDefault().register(this)
    }

    //    unregisters eventbus when fragment is no longer in focus
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    //    receives the filter from the bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGridChange(filter: GridChangedForNewUser) {
        if (adapter != null) {
            // Flips the mode: true gives two columns and false gives three, and both are written
            // back to MainActivity.spanCountNewUser.
            adapter!!.setSpan3Selected(!adapter!!.isSpan3Selected())
            layoutManager = if (adapter!!.isSpan3Selected()) {
                MainActivity.spanCountNewUser = 2
                GridLayoutManager(context, MainActivity.spanCountNewUser)
            }else {
                MainActivity.spanCountNewUser = 3
                GridLayoutManager(context, MainActivity.spanCountNewUser)
            }
            layoutManager!!.orientation = LinearLayoutManager.VERTICAL
            // A new GridLayoutManager is built on each toggle and stored in the field, so the
            // load-more check uses the manager now attached.
            viewHead!!.findViewById<RecyclerView>(R.id.rvMyNewUser).layoutManager = layoutManager
            viewHead!!.findViewById<RecyclerView>(R.id.rvMyNewUser).adapter = adapter
            adapter!!.notifyDataSetChanged()
        }
    }
}
