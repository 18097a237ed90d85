/*
 * Serializable holder for a mutable list of directory names.
 */
package com.mellarix.pickphotoview.model

import java.io.Serializable
import java.util.ArrayList

class DirImage(var dirName: ArrayList<String>) : Serializable
