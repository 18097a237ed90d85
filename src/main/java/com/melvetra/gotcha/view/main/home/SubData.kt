/*
 * Holds one entry's view type, id, file path, city and type.
 */
package com.melvetra.gotcha.view.main.home

data class SubData(
        val viewType: Int,
        val id: String,
        val filepath: String,
        val city: String,
        val type: String
)
