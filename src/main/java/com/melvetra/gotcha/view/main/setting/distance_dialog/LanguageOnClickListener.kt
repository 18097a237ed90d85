/*
 * Callback through which the distance dialog reports the distance chosen on Save.
 */
package com.melvetra.gotcha.view.main.setting.distance_dialog

interface LanguageOnClickListener {
    fun onSaveClick(distance: Int)
}
