// Stand-in for the LightCompressor library's config.Configuration, written from the app's callers:
// the compression settings (the stand-in compressor has no encoder and applies none of them).
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

class Configuration(
    val quality: VideoQuality,
    val isMinBitrateCheckEnabled: Boolean,
    val disableAudio: Boolean
)
