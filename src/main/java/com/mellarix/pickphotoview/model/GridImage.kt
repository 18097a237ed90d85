/*
 * One cell's image: its file path, a mutable selection flag and its directory.
 */
package com.mellarix.pickphotoview.model

data class GridImage (val path: String, var select: Boolean = false, val dir: String)
