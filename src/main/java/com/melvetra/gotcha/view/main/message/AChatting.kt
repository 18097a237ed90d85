package com.melvetra.gotcha.view.main.message

/**
 * Ids for the chat row view types. Each value must stay unique.
 */
const val VIEW_TYPE_IMAGE_VIDEO = 243
const val VIEW_TYPE_TEXT = 544
const val VIEW_TYPE_OTHER = 432
const val VIEW_TYPE_POST = 532
const val VIEW_TYPE_AUDIO = 755
