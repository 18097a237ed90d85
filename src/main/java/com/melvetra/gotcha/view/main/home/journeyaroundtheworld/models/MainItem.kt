package com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models

/**
 * One row of the journey feed: key 1 to 8 names the row kind, contentList holds that kind's tiles
 * (ContentItemOne for key 1, and so on).
 */
class MainItem {
    var key: Int = 0
    var contentList: ArrayList<Any>? = null
}
