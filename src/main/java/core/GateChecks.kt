/*
 * Guards the Blocking hub: while SwitchState is enabled, it shows a short toast and finishes the
 * activity.
 */
package core

import prefs.SwitchState
import android.app.Activity
import android.widget.Toast
import at.solmerel.switchly.R

object GateChecks {
    /** While the switch is on, the Blocking hub is locked: it says why and closes. */
    fun isBlocked(activity: Activity): Boolean {
        if (!SwitchState.isEnabled(activity)) return false
        Toast.makeText(activity, R.string.blocking_hub_locked, Toast.LENGTH_SHORT).show()
        // finish only schedules the close, so a caller must stop its own setup when this returns
        // true.
        activity.finish()
        return true
    }
}
