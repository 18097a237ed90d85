// Stand-in for the Firebase Kotlin extensions' entry point (com.google.firebase.ktx.Firebase):
// the object the per-product extensions hang on.
package com.google.firebase.ktx

object Firebase
