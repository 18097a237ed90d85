/*
 * Shows a Google map in a MapView and lets the user send a snapshot of it, with coordinates, back
 * to the caller. When started with "lat"/"long" string extras, it marks that position and hides
 * the share control. Otherwise it asks the location manager for network and GPS updates and marks
 * the first fix. The last marked position is kept as text in lat and long, which drawMarker writes
 * and the share dialog returns next to the JPEG path. The map arrives asynchronously, so drawing
 * does nothing until mGoogleMap is set, and the getMapAsync callback then redraws whatever
 * position is known.
 */
package com.melvetra.gotcha.view.main.message

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.melvetra.gotcha.R
import com.melvetra.gotcha.other.Helper

import java.io.File
import java.io.FileOutputStream

class MapsActivity : AppCompatActivity() {
    /**
     * Last fix from getCurrentLocation; stays null when no provider is enabled, permission is
     * missing or the provider has no cached fix.
     */
    var location: Location? = null
    internal lateinit var mMapView: MapView
    private var mGoogleMap: GoogleMap? = null
    private var mLocationManager: LocationManager? = null
    /**
     * Latitude of the marked position as text; it is empty until extras supply it or drawMarker
     * stores one. The getMapAsync callback tests this emptiness to choose what to draw.
     */
    var lat: String = ""
    var long: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        mMapView = findViewById(R.id.maps) as MapView
        mMapView.onCreate(savedInstanceState)
        // The callback runs after the rest of onCreate has set lat, long and location, so it
        // redraws what those calls could not draw while mGoogleMap was still null.
        mMapView.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            if (lat.isNotEmpty()) {
                searchLocation(lat.toDouble(), long.toDouble())
            } else if (location != null) {
                drawMarker(location!!.latitude, location!!.longitude)
            }
            // Without fine or coarse location permission, the map keeps its marker but gets no
            // my-location layer or controls.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                return@getMapAsync
            }
            mGoogleMap!!.isMyLocationEnabled = true
            mGoogleMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            if (googleMap != null) {
                // mGoogleMap is set now, so initMap gets past its null check and enables the
                // my-location button and gestures.
                initMap()
            }

        }
        val extras = intent.extras
        if (extras != null) {
            // Opened with a given position: show it instead of offering to share one
            findViewById<LinearLayout>(R.id.layoutShareLoc).visibility = View.GONE
            lat = extras.getString("lat") ?: ""
            // The local Double shadows the String property, which keeps the text form; e.g. the
            // extra "-6.2" leaves lat = "-6.2" and passes -6.2 to searchLocation below.
            val lat = lat.toDouble()
            long = extras.getString("long") ?: ""
            val long = long.toDouble()
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // mGoogleMap is still null here, so initMap only checks Play Services and may finish
            // the activity.
            initMap()
            getCurrentLocation()
            // Draws nothing yet because the map is not ready; the same position is drawn again
            // from the getMapAsync callback.
            searchLocation(lat,long)
        } else {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            initMap()
            getCurrentLocation()
        }
        findViewById<LinearLayout>(R.id.layoutShareLoc).setOnClickListener {
            takeSnapshot()
        }
    }

    /**
     * Adds a marker and zooms to level 12 without clearing earlier markers or updating lat and
     * long, unlike drawMarker.
     */
    fun searchLocation(lati : Double, long: Double) {
        val location = LatLng(lati, long)
        Log.e("latLong",location.toString())
        mGoogleMap?.addMarker(MarkerOptions().position(location).title("Position"))
        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12f))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener in case it never received a fix and so never removed itself.
        mLocationManager?.removeUpdates(mLocationListener)
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**
     * If Play Services are unavailable, shows the library's error dialog and closes the activity.
     * Otherwise, once the map exists and a location permission is granted, turns on the
     * my-location layer, its button and all gestures.
     */
    private fun initMap() {
        val status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            val requestCode = -1
            val dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode)
            dialog.show()
            finish()
        } else {
            if (mGoogleMap != null) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mGoogleMap!!.isMyLocationEnabled = true
                mGoogleMap!!.uiSettings.isMyLocationButtonEnabled = true
                mGoogleMap!!.uiSettings.setAllGesturesEnabled(true)
            }
        }
    }

    /**
     * Asks the network provider first and GPS second, each only when enabled and permitted, and
     * registers the same listener with both. When both run, location ends up holding the GPS
     * last-known fix. A permission failure returns before the marker step.
     */
    private fun getCurrentLocation() {
        val isGPSEnabled = mLocationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = mLocationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (isGPSEnabled || isNetworkEnabled) {
            if (isNetworkEnabled) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mLocationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    LOCATION_UPDATE_MIN_TIME.toLong(),
                    LOCATION_UPDATE_MIN_DISTANCE.toFloat(),
                    mLocationListener
                )
                location = mLocationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (isGPSEnabled) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                mLocationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    LOCATION_UPDATE_MIN_TIME.toLong(),
                    LOCATION_UPDATE_MIN_DISTANCE.toFloat(),
                    mLocationListener
                )
                location = mLocationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
        }
        if (location != null) {
            drawMarker(location!!.latitude, location!!.longitude)
        }
    }

    // Draws a single marker, then stops listening for further updates
    private val mLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // With extras, the given position is redrawn and the new fix is ignored. In both
            // branches the listener unregisters after the first call, so it acts once.
            if (intent.extras != null) {
                drawMarker(lat.toDouble(), long.toDouble())
                if (mLocationManager != null) {
                    mLocationManager!!.removeUpdates(this)
                }
            } else {
                drawMarker(location!!.latitude, location.longitude)
                if (mLocationManager != null) {
                    mLocationManager!!.removeUpdates(this)
                }
            }
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {
        }

        override fun onProviderEnabled(s: String) {
        }

        override fun onProviderDisabled(s: String) {
        }
    }

    /**
     * Clears every earlier marker, then saves the coordinates as text so the share result matches
     * the marker; e.g. (1.5, 2.25) sets lat to "1.5" and long to "2.25". While the map is not
     * ready it does nothing, including the saving.
     */
    private fun drawMarker(lat: Double, lng: Double) {
        if (mGoogleMap != null) {
            mGoogleMap!!.clear()
            lat.toString().also { this.lat = it }
            lng.toString().also { this.long = it }
            val location = LatLng(lat, lng)
            mGoogleMap!!.addMarker(MarkerOptions().position(location).title("Position"))
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12f))
        }
    }

    companion object {
        /**
         * Minimum distance in metres and minimum interval in milliseconds between updates, in the
         * units requestLocationUpdates takes.
         */
        val LOCATION_UPDATE_MIN_DISTANCE = 10
        val LOCATION_UPDATE_MIN_TIME = 5000
    }
    /**
     * Waits for the map to finish loading, captures it and saves it as a JPEG. It then asks for
     * confirmation before returning the image path and coordinates.
     */
    private fun takeSnapshot() {

        val callback: GoogleMap.SnapshotReadyCallback = object : GoogleMap.SnapshotReadyCallback{
            override fun onSnapshotReady(bitmap: Bitmap?) {

                val imageFolder = Helper.getApkFolder(this@MapsActivity)
                // Files are named by the current time in milliseconds, so each snapshot gets a new
                // file.
                val image_name = "${System.currentTimeMillis()}.jpg"
                val file = File(imageFolder, image_name)
                val outputStream =FileOutputStream(file)

                if (bitmap != null) {
                    // Quality is 50 of 100; a null bitmap leaves the file created but empty.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
                }
                outputStream.flush()
                outputStream.close()

                val dialog = Dialog(this@MapsActivity)
                dialog.setContentView(R.layout.dialog_share_location)
                val window: Window? = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                dialog.setCanceledOnTouchOutside(false)
                // The dialog can be closed only through its two buttons.
                dialog.setCancelable(false)
                val yesButton: Button = dialog.findViewById<MaterialButton>(R.id.yesButton)
                yesButton.setOnClickListener {
                    val result = Intent()
                    // All extras are strings: the file path plus lat and long as last stored by
                    // drawMarker.
                    result.putExtra("mapImage", "${file.toString()}")
                    result.putExtra("latitude", "$lat")
                    result.putExtra("longitude", "$long")
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
                val noButton: Button = dialog.findViewById<MaterialButton>(R.id.noButton)
                noButton.setOnClickListener {
                    Toast.makeText(applicationContext, android.R.string.no, Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
                dialog.show()

            }
        };
        // The snapshot is requested only after the map reports it has loaded, and nothing happens
        // while mGoogleMap is null.
        mGoogleMap?.setOnMapLoadedCallback {
            mGoogleMap!!.snapshot(callback)
        }
    }

}
