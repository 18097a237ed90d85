/*
 * Shows the users who liked one post in a three-column grid, and lets a tap on a user open that
 * user's profile in the main screen. onCreate reads the post id from the "postId" intent extra,
 * shows a wait dialog and requests the likes. The response callback hides the dialog, appends the
 * likers to allUserLike, builds the adapter and writes the count label. Tapping a cell fetches
 * that user's profile along with the stored last latitude and longitude, closes this screen and
 * hands the first returned user to MainActivity.mainActivity. onPause resets the shared
 * MyConstants counter that the adapter uses to pick layouts.
 */
package com.melvetra.gotcha.view.main.profil.postlike

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.MyConstants
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack
import com.melvetra.gotcha.view.main.MainActivity
import com.melvetra.gotcha.view.main.profil.postlike.adapter.AllLikeAdapter
import com.melvetra.gotcha.view.main.profil.postlike.alllikeresposcemodel.AllLikeResponseModel
import com.melvetra.gotcha.model.UserListData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostLikeActivity : AppCompatActivity() {

    /**
     * Keeps its initial value when the launching intent carries no "postId" extra, and the like
     * request is then sent with that value.
     */
    var postId: String = ""
    /**
     * Number of likers from the latest response, kept as text for the label.
     */
    var totalLikes = ""
    /**
     * Likers are appended here rather than replaced, and this same list instance is handed to the
     * adapter.
     */
    var allUserLike: MutableList<AllLikeResponseModel.UserLikeList> = mutableListOf()
    private lateinit var likeAdapter: AllLikeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_like)

        if (intent.getStringExtra("postId") != null) {
            postId = intent.getStringExtra("postId").toString()
        }
        initView()
        // Both callbacks of getAllLIkeOfPost hide this dialog, so it closes on success and on
        // failure.
        Helper.showDialog(getString(R.string.please_wait), this)
        getAllLIkeOfPost()
        initClickListener()
    }

    private fun initView() {

    }

    private fun initClickListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    override fun onPause() {
        super.onPause()
        // The adapter's onCreateViewHolder advances this counter before choosing a layout.
        // Resetting it to 0 means the next holder created advances it to 1 and gets the type1
        // layout.
        MyConstants.selected_position_Like_RecyCler = 0
    }

    private fun initRecycler(posts: List<AllLikeResponseModel.UserLikeList>) {
        // Three cells per row.
        val gridLayoutManager = GridLayoutManager(this, 3)
        // The click handler ignores position and loads the tapped liker's profile by Firebase id.
        // The !! throws if the model has no id.
        likeAdapter = AllLikeAdapter(this,posts){ model, position ->

            getSingleUserProfile(model.getUserFirebaseId()!!)
        }
        findViewById<RecyclerView>(R.id.totalLikeRecycler).adapter = likeAdapter
        findViewById<RecyclerView>(R.id.totalLikeRecycler).layoutManager = gridLayoutManager
    }



    private fun getSingleUserProfile(firebaseId: String) {
        Helper.showDialog(getString(R.string.please_wait), this)
        val params = java.util.HashMap<String, String>()
        // Called with this context before the preference reads below.
        SPManager.SPManager(this)
        params["firebaseId"] = firebaseId
        params["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        params["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        // The first argument is the value Helper.printKeyHash returns for this context, and the !!
        // throws if that value is null.
        AppApplication.apiManager.getSingleUserProfile(Helper.printKeyHash(this)!!,params,object :
            RetroCustomCallBack<UserListData>(this@PostLikeActivity){
            override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
                try {
                    if (response.body()!!.responseCode.equals("1")) {
                        if (response.body() != null) {
                            if (response.body()!!.userList!=null){
                                (context as AppCompatActivity).finish()
                                MainActivity.mainActivity?.openProfil(response.body()!!.userList!![0])
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Helper.hideDialog()
            }
            override fun onComplete() {
                Helper.hideDialog()
            }
        })
    }


    private fun getAllLIkeOfPost() {
        AppApplication.apiManager.allLikePost(postId, object :
            Callback<AllLikeResponseModel?> {
            override fun onResponse(
                call: Call<AllLikeResponseModel?>,
                response: Response<AllLikeResponseModel?>
            ) {
                Log.d("TAG", "getAllLIkeOfPost :$postId")
                Helper.hideDialog()
                // A non-successful response, or a body without postUserLike, leaves the grid
                // unbuilt and the label unchanged. The dialog has already been hidden above.
                if (response.isSuccessful) {
                    if (response.body()?.postUserLike != null) {
                        allUserLike.addAll(response.body()?.postUserLike!!)
                        initRecycler(allUserLike)
                        // For example, 5 likers gives "5", so the label reads the total_likes
                        // string followed by " 5".
                        totalLikes = response.body()?.postUserLike!!.size.toString();
                        findViewById<TextView>(R.id.totalLike).text = getString(R.string.total_likes) + " ${totalLikes}"
                    }
                }
            }

            override fun onFailure(
                call: Call<AllLikeResponseModel?>,
                t: Throwable
            ) {
                // On a network failure only the dialog is hidden, and no message is shown.
                Helper.hideDialog()
            }
        })
    }
}
