/*
 * Initialises the TapTap SDK for the mainland region in onCreate and turns its callback APIs into
 * suspending calls that return protocol messages. Every SDK call goes through await, which runs it
 * on the main thread and folds the three callbacks into one Result: a value, a success holding
 * null for a cancel, or a failure holding the TapTapException. Each public method then maps that
 * Result to a message with either its r or its e member set. Purchases, product queries and
 * finishing all use the one TapTapIap instance held in iap.
 */
package com.weltano.interop.lifecyles

import Weltano.SdkProtocol.Common
import Weltano.SdkProtocol.TaptapMainland
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.iap.ProductDetails
import com.taptap.sdk.iap.Purchase
import com.taptap.sdk.iap.TapTapIap
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import com.weltano.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * TapTap login and in-app purchases. The client id and token come from the application's
 * meta-data taptap.client_id and taptap.client_token.
 */
class TapTapSdkWrapper(private val activity: Activity) : IActivityLifeCycle {
    companion object {
        private const val CLIENT_ID_KEY = "taptap.client_id"
        private const val CLIENT_TOKEN_KEY = "taptap.client_token"
        /**
         * Package name the share intent is limited to, so only the TapTap app can take it.
         */
        private const val TAPTAP_PACKAGE = "com.taptap"
    }

    private val iap = TapTapIap()

