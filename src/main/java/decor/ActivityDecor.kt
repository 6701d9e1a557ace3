/*
 * Paints the status bar and navigation bar of an activity's window with the framework's black
 * colour.
 */
package decor

import android.app.Activity

object ActivityDecor {
    /** Black status and navigation bars. */
    fun setup(activity: Activity) {
        activity.window.statusBarColor = activity.getColor(android.R.color.black)
        activity.window.navigationBarColor = activity.getColor(android.R.color.black)
    }
}
