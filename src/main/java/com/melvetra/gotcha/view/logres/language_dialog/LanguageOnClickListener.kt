/*
 * Callback that receives the displayed text of the tapped language row.
 */
package com.melvetra.gotcha.view.logres.language_dialog

interface LanguageOnClickListener {
    fun onLanguageClick(name: String)
}
