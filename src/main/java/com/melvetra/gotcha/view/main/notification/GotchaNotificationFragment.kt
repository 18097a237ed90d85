/*
 * Shows the list of friends in the area, passed in through the "list" argument. On the first view
 * creation it plays a sound and shows a full-screen animated dialog, then after 5000 ms closes the
 * dialog and builds the list; on later view creations it builds the list at once. The same
 * itemUser list backs both the adapter and the map-button listener, so positions from the adapter
 * index it directly. A pending timer and an open dialog are cancelled when the view or the
 * fragment is destroyed.
 */
package com.melvetra.gotcha.view.main.notification

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserNearByList
import com.melvetra.gotcha.other.ItemTouchListener
import com.melvetra.gotcha.other.Util
import com.melvetra.gotcha.view.main.MainActivity

class GotchaNotificationFragment : Fragment() {

    /**
     * Kept on the fragment instance, so recreating only the view skips the dialog after it has
     * been shown once.
     */
    private var isShown = false

    var viewD : Dialog? = null
    private var viewMap: View? = null

    private var handler: Handler? = null

    /**
     * Handed to the adapter as its backing list, so adapter.clearItems also empties this list.
     */
    private var itemUser  =  ArrayList<UserNearByList>()
    var adapter: AFriendIsHere? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        viewMap = inflater.inflate(R.layout.fragment_gotcha_notification, container, false)

        if (!isShown) {

            viewD = Dialog(requireActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            viewD!!.setContentView(R.layout.dialog_gotcha)
            viewD!!.show()

            Util.audioPlayer(activity)
            val animationView2 = viewD!!.findViewById<LottieAnimationView>(R.id.animation_view2)
            animationView2?.visibility = View.VISIBLE
            viewD!!.show()

            // Throws if the arguments or the "list" entry are missing.
            itemUser = (arguments?.getSerializable("list") as ArrayList<UserNearByList>?)!!

            handler = Handler()
            // If the list is empty, the callback does nothing: the dialog stays open and isShown
            // stays false.
            handler?.postDelayed({
                if (arguments != null && itemUser.isNotEmpty()) {
                    if (viewD?.isShowing!!) {
                        viewD?.cancel()
                    }
                    isShown = true
                    initEvent()
                }
            }, 5000)

        } else {
            initEvent()
        }

        viewMap!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            MainActivity.mainActivity?.onBackPressed()
        }

        return viewMap
    }

    private fun initEvent() {


        // The map click shows that single friend, looking up the adapter's position in itemUser.
        val listener: ItemTouchListener =object : ItemTouchListener {
            override fun onClick(v: View?, position: Int) {
                if (itemUser.isNotEmpty()) {
                    MainActivity.mainActivity?.showOnlyOneFriendInArea(itemUser[position].firebaseId)
                }
            }
        }


        val  recyclerView: RecyclerView? = viewMap?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        adapter = AFriendIsHere(itemUser , listener)

        recyclerView?.adapter = adapter

    }

    override fun onDestroyView() {
        // Cancels the pending 5000 ms callback so that initEvent cannot run after the view is
        // gone.
        handler?.removeCallbacksAndMessages(null)
        if (viewD?.isShowing == true) viewD?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties itemUser through the shared list before the adapter reference is dropped.
        adapter?.clearItems()
        adapter = null

        if (viewD != null) {
            if (viewD?.isShowing!!) {
                viewD?.cancel()
            }
        }
    }

}
