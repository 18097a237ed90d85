package com.melvetra.gotcha.view.main.home.journeyaroundtheworld.models

import com.google.gson.annotations.SerializedName

/**
 * A tile of the journey feed's row kind four: the post's id, media type, file and country.
 */
class ContentItemFour {
    @field:SerializedName("id")
    var id: String = ""

    @field:SerializedName("type")
    var type: String = ""

    @field:SerializedName("filepath")
    var filepath: String = ""

    @field:SerializedName("country")
    var country: String = ""
}
