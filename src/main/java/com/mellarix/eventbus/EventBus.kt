/*
 * Keeps one list of subscriptions, each pairing a registered object with one of its annotated
 * one-argument methods and that method's tag. register and unRegister change the list under the
 * object's lock. post picks the matching subscriptions under the same lock and invokes them on the
 * main thread: at once when called there, and through a Handler otherwise.
 */
package com.mellarix.eventbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Delivers posted events to the @Subscriber methods of registered objects, by event class and tag,
 * on the main thread.
 */
object EventBus {

    const val DEFAULT_TAG = ""

    private class Subscription(val target: Any, val method: Method, val tag: String)

    private val subscriptions = ArrayList<Subscription>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(target: Any) {
        var cls: Class<*>? = target.javaClass
        /**
         * Walks from the object's class up to, but not into, Any, so annotated private methods of
         * superclasses count too.
         */
        while (cls != null && cls != Any::class.java) {
            for (method in cls.declaredMethods) {
                val annotation = method.getAnnotation(Subscriber::class.java) ?: continue
                if (method.parameterTypes.size != 1) continue
                // Lets reflection call private subscriber methods.
                method.isAccessible = true
                subscriptions.add(Subscription(target, method, annotation.tag))
            }
            cls = cls.superclass
        }
    }

    @Synchronized
    fun unRegister(target: Any) {
        // Matches by identity. Registering the same object twice adds its methods twice, and one
        // call removes both.
        subscriptions.removeAll { it.target === target }
    }

    fun post(event: IEvent, tag: String = DEFAULT_TAG) {
        val receivers = synchronized(this) {
            // Only the copy is iterated, so a subscriber may register or unregister during
            // delivery.
            subscriptions.filter { it.tag == tag && it.method.parameterTypes[0].isInstance(event) }
        }
        for (subscription in receivers) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(subscription, event)
            } else {
                mainHandler.post { deliver(subscription, event) }
            }
        }
    }

    private fun deliver(subscription: Subscription, event: IEvent) {
        // A receiver unregistered while this delivery was queued gets nothing.
        val registered = synchronized(this) { subscriptions.contains(subscription) }
        if (registered) subscription.method.invoke(subscription.target, event)
    }
}
