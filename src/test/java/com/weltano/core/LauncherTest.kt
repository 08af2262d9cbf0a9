/*
 * Starts the game activity under Robolectric and checks that its update calls reach the TapTap
 * update module: the forced-update check leaves its log line, and updating starts an activity in
 * the TapTap package.
 */
package com.weltano.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun nativeUpdatesReachTapTapUpdate() {
        val activity = UnitySide().activity

        activity.checkAndUpdateNative()
        assertTrue(ShadowLog.getLogsForTag("TapTapUpdate").any { it.msg == "checkForceUpdate: no forced update" })

        activity.updateNative()
        // Robolectric records started activities without resolving them, so this passes with no
        // TapTap app installed.
        assertEquals("com.taptap", shadowOf(activity).nextStartedActivity.`package`)
    }
}
