/*
 * Holds one matched substring, its start and end offsets, and a mode.
 */
package com.zalvitra.socialtextview.model

data class LinkItem(val matched: String, val start: Int, val end: Int, val mode: Int)
