/*
 * Settings filled by PickPhotoView.Builder and read through GlobalData by the picker.
 */
package com.mellarix.pickphotoview.model

/**
 * Picker settings. The colours are colour resource ids.
 */
class PickModel {
    var spanCount: Int = 3
    var clickSelectable: Boolean = false
    var pickPhotoSize: Int = 1
    var allPhotoSize: Int = 0
    var hasPhotoSize: Int = 0
    var isShowGif: Boolean = false
    var isShowCamera: Boolean = false
    var lightStatusBar: Boolean = false
    /**
     * 0 leaves the default colour, since the picker applies a colour only when it is non-zero.
     */
    var statusBarColor: Int = 0
    var toolbarColor: Int = 0
    var toolbarTextColor: Int = 0
    var selectIconColor: Int = 0
}
