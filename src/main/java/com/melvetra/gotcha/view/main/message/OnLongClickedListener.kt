/*
 * Callback interface with one method, which receives an Int position when a long click is
 * reported.
 */
package com.melvetra.gotcha.view.main.message

interface OnLongClickedListener {
    fun onLongClicked(position: Int)
}
