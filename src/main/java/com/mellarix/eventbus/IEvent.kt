package com.mellarix.eventbus

/**
 * Marker for objects that can be posted on [EventBus].
 */
interface IEvent
