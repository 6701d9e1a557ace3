/*
 * Pads the activity's content root by the system bars on all four sides each time insets arrive.
 * Each pass replaces any earlier padding, and the insets are returned unconsumed.
 */
package ui

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Pads the activity's content by the system bars. */
fun applyWindowInsets(activity: Activity) {
    ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById<View>(android.R.id.content)) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
}