    override fun onCreate() {
        // A missing meta-data bundle and a missing key both become an empty string, so init still
        // runs with whatever values were found.
        val meta = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA).metaData
        TapTapSdk.init(activity.applicationContext, TapTapSdkOptions(
            meta?.getString(CLIENT_ID_KEY).orEmpty(), meta?.getString(CLIENT_TOKEN_KEY).orEmpty(), TapTapSdkOptions.REGION_CN
        ))
    }

    fun logout() {
        TapTapLogin.logout()
    }

    suspend fun login(): Common.LoginByTapTapResult {
        val builder = Common.LoginByTapTapResult.newBuilder()
        // Only the basic_info scope is requested, and the account's openId becomes the user id.
        val outcome = await<TapTapAccount> { TapTapLogin.loginWithScopes(activity, arrayOf("basic_info"), it) }
        val account = outcome.getOrNull()
        if (account != null) {
            builder.setR(Common.LoginByTapTapResult.Result.newBuilder().setUserId(account.openId).setToken(token(account.accessToken)))
        } else {
            // A null account after a success means onCancel fired, which gives Cancelled; a
            // failure from onFail gives Failed.
            builder.e = if (outcome.isSuccess) Common.LoginByTapTapResult.Error.Cancelled else Common.LoginByTapTapResult.Error.Failed
        }
        return builder.build()
    }

    /**
     * The token of the signed-in account, or null when nobody is signed in.
     */
    fun isLoggedIn(): Common.TapTapAccessToken? = TapTapLogin.getCurrentTapAccount()?.accessToken?.let { token(it) }

    suspend fun pay(param: TaptapMainland.TapTapPayParameter): TaptapMainland.TapTapPayResult {
        val builder = TaptapMainland.TapTapPayResult.newBuilder()
        val outcome = await<Purchase> { iap.launchPurchaseFlow(activity, param.productId, param.obfuscatedAccountId, it) }
        val purchase = outcome.getOrNull()
        if (purchase != null) {
            return builder.setR(purchase(purchase)).build()
        }
        // await puts only a TapTapException into a failure and reports a cancel as success(null),
        // so a null code here means cancel. For example, onFail with PRODUCT_NOT_FOUND gives
        // ProductNotFound, and any code other than the two named gives Failed.
        builder.e = when ((outcome.exceptionOrNull() as? TapTapException)?.code) {
            null -> TaptapMainland.TapTapPayResult.Error.Cancelled
            TapTapException.PRODUCT_NOT_FOUND -> TaptapMainland.TapTapPayResult.Error.ProductNotFound
            TapTapException.NOT_LOGGED_IN -> TaptapMainland.TapTapPayResult.Error.NotLoggedIn
            else -> TaptapMainland.TapTapPayResult.Error.Failed
        }
        return builder.build()
    }

    /**
     * Details of the known products among productIds; null when the SDK fails.
     */
    suspend fun queryProduct(productIds: List<String>): TaptapMainland.QueryProductResult? {
        // A cancel and a failure both end as null here, and QueryProductHandler answers that with
        // Unknown.
        val details = await<List<ProductDetails>> { iap.queryProductDetails(productIds, it) }.getOrNull() ?: return null
        return TaptapMainland.QueryProductResult.newBuilder().addAllDetails(details.map {
            TaptapMainland.QueryProductResult.ProductDetails.newBuilder()
                .setProductId(it.productId).setProductType(it.productType).setIcon(it.icon)
                .setName(it.name).setRegionId(it.regionId).setDescription(it.description).build()
        }).build()
    }

    /**
     * True only when the callback delivers true; a false result, a cancel or a failure all give
     * false.
     */
    suspend fun finishPurchase(orderId: String, purchaseToken: String): Boolean =
        await<Boolean> { iap.finishPurchase(orderId, purchaseToken, it) }.getOrNull() == true

    suspend fun queryUnfinishedPurchase(): TaptapMainland.QueryUnfinishedPurchaseResult {
        val builder = TaptapMainland.QueryUnfinishedPurchaseResult.newBuilder()
        val outcome = await<List<Purchase>> { iap.queryUnfinishedPurchases(it) }
        val purchases = outcome.getOrNull()
        if (purchases != null) {
            builder.setR(TaptapMainland.QueryUnfinishedPurchaseResult.Result.newBuilder().addAllPurchases(purchases.map { purchase(it) }))
        } else if ((outcome.exceptionOrNull() as? TapTapException)?.code == TapTapException.NOT_LOGGED_IN) {
            // Only the NOT_LOGGED_IN code reaches this error. A cancel, which arrives as a success
            // holding null, or any other failure falls through to Failed.
            builder.e = TaptapMainland.QueryUnfinishedPurchaseResult.Error.NotLoggedIn
        } else {
            builder.e = TaptapMainland.QueryUnfinishedPurchaseResult.Error.Failed
        }
        return builder.build()
    }

    /**
     * TapTap is no U-Share platform, so the TapTap app takes the share itself.
     */
    fun share(param: Common.ShareParameter): Common.ShareResult {
        val builder = Common.ShareResult.newBuilder()
        val intent = Intent(Intent.ACTION_SEND).setPackage(TAPTAP_PACKAGE)
        if (param.hasUrl()) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, param.url.title).putExtra(Intent.EXTRA_TEXT, param.url.url)
        } else {
            // An image that is neither a file nor decodable Base64 gives no file, and the share
            // ends as Failed.
            val file = Utils.imageFile(activity, param.image.image) ?: return builder.setE(Common.ShareResult.Error.Failed).build()
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).putExtra(Intent.EXTRA_TEXT, param.image.desc)
        }
        // resolveActivity returns null when no installed activity in the TapTap package accepts
        // this send intent, and that is answered as NotInstalled.
        if (activity.packageManager.resolveActivity(intent, 0) == null) {
            return builder.setE(Common.ShareResult.Error.NotInstalled).build()
        }
        activity.startActivity(intent)
        // Success here only means the TapTap app was started; nothing reports whether the post was
        // completed there.
        return builder.setR(Common.ShareResult.Result.newBuilder().setMedia(Common.ShareResult.Media.TapTap)).build()
    }

    /**
     * Copies the four token fields the protocol message carries; login and isLoggedIn both use it.
     */
    private fun token(accessToken: AccessToken): Common.TapTapAccessToken = Common.TapTapAccessToken.newBuilder()
        .setKid(accessToken.kid).setTokenType(accessToken.tokenType)
        .setMacKey(accessToken.macKey).setMacAlgorithm(accessToken.macAlgorithm).build()

    private fun purchase(purchase: Purchase): TaptapMainland.Purchase = TaptapMainland.Purchase.newBuilder()
        .setProductId(purchase.productId).setOrderId(purchase.orderId).setPurchaseTime(purchase.purchaseTime)
        .setPurchaseState(purchase.purchaseState).setPurchaseToken(purchase.purchaseToken)
        .setAcknowledged(purchase.acknowledged).setObfuscatedAccountId(purchase.obfuscatedAccountId)
        .setOrderToken(purchase.orderToken).setQuantity(purchase.quantity).build()

    /**
     * Runs one SDK call on the main thread and waits for its callback: a value on success, null on
     * cancel, the SDK's exception on failure.
     */
    private suspend fun <T> await(start: (TapTapCallback<T>) -> Unit): Result<T?> = withContext(Dispatchers.Main) {
        // start runs inside the main-thread context, so the SDK call is made there and the
        // coroutine waits until one of the callbacks arrives.
        suspendCancellableCoroutine { continuation ->
            start(object : TapTapCallback<T> {
                override fun onSuccess(result: T) = continuation.resume(Result.success(result))
                override fun onCancel() = continuation.resume(Result.success(null))
                override fun onFail(exception: TapTapException) = continuation.resume(Result.failure(exception))
            })
        }
    }
}
