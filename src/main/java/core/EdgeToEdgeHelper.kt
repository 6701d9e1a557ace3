/*
 * Switches a window between fitting inside the system bars and drawing behind them.
 */
package core

import android.view.Window
import androidx.core.view.WindowCompat

object EdgeToEdgeHelper {
    /** The window draws behind the system bars when [edgeToEdge] is true. */
    fun enable(window: Window, edgeToEdge: Boolean) {
        // The flag is inverted because edge-to-edge means the decor must not fit the system
        // windows.
        WindowCompat.setDecorFitsSystemWindows(window, !edgeToEdge)
    }
}
