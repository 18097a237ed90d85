package com.mellarix.eventbus

/**
 * Thread a subscriber method runs on.
 */
enum class ThreadMode {
    MAIN
}
