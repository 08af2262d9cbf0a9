/*
 * Checks and requests the notification permission and writes images into the device's picture
 * collection through MediaStore. Permission prompts are bridged to coroutines: requestPermission
 * parks its continuation in pendingPermission, and onRequestPermissionsResult, which arrives
 * through IActivityLifeCycle, resumes it with the grant outcome. saveImage validates the bytes
 * first and asks for storage permission only below Android 10. It returns a SaveImageResult
 * holding either the new content uri or one error.
 */
package com.weltano.interop.lifecyles

import Weltano.SdkProtocol.Common
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.weltano.utils.Utils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Platform services that need no SDK: notification permission and saving images to the gallery.
 */
class DefaultWrapper(private val activity: Activity) : IActivityLifeCycle {
    companion object {
        /**
         * Only results carrying this code are taken as answers to this wrapper's prompts; results
         * with any other request code are ignored.
         */
        private const val PERMISSION_REQUEST_CODE = 0x5701
    }

    /**
     * Holds at most one waiting prompt: it is set on the main thread just before
     * requestPermissions and cleared before it is resumed.
     */
    private var pendingPermission: CancellableContinuation<Boolean>? = null

    fun hasPostNotification(): Boolean {
        // From Android 13 notifications need a runtime permission; below that, the app-level
        // notification switch gives the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        }
        return activity.getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()
    }

    suspend fun requestPostNotification(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return hasPostNotification()
        }
        return requestPermission(Manifest.permission.POST_NOTIFICATIONS)
    }

    suspend fun saveImage(param: Common.SaveImageParameter): Common.SaveImageResult {
        val builder = Common.SaveImageResult.newBuilder()
        val bytes = Utils.imageBytes(param.image)
        // inJustDecodeBounds reads only the image header and fills outMimeType without building a
        // bitmap. A null mime type means BitmapFactory does not recognise the bytes as an image,
        // for example Base64 text that decodes to arbitrary bytes.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        }
        if (bytes == null || bounds.outMimeType == null) {
            return builder.setE(Common.SaveImageResult.Error.InvalidImage).build()
        }
        // Before Android 10 the gallery is shared storage, which needs the write permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return builder.setE(Common.SaveImageResult.Error.PermissionDenied).build()
        }

        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, param.fileName)
            put(MediaStore.Images.Media.DESCRIPTION, param.desc)
            put(MediaStore.Images.Media.MIME_TYPE, bounds.outMimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // A pending entry stays hidden from other apps until its bytes are written; the
                // update after the write sets the flag back to 0.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val resolver = activity.contentResolver
        val uri = try {
            // A null from insert, or any exception while inserting, opening, writing or updating,
            // leaves uri null and ends in WriteFailed.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                resolver.openOutputStream(uri)!!.use { it.write(bytes) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
                }
            }
        } catch (e: Exception) {
            null
        }
        if (uri == null) {
            return builder.setE(Common.SaveImageResult.Error.WriteFailed).build()
        }
        return builder.setUri(uri.toString()).build()
    }

    /**
     * Asks the system on the main thread and waits for onRequestPermissionsResult with this
     * wrapper's own request code.
     */
    private suspend fun requestPermission(permission: String): Boolean {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // requestPermissions is called on the main thread, and the coroutine stays suspended there
        // until onRequestPermissionsResult resumes it.
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                pendingPermission = continuation
                activity.requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        val continuation = pendingPermission ?: return
        pendingPermission = null
        // The permission counts as granted only when at least one result came back and every entry
        // is granted. An empty array, as when the prompt is interrupted, counts as denied.
        continuation.resume(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
