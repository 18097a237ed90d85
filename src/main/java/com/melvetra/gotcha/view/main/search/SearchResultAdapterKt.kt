@file:JvmName("SearchResultAdapterKt")

package com.melvetra.gotcha.view.main.search

// Pads single-digit positive counts with a leading zero.
fun String.addZero(): String {
    // Example: "7" becomes "07", while "0" and "12" are unchanged. Non-integer text throws
    // NumberFormatException.
    return if (this.toInt() == 0) {
        this
    } else if (this.toInt() > 0 && this.toInt() < 10) {
        "0$this"
    } else {
        this
    }

}
