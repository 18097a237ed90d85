package com.mellarix.eventbus

/**
 * Marks a one-argument method of a registered object as a receiver of posted events whose class
 * fits the argument and whose tag equals [tag].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscriber(val mode: ThreadMode = ThreadMode.MAIN, val tag: String = EventBus.DEFAULT_TAG)
