/*
 * Shows a friend's location on a map. onCreate starts two things at once: loading the map
 * asynchronously, and a server request for the friend named by the "userId" extra, sent with the
 * signed-in user's id and last saved position. Both end by calling showUsers. showUsers draws only
 * once the map exists and uses whatever user list is current, so the markers appear whichever of
 * the two finishes last. The activity passes its lifecycle calls on to the map view.
 */
package com.melvetra.gotcha.view.main.area

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.R
import com.melvetra.gotcha.model.UserList
import com.melvetra.gotcha.model.UserListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.other.api.RetroCustomCallBack

import retrofit2.Call
import retrofit2.Response

/**
 * Shows on a map where the friend given by the "userId" extra is.
 */
class AreaActivity : AppCompatActivity() {
    private lateinit var mapView: MapView
    private var googleMap: GoogleMap? = null
    private var users: List<UserList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mapView = findViewById(R.id.areaMapView)
        // The MapView needs the activity's lifecycle calls passed on, starting with this one, or
        // the map does not show.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { map ->
            googleMap = map
            showUsers()
        }
        // A missing extra is sent as an empty id.
        getUser(intent.getStringExtra("userId") ?: "")
    }

    private fun getUser(userId: String) {
        val map = HashMap<String?, String?>()
        map["firebaseId"] = SPManager.getSpUserId()
        map["userId"] = userId
        map["latitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LATITUDE)
        map["longitude"] = SPManager.getStringValueFromPref(SPManager.SP_LAST_LONGITUDE)
        AppApplication.apiManager.getUserMap(Helper.printKeyHash(this)!!, map,
            object : RetroCustomCallBack<UserListData>(this) {
                override fun onResponseAb(call: Call<UserListData>, response: Response<UserListData>) {
                    if (response.body()?.responseCode == "1") {
                        // A "1" answer with a null list becomes an empty list, so no markers are
                        // drawn.
                        users = response.body()?.userList ?: ArrayList()
                        showUsers()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    private fun showUsers() {
        val map = googleMap ?: return
        for (user in users) {
            val position = LatLng(user.latitude.toDouble(), user.longitude.toDouble())
            map.addMarker(MarkerOptions().position(position).title(user.username))
            // The camera is moved for each user in turn, so it ends centred on the last one, at
            // zoom 14.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }
}
