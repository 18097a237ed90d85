/*
 * Event naming which image directory to show, defaulting to PickConfig.ALL_PHOTOS.
 */
package com.mellarix.pickphotoview.event

import com.mellarix.eventbus.IEvent
import com.mellarix.pickphotoview.util.PickConfig

class PickFinishEvent(val dirName: String = PickConfig.ALL_PHOTOS) : IEvent
