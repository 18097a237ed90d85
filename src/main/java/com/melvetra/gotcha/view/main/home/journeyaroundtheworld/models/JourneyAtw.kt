/*
 * Gson model of the journey feed's answer: a data object with one nullable list per row kind, each
 * list holding that kind's own tile class.
 */
package com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models

import com.google.gson.annotations.SerializedName

/**
 * One page of the journey feed: the tiles of each of the eight row kinds.
 */
class JourneyAtw {
    /**
     * Null when the answer has no data field.
     */
    @field:SerializedName("data")
    var data: Data? = null

    /**
     * Each field maps one JSON key. A missing key leaves its list null, so readers must check for
     * null as well as for an empty list.
     */
    class Data {
        @field:SerializedName("content_item_one")
        var content_item_one: List<ContentItemOne>? = null

        @field:SerializedName("content_item_two")
        var content_item_two: List<ContentItemTwo>? = null

        @field:SerializedName("content_item_three")
        var content_item_three: List<ContentItemThree>? = null

        @field:SerializedName("content_item_four")
        var content_item_four: List<ContentItemFour>? = null

        @field:SerializedName("content_item_five")
        var content_item_five: List<ContentItemFive>? = null

        @field:SerializedName("content_item_six")
        var content_item_six: List<ContentItemSix>? = null

        @field:SerializedName("content_item_seven")
        var content_item_seven: List<ContentItemSeven>? = null

        @field:SerializedName("content_item_eight")
        var content_item_eight: List<ContentItemEight>? = null
    }
}
