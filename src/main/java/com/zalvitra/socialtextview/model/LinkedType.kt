package com.zalvitra.socialtextview.model

/**
 * Kind of a clickable part of a SocialTextView; the value is LinkItem.mode.
 */
enum class LinkedType(val value: Int) {
    TEXT(1),
    MENTION(2),
    HASHTAG(3)
}
