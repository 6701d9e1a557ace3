/*
 * Reads and writes the switch_enabled flag in the app's preferences file; it defaults to off.
 */
package prefs

import android.content.Context

/** The switch that the NFC toggle flips, kept as `switch_enabled`. */
object SwitchState {
    private fun prefs(context: Context) =
        context.getSharedPreferences(PrefsUtil.prefsName(context), Context.MODE_PRIVATE)

    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean("switch_enabled", false)

    fun setEnabled(context: Context, enabled: Boolean) {
        // apply updates the in-memory value at once and writes to disk later, so an isEnabled call
        // right after this already sees the new value.
        prefs(context).edit().putBoolean("switch_enabled", enabled).apply()
    }
}
