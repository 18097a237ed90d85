package com.melvetra.gotcha.model

import android.net.Uri

/**
 * A notification sound the device offers: its shown title and its content uri.
 */
data class RingtoneModel(val title: String, val uri: Uri)
