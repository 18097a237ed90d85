package com.mellarix.pickphotoview.event

import com.mellarix.eventbus.IEvent

/**
 * The selection of the image at [path] was changed from a preview.
 */
class PickPreviewEvent(val path: String) : IEvent
