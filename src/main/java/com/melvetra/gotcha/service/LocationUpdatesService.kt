package com.melvetra.gotcha.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.melvetra.gotcha.AppApplication
import com.melvetra.gotcha.model.UserNearByListData
import com.melvetra.gotcha.other.Helper
import com.melvetra.gotcha.other.SPManager
import com.melvetra.gotcha.view.main.MainActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bound by MainActivity. Once asked to, it listens to the device's enabled location providers and
 * keeps the latest fix in the preferences (SP_LAST_LATITUDE, SP_LAST_LONGITUDE, SP_LAST_LOC_UPDATE)
 * that the screens send with their requests, and sends it to the server (updateLocation).
 */
class LocationUpdatesService : Service() {

    private val binder = LocalBinder()
    private var locationManager: LocationManager? = null

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            SPManager.saveSPString(SPManager.SP_LAST_LATITUDE, location.latitude.toString())
            SPManager.saveSPString(SPManager.SP_LAST_LONGITUDE, location.longitude.toString())
            SPManager.saveSPString(SPManager.SP_LAST_LOC_UPDATE, location.time.toString())
            // The server keeps the position and answers with the users near it, which MainActivity
            // shows as friends who are here.
            val map = hashMapOf("firebaseId" to SPManager.getSpUserId(),
                "latitude" to location.latitude.toString(), "longitude" to location.longitude.toString())
            AppApplication.getApiManager().updateLocation(Helper.printKeyHash(this@LocationUpdatesService)!!, map,
                object : Callback<UserNearByListData> {
                    override fun onResponse(call: Call<UserNearByListData>, response: Response<UserNearByListData>) {
                        MainActivity.mainActivity?.callGotcha(response.body()?.userNearByList?.let { ArrayList(it) })
                    }

                    override fun onFailure(call: Call<UserNearByListData>, t: Throwable) {}
                })
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    inner class LocalBinder : Binder() {
        val service: LocationUpdatesService
            get() = this@LocationUpdatesService
    }

    override fun onBind(intent: Intent): IBinder = binder

    fun requestLocationUpdates() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            for (provider in locationManager!!.getProviders(true)) {
                locationManager!!.requestLocationUpdates(
                    provider, UPDATE_INTERVAL_MS, 0f, locationListener, Looper.getMainLooper()
                )
            }
        } catch (e: SecurityException) {
            // the location permission was withdrawn; MainActivity asks for it again
            Log.e("LocationUpdatesService", "requestLocationUpdates: " + e.message)
        }
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 10000L
    }
}
