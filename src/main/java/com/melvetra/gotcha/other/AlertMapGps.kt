/*
 * Shows non-cancelable dialogs when Google Play services, Google Maps or location is unavailable.
 * The Play services check returns its result at once and shows its dialog as a side effect, while
 * the other two methods only show a dialog. The context builds each dialog and launches the Play
 * Store or Settings intents. activityFinish is used for the availability check and is finished
 * when the user declines the Play services update.
 */
package com.melvetra.gotcha.other

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.melvetra.gotcha.R

class AlertMapGps(private val context: Context, private val activityFinish: Activity) {

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code returns false, and a dialog
     * appears only when Google reports the error as user-resolvable.
     */
    fun isGooglePlayServicesAvailable(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activityFinish)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {

                val builder = AlertDialog.Builder(context, R.style.custom_alert_dialog)

                builder.setTitle("Update Google Play Services")
                builder.setMessage("Untuk melanjutkan " + "aplikasi " + "ini update Google Play Services pada perangkat anda.")
                    .setCancelable(false)
                    .setPositiveButton("UPDATE") { dialog, id ->

                        try {
                            // Tries the Play Store app through the market scheme first and falls
                            // back to the web store URL when no activity handles that intent.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.google.android.gms")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms")
                                )
                            )
                        }

                        dialog.cancel()
                    }
                    .setNegativeButton("BATAL") { dialog, id -> activityFinish.finish() }
                val alert = builder.create()
                alert.show()
            }
            // Returns before the user chooses, so callers get false while the dialog is still on
            // screen.
            return false
        }
        return true
    }

    fun gMapsUnvailable() {
        val builder = AlertDialog.Builder(context, R.style.custom_alert_dialog)
        builder.setTitle("Google Maps Tidak Tersedia")
        builder.setMessage("Untuk melanjutkan " + "aplikasi " + "download aplikasi Google Maps pada perangkat anda.")
            .setCancelable(false)
            .setPositiveButton("DOWNLOAD") { dialog, id ->
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.apps.maps")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps")
                        )
                    )
                }

                dialog.cancel()
            }.setNegativeButton("BATAL") { dialog, id -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Offers only a positive button on a non-cancelable dialog, so the user can leave it only by
     * opening the location settings.
     */
    fun gpsDisabled() {
        val builder = AlertDialog.Builder(context, R.style.custom_alert_dialog)
        builder.setTitle("GPS Tidak Aktif")
        builder.setMessage("Untuk melanjutkan " + "aplikasi " + "ini aktifkan lokasi pada perangkat anda.")
            .setCancelable(false)
            .setPositiveButton("AKTIFKAN") { dialog, id ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                // Dismissed right after the settings screen opens; whether location was actually
                // enabled is not checked here.
                dialog.cancel()
            }
        val alert = builder.create()
        alert.show()
    }
}
