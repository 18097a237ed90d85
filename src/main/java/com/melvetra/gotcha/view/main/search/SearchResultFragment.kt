/*
 * Shows users matching a rating and gender search as a vertical list, where tapping a row opens
 * that user's profile or sends them a friend request. onCreateView reads the "type" and "gender"
 * arguments, sets the header and title, and builds the adapter with two tap listeners that look up
 * rows in userList by position. It then calls getUsersByRating, whose callback refills userList
 * and the adapter on code "1" or empties them on code "2". sendFriendRequest updates one row's
 * requestSent flag and hides the progress dialog opened by the tap listener. onDestroyView clears
 * the list and nulls the adapter, so late callbacks skip adapter updates.
 */
package com.melvetra.gotcha.view.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.hide
import com.melvetra.gotcha.show
import com.melvetra.gotcha.model.ResponseCodeModel
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.ApiManager
import com.melvetra.gotcha.view.main.MainActivity

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchResultFragment : Fragment() {

    /**
     * Assigned in onCreateView; the network callbacks find views through it, so they rely on
     * onCreateView having run first.
     */
    lateinit var viewRoot: View
    /**
     * Nullable so onDestroyView can drop it; every later use goes through ?. and becomes a no-op
     * after that.
     */
    var adapter: SearchResultAdapter? = null
    /**
     * One value drives four things: the header text, the title choice, the adapter, and the
     * "rating" field of the search request.
     */
    private var type = ""
    private var width: Int = 0
    private var padding: Int = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Tap listeners and sendFriendRequest index this list by adapter position, so it must match
     * what the adapter shows.
     */
    private var userList= ArrayList<UserList>()
    private var selectedgender=""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        viewRoot = inflater.inflate(R.layout.fragment_sarch_result, container, false)


        viewRoot.findViewById<CardView>(R.id.topLayout).setBackgroundResource(
            R.drawable.toolbar_drawable
        )

        try {
            // A missing "type" argument falls back to "". A missing "gender" throws; the
            // catch leaves selectedgender empty, but type keeps the value already set.
            type = arguments?.getString("type") ?: ""
            selectedgender=arguments?.getString("gender")!!

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With an empty type, the header and title keep whatever the layout defines.
        if (type.isNotEmpty()) {


            viewRoot.findViewById<TextView>(R.id.tvUsernameProf).text = type

            // Exact, case-sensitive match: "Friends" picks the friends title, and any other
            // non-empty value, such as "friends", picks the date title.
            if (type=="Friends")
            {
                viewRoot.findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.search_title,
                    getString(R.string.friends)
                )
            }
            else{
                viewRoot.findViewById<TextView>(R.id.textViewTitle).text = getString(R.string.search_title,
                    getString(R.string.date)
                )
            }
        }



        // Opens the profile of the tapped user
        val openProfileListener = ItemTouchListener { view1, position ->

            var item = userList[position]

            // mainActivity is a static reference; when it is null the tap does nothing.
            MainActivity.mainActivity?.openProfil(item)

        }

        // Sends a friend request to the tapped user
        val addFriendListener = ItemTouchListener { view1, position ->

            var item = userList[position]
            // The dialog opened here is closed by sendFriendRequest in both its failure and
            // response callbacks; flag "1" marks the row as requested.
            Helper.showDialog(context!!.getString(R.string.sending_friend_request), context!!)
            sendFriendRequest(item.firebaseId,position,"1")

        }

        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        // The adapter is built over the same userList instance that the listeners read.
        adapter = SearchResultAdapter(userList, openProfileListener, addFriendListener,type)

        viewRoot.findViewById<RecyclerView>(R.id.rvNearby).setAdapter(adapter)
        viewRoot.findViewById<RecyclerView>(R.id.rvNearby)
            .setLayoutManager(layoutManager)


        viewRoot.findViewById<LinearLayout>(R.id.linearMap).visibility = View.GONE
        viewRoot.findViewById<RelativeLayout>(R.id.relativeGrid).visibility = View.VISIBLE
        // Ten percent of width, truncated: a width of 1080 gives 108.
        padding = (width * 0.10).toInt()

        initClick(viewRoot)


       // Lowercased with the default locale, so "Male" is sent as "male"; a missing gender is sent
       // as an empty string.
       getUsersByRating(selectedgender.lowercase(Locale.getDefault()),type)

        return viewRoot
    }


    override fun onDestroyView() {
        super.onDestroyView()
       // Clearing the list before nulling the adapter leaves nothing for a pending callback to
       // index into.
       adapter?.clearItems()
        userList.clear()
        adapter=null
    }

    private fun initClick(view: View) {
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {

            MainActivity.mainActivity?.onBackPressed()
        }


    }

    fun getUsersByRating(gender:String,type:String) {


        var body = HashMap<String, String>()
        // The searching user's own id, read from SPManager.
        body["firebaseId"] = SPManager.spUserId


        body["gender"] = gender
        body["rating"] = type


        // The !! calls throw if the fragment has no context or if printKeyHash returns null.
        AppApplication.apiManager.getUsersByRating(
            Helper.printKeyHash(context!!)!!,
            body, object : Callback<UserListData> {


                override fun onFailure(call: Call<UserListData>, t: Throwable) {

                    Helper.log("onFailure","onFailure")
                    // Captured once so the toast is shown only while the fragment is still
                    // attached.
                    val ctx = context
                    if (ctx != null)
                        Helper.toastCustom(ctx, ctx.getString(R.string.something_went_wrong))
                }

                override fun onResponse(
                    call: Call<UserListData>,
                    response: Response<UserListData>
                ) {

                    Helper.log("onResponse","onResponse")

                    // Unsuccessful HTTP responses change nothing on screen.
                    if (response.isSuccessful) {

                        try {
                            // Code "1" carries a list and "2" means no matches; any other code
                            // leaves the screen unchanged. The false argument makes the match
                            // case-sensitive.
                            if (response.body()!!.responseCode.equals("1", false)) {




                            if (response.body() != null && response.body()!!.userList != null) {
                               adapter?.clearItems()
                                userList.clear()
                                // userList now refers to the response's list object, so later taps
                                // index that list; the adapter receives the same items through
                                // addItems.
                                userList=(response.body()!!.userList
                                        as ArrayList<UserList>?)!!
                                adapter?.addItems(response.body()!!.userList!!)
                                adapter?.notifyDataSetChanged()



                                // A code-"1" reply with an empty list shows the no-result text
                                // just as code "2" does.
                                if (userList.size == 0) {
                                   viewRoot.findViewById<TextView>(R.id.noResultTV).show()
                                } else {
                                   viewRoot.findViewById<TextView>(R.id.noResultTV).hide()
                                }
                            }



                            }else  if (response.body()!!.responseCode.equals("2", false)) {
                            // Shows the no-result text and empties both the adapter and the list.
                            viewRoot.findViewById<TextView>(R.id.noResultTV).show()
                            adapter?.clearItems()
                            userList.clear()
                            adapter?.notifyDataSetChanged()



                            }
                        } catch (e: Exception) {
                            // A null body makes the !! above throw; the exception is printed and
                            // the list keeps its earlier contents.
                            e.printStackTrace()
                        }

                    }

                }
            })
    }




    /**
     * firebaseId is the tapped user's id and is sent as "firebaseId"; the current user's id goes
     * into "friendId".
     */
    private fun sendFriendRequest(firebaseId: String?,position: Int,flag:String) {
        var body = HashMap<String, String>()
        // Called before spUserId is read below.
        SPManager.SPManager(context)

        // Throws if the tapped user has no firebaseId, before any request is sent.
        body["firebaseId"] = firebaseId!!
        body["friendId"] = SPManager.spUserId
        body["flag"] = flag

        ApiManager.apiManager?.sendFriendRequest(
            Helper.printKeyHash(context!!)!!,
            body, object : Callback<ResponseCodeModel> {
                override fun onFailure(call: Call<ResponseCodeModel>, t: Throwable) {
                    val ctx = context
                    if (ctx != null)
                        Helper.toastCustom(
                            ctx,
                            context!!.getString(R.string.something_went_wrong)
                        )

                    Helper.hideDialog()
                }

                override fun onResponse(
                    call: Call<ResponseCodeModel>,
                    response: Response<ResponseCodeModel>
                ) {

                    // The bounds check skips the update if the list has shrunk since the tap, for
                    // example after a new search reply or onDestroyView.
                    if (response.isSuccessful && context != null && position < userList.size) {
                        if (response.body()?.responseMsg != null) {


                            // "0" clears requestSent and any other flag sets it; this screen only
                            // passes "1".
                            if (flag=="0"){
                                userList[position].requestSent=false
                            }else{
                                userList[position].requestSent=true


                            }
                            // Redraws only the tapped row instead of the whole list.
                            adapter?.notifyItemChanged(position)
                            context?.let { Helper.toastCustom(it, response.body()?.responseMsg!!) }

                        }
                    }
                    // Runs after every response, including unsuccessful ones and those with no
                    // message.
                    Helper.hideDialog()

                }
            })
    }

   }
