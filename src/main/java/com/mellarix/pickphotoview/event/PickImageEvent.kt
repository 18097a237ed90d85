package com.mellarix.pickphotoview.event

import com.mellarix.eventbus.IEvent

/**
 * The selection changed.
 */
class PickImageEvent : IEvent
