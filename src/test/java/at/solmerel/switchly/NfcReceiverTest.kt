/*
 * Robolectric tests that send toggle and NFC-tag broadcasts to the app, then check the stored
 * switch flag, the latest toast and the refresh broadcast. Before each test, nfcOn gives the
 * shadow package manager the NFC feature and enables the default adapter. The tests then seed
 * pairing rules through prefs() and call tap. tap builds a mock tag, or no tag at all, and idles
 * the main looper so the receiver has run before anything is asserted.
 */
package at.solmerel.switchly

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NfcReceiverTest {
    @Before
    fun nfcOn() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /**
     * A missing key reads as false, so untouched prefs count as off.
     */
    private fun switchOn() = prefs().getBoolean("switch_enabled", false)

    private fun tap(id: ByteArray?) {
        // A null id sends the intent with a null EXTRA_TAG rather than a tag with an empty id. The
        // mock tag has no tech lists and a zero service handle.
        val tag = id?.let { Tag.createMockTag(it, intArrayOf(), arrayOf<Bundle>(), 0L) }
        app.sendBroadcast(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag))
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun toggleFlipsTheSwitchAndRefreshes() {
        // Starting from the default off state, one toggle must turn the switch on, toast and send
        // ACTION_REFRESH limited to the app's own package.
        app.sendBroadcast(Intent("at.solmerel.switchly.ACTION_TOGGLE"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(switchOn())
        assertEquals("Switch turned on", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app as android.app.Application).broadcastIntents.any {
            it.action == "at.solmerel.switchly.ACTION_REFRESH" && it.`package` == app.packageName
        })
        // With no pairing enabled, any tag flips the same switch back off.
        tap(byteArrayOf(1))
        assertFalse(switchOn())
        assertEquals("Switch turned off", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusesTagWhileNfcIsOffOrUnpaired() {
        // With the adapter disabled, a tap only toasts nfc_disabled_toast.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)
        tap(byteArrayOf(1))
        assertEquals(app.getString(R.string.nfc_disabled_toast), ShadowToast.getTextOfLatestToast())
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        prefs().edit().putBoolean("enable_paired_uids", true).putStringSet("paired_uids", setOf("0A:1B")).commit()
        // The last byte differs, the id is empty, or there is no tag: each is refused as unpaired.
        for (id in listOf(byteArrayOf(0x0A, 0x1C), byteArrayOf(), null)) {
            tap(id)
            assertEquals(app.getString(R.string.toast_tag_not_paired), ShadowToast.getTextOfLatestToast())
        }
        assertFalse(switchOn())
    }

    @Test
    fun pairedTagMatchesAcrossCaseAndSeparators() {
        // The stored "0a:1b 2c" is lower case and uses a colon and a space, yet it must match the
        // bytes 0A 1B 2C. So the comparison ignores case and separators.
        prefs().edit().putBoolean("enable_paired_uids", true).putStringSet("paired_uids", setOf("0a:1b 2c")).commit()
        tap(byteArrayOf(0x0A, 0x1B, 0x2C))
        assertTrue(switchOn())
    }
}
