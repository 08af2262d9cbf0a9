/*
 * Tests the privacy gate run by PrivacyActivity under Robolectric. Agreeing writes
 * PrivacyAcceptedKey to PlayerPrefs, starts Adjust and opens KotlinLauncherActivity. Refusing
 * finishes the activity without doing any of these, and an already stored consent skips the
 * dialog. Whether Adjust started is seen through a logger proxy that is set before each test and
 * removed after it.
 */
package com.weltano.coffeetales

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import org.junit.Before
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.ILogger
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    /**
     * Reads the same shared-preferences file the activity writes, so the test sees its stored
     * consent.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)

    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    // Adjust's own logger shows whether initSdk ran: without Adjust's signature add-on it refuses to
    // start and says so.
    private val adjustLog = mutableListOf<String>()

    /**
     * The proxy records the arguments of every ILogger call as one string and returns null, so
     * each log call does nothing else.
     */
    @Before
    fun recordAdjust() = AdjustFactory.setLogger(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILogger::class.java)) { _, _, args ->
        adjustLog.add(args.contentDeepToString())
        null
    } as ILogger)

    /**
     * Clears the logger so the recorder does not leak into other tests.
     */
    @After
    fun restoreAdjust() = AdjustFactory.setLogger(null)

    private fun adjustStarted() = adjustLog.any { it.contains("initialised") }

    @Test
    fun agreeingStoresConsentStartsAdjustAndTheGame() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertTrue(dialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click queued on the main looper, so the stored flag and the next
        // activity are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(prefs().getBoolean("PrivacyAcceptedKey", false))
        assertTrue(adjustStarted())
        assertEquals(KotlinLauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingFinishesAndStoresNothing() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertFalse(prefs().contains("PrivacyAcceptedKey"))
        assertFalse(adjustStarted())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun storedConsentSkipsTheDialog() {
        // commit writes at once, so the consent is already stored when the activity is built and
        // reads it.
        prefs().edit().putBoolean("PrivacyAcceptedKey", true).commit()
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(adjustStarted())
        assertEquals(KotlinLauncherActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
