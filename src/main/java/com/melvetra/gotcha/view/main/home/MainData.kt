/*
 * Pairs a string key with a list of SubData entries.
 */
package com.melvetra.gotcha.view.main.home

data class MainData (
    val key:String,
    val arrayList: ArrayList<SubData>
)
