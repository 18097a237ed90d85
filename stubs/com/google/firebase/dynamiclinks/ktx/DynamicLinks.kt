// Stand-in for the Firebase Dynamic Links Kotlin extensions (com.google.firebase.dynamiclinks.ktx),
// a thin layer over the served FirebaseDynamicLinks and DynamicLink builders.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** The receiver of [dynamicLink]: its properties are passed on to the served builder. */
class DynamicLinkBuilder internal constructor(internal val builder: DynamicLink.Builder) {
    var link: Uri? = null
        set(value) {
            field = value
            builder.setLink(value!!)
        }
    var domainUriPrefix: String? = null
        set(value) {
            field = value
            builder.setDomainUriPrefix(value!!)
        }
}

fun FirebaseDynamicLinks.dynamicLink(init: DynamicLinkBuilder.() -> Unit): DynamicLink =
    DynamicLinkBuilder(createDynamicLink()).apply(init).builder.buildDynamicLink()

fun DynamicLinkBuilder.androidParameters(init: DynamicLink.AndroidParameters.Builder.() -> Unit) {
    builder.setAndroidParameters(DynamicLink.AndroidParameters.Builder().apply(init).build())
}

fun DynamicLinkBuilder.iosParameters(bundleId: String, init: DynamicLink.IosParameters.Builder.() -> Unit) {
    builder.setIosParameters(DynamicLink.IosParameters.Builder(bundleId).apply(init).build())
}
