package com.melvetra.gotcha.utils

/**
 * Replaces every occurrence of the legacy API base; other text unchanged.
 */
fun String.updateUrl(): String {
    return this.replace("https://legacy.example/api", "https://api.example")
}

// Callers use the plain-function form too.
@JvmName("updateUrlOf")
fun updateUrl(url: String) = url.updateUrl()
