package com.mellarix.pickphotoview.util

object PickConfig {
    const val ALL_PHOTOS = "All Photos"
    /** Space between grid cells, in dp. */
    const val ITEM_SPACE = 4
    /** Scroll distance per frame (px) above which image loading pauses. */
    const val SCROLL_THRESHOLD = 30
    const val INTENT_IMG_LIST_SELECT = "intent_img_list_select"
    /** Request and result code of the picker screen. */
    const val PICK_PHOTO_DATA = 0x5521
    const val CAMERA_PHOTO_DATA = 0x5522
    const val PREVIEW_PHOTO_DATA = 0x5523
    /** Request code of the in-app camera started from the picker grid. */
    const val GALLERY_CODE = 0x5524
}
