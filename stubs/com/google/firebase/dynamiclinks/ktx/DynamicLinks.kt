// Stand-in for the Firebase Dynamic Links Kotlin extensions (com.google.firebase.dynamiclinks.ktx),
// over the FirebaseDynamicLinks stand-in: dynamicLink { } builds the link URI from domainUriPrefix
// with the deep link, and the apps the parameters name, as query parameters.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** The receiver of [dynamicLink]. */
class DynamicLinkBuilder internal constructor() {
    var link: Uri? = null
    var domainUriPrefix: String? = null
    internal val parameters = LinkedHashMap<String, String>()
}

/** The receiver of [androidParameters] and [iosParameters]: nothing is set there. */
class LinkParameters internal constructor()

fun FirebaseDynamicLinks.dynamicLink(init: DynamicLinkBuilder.() -> Unit): DynamicLink {
    val builder = DynamicLinkBuilder().apply(init)
    val uri = Uri.parse(builder.domainUriPrefix).buildUpon()
        .appendQueryParameter("link", builder.link.toString())
    builder.parameters.forEach { (name, value) -> uri.appendQueryParameter(name, value) }
    return DynamicLink(uri.build())
}

/** The link opens in this app on Android. */
fun DynamicLinkBuilder.androidParameters(init: LinkParameters.() -> Unit) {
    LinkParameters().apply(init)
    parameters["apn"] = FirebaseApp.getInstance().applicationContext.packageName
}

/** The link opens in the app [bundleId] on iOS. */
fun DynamicLinkBuilder.iosParameters(bundleId: String, init: LinkParameters.() -> Unit) {
    LinkParameters().apply(init)
    parameters["ibi"] = bundleId
}
