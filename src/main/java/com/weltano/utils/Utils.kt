package com.weltano.utils

import Weltano.SdkProtocol.Common
import android.content.Context
import android.util.Base64
import com.melvarex.aubridge.HandleResult
import java.io.File

object Utils {
    fun emptyHandleResult(): HandleResult<Common.Empty> = HandleResult.withMessage(Common.Empty.getDefaultInstance())

    /**
     * Unity hands an image either as the path of a file it wrote or as Base64 data. Null when the
     * text is neither.
     */
    fun imageBytes(image: String): ByteArray? {
        val file = File(image)
        if (file.isFile) return file.readBytes()
        return try {
            Base64.decode(image, Base64.DEFAULT).takeIf { it.isNotEmpty() }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The image as a file to share: Unity's own file, or the Base64 data written to the cache.
     */
    fun imageFile(context: Context, image: String): File? {
        val file = File(image)
        if (file.isFile) return file
        val bytes = imageBytes(image) ?: return null
        return File.createTempFile("share", ".img", context.cacheDir).apply { writeBytes(bytes) }
    }
}
