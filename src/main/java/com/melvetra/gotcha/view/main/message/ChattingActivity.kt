package com.melvetra.gotcha.view.main.message

import java.util.Calendar
import java.util.Date

/**
 * True when both dates fall on the same calendar day in the default time zone.
 */
private fun Date.isSame(date: Date): Boolean {
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(date)
    val calendar1: Calendar = Calendar.getInstance()
    calendar1.setTime(this)
    return calendar1[Calendar.YEAR] == calendar[Calendar.YEAR] && calendar1[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
}
