/*
 * Tests each TapTap mainland handler end to end. An ask goes in through UnitySide as Unity would
 * send it, and the reply is parsed with the result type's parser. Login runs through a dialog that
 * the test clicks, billing depends on a private static paid flag, and Adjust is watched through a
 * logger proxy. Each test starts logged out with a fresh UnitySide and ends with paid set back to
 * false, so no state passes between tests.
 */
package com.weltano.core

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland
import Weltano.SdkProtocol.TaptapMainland.TapTapMainlandInterface
import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.ILogger
import com.melvarex.aubridge.ApiResultCode
import com.taptap.sdk.iap.TapTapIap
import com.taptap.sdk.login.TapTapLogin
import com.weltano.interop.handlers.LoginByTapTapHandler
import com.weltano.interop.lifecyles.TapTapSdkWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HandlersTest {
    companion object {
        /**
         * A base64 image that the share and save tests pass as a valid image.
         */
        private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        private val EMPTY = Common.Empty.getDefaultInstance()
    }

    private lateinit var unity: UnitySide

    @Before
    fun start() {
        // Login state belongs to TapTapLogin, not to the test instance, so it is cleared before
        // each test.
        TapTapLogin.logout()
        unity = UnitySide()
    }

    /**
     * Runs after every test, so a paid setting never carries into later ones. Since paid is a
     * static field, it is set by reflection with a null receiver.
     */
    @After
    fun unpaid() = setPaid(false)

    // Only the tests switch the billing stand-in to paid.
    private fun setPaid(paid: Boolean) =
        TapTapIap::class.java.getDeclaredField("paid").apply { isAccessible = true }.setBoolean(null, paid)

    /**
     * The login dialog appears only after the ask is handled, so unity.until waits for the latest
     * dialog that is showing.
     */
    private fun loginDialog(): AlertDialog = unity.until { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }

    /**
     * Sends a login ask, clicks the given dialog button and returns the parsed reply. The positive
     * button agrees and the negative one cancels.
     */
    private fun login(button: Int = DialogInterface.BUTTON_POSITIVE): Common.LoginByTapTapResult {
        unity.ask(TapTapMainlandInterface.LoginByTapTap.number, EMPTY)
        loginDialog().getButton(button).performClick()
        return unity.reply(Common.LoginByTapTapResult.parser())
    }

    private fun isLoggedIn(): Common.IsLoggedInByTapTapResult {
        unity.ask(TapTapMainlandInterface.IsLoggedInByTapTap.number, EMPTY)
        return unity.reply(Common.IsLoggedInByTapTapResult.parser())
    }

    private fun pay(productId: String): TaptapMainland.TapTapPayResult {
        unity.ask(TapTapMainlandInterface.TapTapPay.number, TaptapMainland.TapTapPayParameter.newBuilder().setProductId(productId).build())
        return unity.reply(TaptapMainland.TapTapPayResult.parser())
    }

    private fun unfinished(): TaptapMainland.QueryUnfinishedPurchaseResult {
        unity.ask(TapTapMainlandInterface.QueryUnfinishedPurchase.number, TaptapMainland.QueryUnfinishedPurchaseParameter.getDefaultInstance())
        return unity.reply(TaptapMainland.QueryUnfinishedPurchaseResult.parser())
    }

    /**
     * Finishes a purchase by its order id and purchase token and returns only the status code.
     */
    private fun finish(purchase: TaptapMainland.Purchase): TaptapMainland.FinishPurchaseResult.StatusCode {
        unity.ask(TapTapMainlandInterface.FinishPurchase.number, TaptapMainland.FinishPurchaseParameter.newBuilder()
            .setOrderId(purchase.orderId).setPurchaseToken(purchase.purchaseToken).build())
        return unity.reply(TaptapMainland.FinishPurchaseResult.parser()).code
    }

    private fun share(parameter: Common.ShareParameter.Builder): Common.ShareResult {
        unity.ask(TapTapMainlandInterface.Share.number, parameter.build())
        return unity.reply(Common.ShareResult.parser())
    }

    @Test
    fun loginSignsInAndIsLoggedInReportsItsToken() {
        // Before login, the check reports no login and carries no token.
        assertFalse(isLoggedIn().isLoggedIn)
        assertFalse(isLoggedIn().hasToken())

        val result = login()

        assertTrue(result.hasR())
        assertTrue(result.r.userId.isNotEmpty())
        val state = isLoggedIn()
        assertTrue(state.isLoggedIn)
        // The token the check reports is the one login returned.
        assertEquals(result.r.token, state.token)
    }

    @Test
    fun cancelledLoginReportsCancelledAndStaysLoggedOut() {
        assertEquals(Common.LoginByTapTapResult.Error.Cancelled, login(DialogInterface.BUTTON_NEGATIVE).e)
        assertFalse(isLoggedIn().isLoggedIn)
    }

    @Test
    fun secondLoginWhileTheFirstRunsIsRepeated() {
        unity.ask(TapTapMainlandInterface.LoginByTapTap.number, EMPTY, order = 1)
        val dialog = loginDialog()
        // The second ask arrives while the first still waits on its dialog, so it is answered
        // Repeated at once, with its own order and an empty message.
        unity.ask(TapTapMainlandInterface.LoginByTapTap.number, EMPTY, order = 2)

        val repeated = unity.reply()
        assertEquals(ApiResultCode.Repeated, repeated.apiResultCode)
        assertEquals(2, repeated.order)
        assertEquals("", repeated.message)

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Closing the dialog then answers the first ask, with order 1.
        assertEquals(1, unity.reply().order)
    }

    @Test
    fun loginCancelledWhileItRunsReleasesItsLock() {
        // The handler is called directly rather than through the bridge, so its lock can be read
        // afterwards.
        val handler = LoginByTapTapHandler(TapTapSdkWrapper(unity.activity))
        val flow = CoroutineScope(Dispatchers.IO).launch { handler.handle(0, "") }
        loginDialog()
        flow.cancel()
        // takeIf gives null until the job has completed, so until keeps waiting till then.
        unity.until { flow.isCompleted.takeIf { it } }
        // Cancelling the coroutine while the dialog is open must still leave the handler unlocked.
        assertFalse(handler.isLocked)
    }

    @Test
    fun logoutSignsOut() {
        login()
        unity.ask(TapTapMainlandInterface.Logout.number, EMPTY)
        val reply = unity.reply()

        assertEquals(ApiResultCode.Ok, reply.apiResultCode)
        assertEquals(TapTapMainlandInterface.Logout.number, reply.interfaceCode)
        assertFalse(isLoggedIn().isLoggedIn)
    }

    @Test
    fun payIsAnsweredUnpaid() {
        login()
        // With paid false, the purchase is answered Failed and nothing is recorded as unfinished.
        assertEquals(TaptapMainland.TapTapPayResult.Error.Failed, pay("coffee_beans_60").e)
        assertEquals(0, unfinished().r.purchasesCount)
    }

    @Test
    fun payRefusesUnknownProductsAndPlayersNotLoggedIn() {
        // Without a login, even a known product is refused as NotLoggedIn. After login, an unknown
        // id gives ProductNotFound.
        assertEquals(TaptapMainland.TapTapPayResult.Error.NotLoggedIn, pay("coffee_beans_60").e)
        login()
        assertEquals(TaptapMainland.TapTapPayResult.Error.ProductNotFound, pay("no_such_product").e)
    }

    @Test
    fun paidPurchaseStaysUnfinishedUntilFinished() {
        login()
        setPaid(true)
        val purchase = pay("monthly_card").r
        assertEquals("monthly_card", purchase.productId)

        // A paid purchase is listed as unfinished, equal field by field to the pay result, until
        // it is finished.
        assertEquals(listOf(purchase), unfinished().r.purchasesList)
        assertEquals(TaptapMainland.FinishPurchaseResult.StatusCode.Ok, finish(purchase))
        assertEquals(0, unfinished().r.purchasesCount)
        // Finishing the same purchase again gives UnknownError, since it is no longer unfinished.
        assertEquals(TaptapMainland.FinishPurchaseResult.StatusCode.UnknownError, finish(purchase))
    }

    @Test
    fun unfinishedPurchasesNeedALogin() {
        assertEquals(TaptapMainland.QueryUnfinishedPurchaseResult.Error.NotLoggedIn, unfinished().e)
    }

    @Test
    fun queryProductAnswersTheKnownIds() {
        unity.ask(TapTapMainlandInterface.QueryProduct.number, TaptapMainland.QueryProductParameter.newBuilder()
            .addProductIds("coffee_beans_300").addProductIds("no_such_product").build())
        val details = unity.reply(TaptapMainland.QueryProductResult.parser()).detailsList

        // Unknown ids are left out of the answer instead of failing the query.
        assertEquals(listOf("coffee_beans_300"), details.map { it.productId })
        assertTrue(details[0].name.isNotEmpty())
    }

    @Test
    fun adjustTrackEventReachesAdjustWithAndWithoutRevenue() {
        val logged = mutableListOf<String>()
        AdjustFactory.setLogger(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILogger::class.java)) { _, method, args ->
            logged.add(args.contentDeepToString())
            null
        } as ILogger)
        val plain = Common.AdjustTrackEventParameter.newBuilder().setToken("abc123")
        // clone keeps plain without the deduplication id and revenue, so one event is sent with
        // revenue and one without.
        val paid = plain.clone().setDeduplicationId("order-1")
            .setRevenue(Common.Currency.newBuilder().setCode(Common.Currency.CurrencyCode.CNY).setValue(6.0))

        for (parameter in listOf(plain, paid)) {
            unity.ask(TapTapMainlandInterface.AdjustTrackEvent.number, parameter.build())
            // Each ask is answered with an empty message.
            assertEquals(EMPTY, unity.reply(Common.Empty.parser()))
        }
        AdjustFactory.setLogger(null)
        // Adjust is not started in this test, so each event reaches it as a refused trackEvent.
        assertEquals(2, logged.count { it.contains("trackEvent") })
    }

    @Test
    fun hasPushNotificationPermissionFollowsTheGrant() {
        fun has(): Boolean {
            unity.ask(TapTapMainlandInterface.HasPushNotificationPermission.number, EMPTY)
            // Reads the result field of the permission check.
            return unity.reply(TaptapMainland.HasPushNotificationPermissionResult.parser()).result
        }
        assertFalse(has())
        // Granting through the application's shadow changes the next answer without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(has())
    }

    @Test
    fun askPushNotificationPermissionAnswersThePlayersChoice() {
        for (grant in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            // A fresh UnitySide for each choice, so the previous round's permission request is not
            // read again.
            unity = UnitySide()
            unity.ask(TapTapMainlandInterface.AskPushNotificationPermission.number, EMPTY, order = 1)
            // Waits until the activity has asked for a permission and keeps that request to answer
            // later.
            val request = unity.until { shadowOf(unity.activity).lastRequestedPermission }
            // While the prompt is open, a second ask is Repeated.
            unity.ask(TapTapMainlandInterface.AskPushNotificationPermission.number, EMPTY, order = 2)
            assertEquals(ApiResultCode.Repeated, unity.reply().apiResultCode)

            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
            // The test delivers the player's choice by calling the activity's result callback with
            // the request's own code.
            unity.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
            val success = unity.reply(TaptapMainland.AskPushNotificationPermissionResult.parser()).success
            // The reply reports success only for a grant.
            assertEquals(grant == PackageManager.PERMISSION_GRANTED, success)
        }
    }

    @Test
    fun shareUrlGoesThroughThePlayersChoice() {
        val result = share(Common.ShareParameter.newBuilder().setUrl(Common.ShareParameter.ShareUrlParameter.newBuilder()
            .setUrl("https://example.org/cafe").setTitle("Cafe").setDesc("Come by")))

        // Without a media choice, the share goes through the system chooser and the reply names no
        // media.
        assertEquals(Common.ShareResult.Media.Unspecified, result.r.media)
        val chooser = shadowOf(unity.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the ending of the shared text is checked, and it must be the URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://example.org/cafe"))
    }

    @Test
    fun shareImageToAnAppThatIsNotInstalledFails() {
        val image = Common.ShareParameter.ShareImageParameter.newBuilder().setImage(PNG).setDesc("my cafe")
        for (media in listOf(Common.ShareResult.Media.WeChat, Common.ShareResult.Media.TapTap)) {
            val result = share(Common.ShareParameter.newBuilder().setImage(image).setMedia(media))
            // Naming WeChat or TapTap fails as NotInstalled, and, as the next check shows, no
            // activity is started for either.
            assertEquals(Common.ShareResult.Error.NotInstalled, result.e)
        }
        assertEquals(null, shadowOf(unity.activity).nextStartedActivity)

        val result = share(Common.ShareParameter.newBuilder().setImage(image))
        assertEquals(Common.ShareResult.Media.Unspecified, result.r.media)
        val send = shadowOf(unity.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Without a media choice, the image goes through the chooser with an image type.
        assertEquals("image/*", send.type)
    }

    @Test
    fun saveImageStoresTheImageAndRefusesBadOnes() {
        fun save(image: String): Common.SaveImageResult {
            unity.ask(TapTapMainlandInterface.SaveImage.number, Common.SaveImageParameter.newBuilder()
                .setFileName("cafe.png").setDesc("my cafe").setImage(image).build())
            return unity.reply(Common.SaveImageResult.parser())
        }
        // A valid image is stored and answered with a content URI under the external media images
        // path.
        assertTrue(save(PNG).uri.startsWith("content://media/external/images/media/"))
        // A string that is not an image is refused as InvalidImage rather than saved.
        assertEquals(Common.SaveImageResult.Error.InvalidImage, save("bm90IGFuIGltYWdl").e)
    }
}
