package com.mellarix.pickphotoview.model

/**
 * Image paths by directory name, newest first; PickConfig.ALL_PHOTOS holds every image.
 */
class GroupImage {
    val mGroupMap: HashMap<String, ArrayList<String>> = HashMap()
}
