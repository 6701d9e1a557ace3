/*
 * Reads the paired_uids set from the app's preferences file; a missing entry gives an empty set.
 */
package prefs

import android.content.Context

/** The hex UIDs of the tags paired with the switch, kept as `paired_uids`. */
object PairedUids {
    fun getPairedUids(context: Context): Set<String> =
        context.getSharedPreferences(PrefsUtil.prefsName(context), Context.MODE_PRIVATE)
            .getStringSet("paired_uids", null).orEmpty()
}
