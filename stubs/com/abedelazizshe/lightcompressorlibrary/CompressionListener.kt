// Stand-in for the LightCompressor library's CompressionListener, written from the app's callers:
// told (on a background thread) of a compression's start, progress (percent), success, failure or
// cancellation.
package com.abedelazizshe.lightcompressorlibrary

interface CompressionListener {
    fun onStart()
    fun onProgress(percent: Float)
    fun onSuccess()
    fun onFailure(failureMessage: String)
    fun onCancelled()
}
