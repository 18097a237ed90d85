// Stand-in for the LightCompressor library's VideoQuality, written from the app's callers.
package com.abedelazizshe.lightcompressorlibrary

enum class VideoQuality {
    HIGH
}
