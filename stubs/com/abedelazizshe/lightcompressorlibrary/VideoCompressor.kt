// Stand-in for the LightCompressor library's VideoCompressor, written from the app's callers. No
// video encoder can be had here, so "compressing" copies the source video unchanged to destPath
// (and, when given, to streamableFile as well), on a background thread, reporting start, progress,
// success, failure or cancellation to the listener from that thread. cancel() stops a running copy.
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object VideoCompressor {

    @Volatile
    private var cancelled = false

    fun start(
        context: Context,
        srcUri: Uri?,
        srcPath: String?,
        destPath: String,
        streamableFile: String?,
        listener: CompressionListener,
        configureWith: Configuration
    ) {
        cancelled = false
        Thread {
            listener.onStart()
            try {
                val source: InputStream = if (srcUri != null) {
                    context.contentResolver.openInputStream(srcUri)!!
                } else {
                    FileInputStream(srcPath!!)
                }
                val total = if (srcUri == null) File(srcPath!!).length() else -1L
                val dest = File(destPath)
                dest.parentFile?.mkdirs()
                var copied = 0L
                source.use { input ->
                    dest.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            if (cancelled) {
                                listener.onCancelled()
                                return@Thread
                            }
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            copied += read
                            if (total > 0) listener.onProgress(copied * 100f / total)
                        }
                    }
                }
                if (streamableFile != null) {
                    dest.copyTo(File(streamableFile), overwrite = true)
                }
                listener.onSuccess()
            } catch (e: Exception) {
                listener.onFailure(e.message ?: e.toString())
            }
        }.start()
    }

    fun cancel() {
        cancelled = true
    }
}
