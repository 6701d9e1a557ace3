/*
 * Reports whether the device's default NFC adapter exists and is switched on; having no adapter
 * counts as off.
 */
package at.solmerel.switchly.nfc

import android.content.Context
import android.nfc.NfcAdapter

object NfcStatus {
    /** The default NFC adapter exists and is enabled. */
    fun isNfcEnabled(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
}
