/*
 * Names the preferences file that SwitchState and PairedUids read.
 */
package prefs

import android.content.Context

/** The one preferences file of the whole app. */
object PrefsUtil {
    fun prefsName(context: Context): String = "switchly_prefs"
}
