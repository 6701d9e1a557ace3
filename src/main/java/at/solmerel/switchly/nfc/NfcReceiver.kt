/*
 * Flips a stored on/off switch when an NFC tag is tapped or a toggle action arrives, then shows a
 * toast with the new state. Tag taps are checked first: NFC must be enabled. If pairing is turned
 * on in preferences and the paired list is not empty, the tag's hex UID must also match a paired
 * entry. After toggling, a refresh broadcast limited to this package tells other components to
 * reload.
 */
package at.solmerel.switchly.nfc

import prefs.PairedUids
import prefs.SwitchState
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.widget.Toast
import at.solmerel.switchly.R
import prefs.PrefsUtil

class NfcReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            NfcAdapter.ACTION_TAG_DISCOVERED,
            NfcAdapter.ACTION_NDEF_DISCOVERED,
            "at.solmerel.switchly.ACTION_TOGGLE" -> {
                // Only tag taps go through the NFC and pairing checks, while the custom toggle
                // action goes straight to the flip.
                val isTagTap = intent.action == NfcAdapter.ACTION_TAG_DISCOVERED ||
                    intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED
                if (isTagTap && !NfcStatus.isNfcEnabled(context)) {
                    Toast.makeText(context, context.getString(R.string.nfc_disabled_toast), Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                if (isTagTap) {
                    val prefs = context.getSharedPreferences(PrefsUtil.prefsName(context), Context.MODE_PRIVATE)
                    if (prefs.getBoolean("enable_paired_uids", false)) {
                        val allowedUids = PairedUids.getPairedUids(context)
                        // When pairing is enabled, only a tag with a paired UID may toggle
                        if (allowedUids.isNotEmpty()) {
                            val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
                            val currentUid = TagUtils.toHex(TagUtils.getId(tag))
                            // A tag whose ID yields a null or blank hex string counts as unpaired.
                            if (currentUid.isNullOrBlank() || allowedUids.none { Uids.matches(it, currentUid) }) {
                                Toast.makeText(context, context.getString(R.string.toast_tag_not_paired), Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }
                }

                val enabled = SwitchState.isEnabled(context)
                SwitchState.setEnabled(context, !enabled)
                // The toast names the new state, so a switch that was enabled reports off.
                val state = context.getString(if (enabled) R.string.state_off else R.string.state_on)
                Toast.makeText(context, context.getString(R.string.toast_nfc_set, state), Toast.LENGTH_SHORT).show()
                // setPackage limits delivery of the refresh to this app's own receivers.
                context.sendBroadcast(Intent("at.solmerel.switchly.ACTION_REFRESH").setPackage(context.packageName))
            }
        }
    }
}
