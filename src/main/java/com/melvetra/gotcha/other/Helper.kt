package com.melvetra.gotcha.other

import android.app.ActivityManager
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.melvetra.gotcha.R
import com.melvetra.gotcha.view.main.MainActivity
import java.io.IOException
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shared helpers: the wait dialog, toasts, the app's key hash sent as the API header, dates,
 * distances and place names from coordinates.
 */
object Helper {

    private var dialog: ProgressDialog? = null

    fun showDialog(message: String?, context: Context?) {
        hideDialog()
        dialog = ProgressDialog(context)
        dialog!!.setMessage(message)
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun toastCustom(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun onFailureConn(context: Context?) {
        toastCustom(context, context!!.getString(R.string.connection_failed))
    }

    /**
     * Base64 of the SHA-1 digest of the app's signing certificates; the backend takes it as the
     * Authorization header.
     */
    fun printKeyHash(context: Context?): String? {
        val info = context!!.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val md = MessageDigest.getInstance("SHA")
        info.signatures?.forEach { md.update(it.toByteArray()) }
        val keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP)
        return keyHash
    }

    /**
     * Records the user's latest activity text and when it happened (epoch millis as text).
     */
    fun addActivity(context: Context?, message: String, timeMillis: String) {
        SPManager.saveSPString(SPManager.SP_LAST_ACITIVITY, message)
        SPManager.saveSPString(SPManager.SP_LAST_ACITIVITY_UPDATE, timeMillis)
    }

    fun appInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses ?: return false
        return processes.any {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    /**
     * The full-screen "friends are here" alert with its sound, over the main screen, for 5 s.
     */
    fun showDialogGotcha(context: Context) {
        val activity = MainActivity.mainActivity ?: return
        activity.runOnUiThread {
            val gotchaDialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            gotchaDialog.setContentView(R.layout.dialog_gotcha)
            gotchaDialog.show()
            Util.audioPlayer(activity)
            Handler(Looper.getMainLooper()).postDelayed({ gotchaDialog.dismiss() }, 5000)
        }
    }

    fun getBirtday(calendar: Calendar, context: Context): String {
        return SimpleDateFormat("dd, MMM yyyy", Locale.US).format(calendar.time)
    }

    fun getCustoDate(timeMillis: Long): String {
        return SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(timeMillis))
    }

    fun getDate(timeMillis: Long, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(timeMillis))
    }

    /**
     * Epoch millis, as text, of the moment that lies age years before now.
     */
    fun getTimeInLongString(age: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -age)
        return calendar.timeInMillis.toString()
    }

    /**
     * Age in whole years, as text; month is zero-based as in Calendar.
     */
    fun getAge(year: Int, month: Int, day: Int): String {
        return Util.getAge(year, month, day).toString()
    }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** Whole kilometres. */
    fun decimalFormatterDigits(distance: String): String {
        return DecimalFormat("#").format(distance.toDouble())
    }

    /** Kilometres with one decimal. */
    fun decimalSingleFormatterDigits(distance: String): String {
        return DecimalFormat("#.#").format(distance.toDouble())
    }

    /** Whole metres. */
    fun decimalFormatterDigitsM(distance: Double): String {
        return DecimalFormat("#").format(distance)
    }

    /**
     * The app's own folder for files it writes (map snapshots, camera captures).
     */
    fun getApkFolder(context: Context): String {
        return context.getExternalFilesDir(null)!!.absolutePath
    }

    // The first address Geocoder finds for the point, in English; null when there is none or the
    // lookup service cannot be reached.
    private fun address(context: Context, latLng: LatLng): Address? {
        return try {
            Geocoder(context, Locale.ENGLISH).getFromLocation(latLng.latitude, latLng.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
    }

    fun getAddress(context: Context, latLng: LatLng): String {
        return address(context, latLng)?.getAddressLine(0) ?: ""
    }

    fun getCountryOnly(context: Context, latLng: LatLng): String {
        return address(context, latLng)?.countryName ?: ""
    }

    fun getCityProfileOnly(context: Context, latLng: LatLng): String {
        return address(context, latLng)?.locality ?: ""
    }

    /**
     * "city" and "country" of the point.
     */
    fun getCityProfile(context: Context, latLng: LatLng): HashMap<String, String> {
        val address = address(context, latLng)
        return hashMapOf("city" to (address?.locality ?: ""), "country" to (address?.countryName ?: ""))
    }

    /**
     * "country" and "continent" of the point.
     */
    fun getCountry(context: Context, latLng: LatLng): HashMap<String, String> {
        val address = address(context, latLng)
        return hashMapOf("country" to (address?.countryName ?: ""), "continent" to (continents.entries.firstOrNull { address?.countryCode in it.value.split(" ") }?.key ?: ""))
    }

    // ISO country codes by continent, under the continent names the home filter uses.
    private val continents = mapOf(
        "Africa" to "DZ AO BJ BW BF BI CV CM CF TD KM CD CG CI DJ EG GQ ER SZ ET GA GM GH GN GW KE LS LR LY MG MW ML MR MU YT MA MZ NA NE NG RE RW SH ST SN SC SL SO ZA SS SD TZ TG TN UG EH ZM ZW",
        "Asia" to "AF AM AZ BH BD BT BN KH CN CY GE HK IN ID IR IQ IL JP JO KZ KW KG LA LB MO MY MV MN MM NP KP OM PK PS PH QA SA SG KR LK SY TW TJ TH TL TR TM AE UZ VN YE IO CC CX",
        "Europe" to "AX AL AD AT BY BE BA BG HR CZ DK EE FO FI FR DE GI GR GG HU IS IE IM IT JE XK LV LI LT LU MT MD MC ME NL MK NO PL PT RO RU SM RS SK SI ES SJ SE CH UA GB VA",
        "North America" to "AI AG AW BS BB BZ BM BQ VG CA KY CR CU CW DM DO SV GL GD GP GT HT HN JM MQ MX MS NI PA PR BL KN LC MF PM VC SX TT TC US VI UM",
        "South America" to "AR BO BR CL CO EC FK GF GY PY PE SR UY VE GS",
        "Australia" to "AS AU CK FJ PF GU KI MH FM NR NC NZ NU NF MP PW PG PN WS SB TK TO TV VU WF"
    )
}
