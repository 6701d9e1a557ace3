/*
 * Sets Theme_Switchly on an activity; it must run before the activity inflates its views to affect
 * them.
 */
package theme

import android.app.Activity
import at.solmerel.switchly.R

object ThemeApplier {
    fun apply(activity: Activity) {
        activity.setTheme(R.style.Theme_Switchly)
    }
}
