/*
 * Drives WeltanoChannelActivity.onCreate under Robolectric with different application meta-data
 * and checks the IllegalStateException message it ends in. The cases are no meta-data, a missing
 * or blank provider or app id, an unknown provider, and a known provider whose bootstrap class
 * cannot be loaded. The last test then checks that the activity, having installed nothing, reports
 * the unified SDK as unavailable and refuses Unity's calls.
 */
package com.dorronex.game.weltano

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeltanoChannelActivityTest {
    private val controller = Robolectric.buildActivity(WeltanoChannelActivity::class.java)

    /**
     * Each key gets the unified.channel. prefix, so provider to vivo is stored as
     * unified.channel.provider = vivo.
     */
    private fun meta(vararg values: Pair<String, String>) = Bundle().apply { for ((key, value) in values) putString("unified.channel.$key", value) }

    /** Sets the application meta-data, then returns the failure onCreate ends in. */
    private fun create(meta: Bundle?): IllegalStateException {
        val app = RuntimeEnvironment.getApplication()
        // Replaces the meta-data the package manager reports for this app; passing null leaves it
        // with none.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = meta
        return assertThrows(IllegalStateException::class.java) { controller.create() }
    }

    @Test
    fun withoutMetadataTheChannelIsMissing() {
        assertEquals("channel_metadata_missing", create(null).message)
    }

    @Test
    fun anAbsentOrBlankKeyIsNamed() {
        assertEquals("channel_provider_missing", create(meta()).message)
        // A value made only of whitespace counts as missing, just like an absent key.
        assertEquals("channel_app_id_missing", create(meta("provider" to "vivo", "app_id" to " ")).message)
    }

    @Test
    fun anUnknownProviderIsUnsupported() {
        assertEquals("channel_provider_unsupported", create(meta("provider" to "nokia", "app_id" to "1")).message)
    }

    @Test
    fun aKnownProviderWithoutItsBootstrapFailsToInstall() {
        val failure = create(meta("provider" to "vivo", "app_id" to "1"))
        assertEquals("channel_provider_install_failed", failure.message)
        // The load failure is kept as the cause, and it shows that the provider's class could not
        // be found.
        assertTrue(failure.cause is ClassNotFoundException)
    }

    @Test
    fun unityCallsAreRefusedWhileNothingIsInstalled() {
        create(meta("provider" to "vivo", "app_id" to "1"))
        val activity = controller.get()
        assertFalse(activity.isUnifiedSdkAvailable)
        assertEquals("channel_provider_unavailable",
            assertThrows(IllegalStateException::class.java) { activity.unifiedSdkInvoke("""{"requestId":"1","providerKey":"vivo","method":"sdk.init"}""") }.message)
    }
}
