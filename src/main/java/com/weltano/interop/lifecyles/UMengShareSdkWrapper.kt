/*
 * Builds a U-Share ShareAction that carries either a UMWeb for a url or a UMImage with text for an
 * image. It picks the target platform from the media field, then suspends on the main thread until
 * the share listener reports a result or an error. The returned ShareResult echoes the requested
 * media on success and names an error otherwise.
 */
package com.weltano.interop.lifecyles

import Weltano.SdkProtocol.Common
import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.weltano.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Shares a url or an image through U-Share, to the requested media or, when none is given, to
 * whatever the player picks.
 */
class UMengShareSdkWrapper(private val activity: Activity) : IActivityLifeCycle {
    suspend fun share(param: Common.ShareParameter): Common.ShareResult {
        val builder = Common.ShareResult.newBuilder()
        val action = ShareAction(activity)
        if (param.hasUrl()) {
            val web = UMWeb(param.url.url)
            web.setTitle(param.url.title)
            web.setDescription(param.url.desc)
            action.withMedia(web)
        } else {
            val file = Utils.imageFile(activity, param.image.image)
                ?: return builder.setE(Common.ShareResult.Error.Failed).build()
            action.withMedia(UMImage(activity, file)).withText(param.image.desc)
        }
        // Five media values map to a platform; any other value, including TapTap or an unset
        // field, leaves the platform null.
        val platform = when (param.media) {
            Common.ShareResult.Media.WeChat -> SHARE_MEDIA.WEIXIN
            Common.ShareResult.Media.WeChatMoments -> SHARE_MEDIA.WEIXIN_CIRCLE
            Common.ShareResult.Media.QQ -> SHARE_MEDIA.QQ
            Common.ShareResult.Media.QZone -> SHARE_MEDIA.QZONE
            Common.ShareResult.Media.Weibo -> SHARE_MEDIA.SINA
            else -> null
        }
        val shared = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                action.setPlatform(platform).setCallback(object : UMShareListener {
                    override fun onResult(platform: SHARE_MEDIA?) = continuation.resume(true)
                    // Every error, whatever its cause, is later reported as NotInstalled.
                    override fun onError(platform: SHARE_MEDIA?, error: Throwable?) = continuation.resume(false)
                }).share()
            }
        }
        if (!shared) {
            return builder.setE(Common.ShareResult.Error.NotInstalled).build()
        }
        // The media is echoed from the request, so a request with no media gets that same unset
        // value back.
        return builder.setR(Common.ShareResult.Result.newBuilder().setMedia(param.media)).build()
    }
}
