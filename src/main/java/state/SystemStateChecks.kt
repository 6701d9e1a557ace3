/*
 * Reads two system states. Data Saver counts as on only at RESTRICT_BACKGROUND_STATUS_ENABLED, so
 * an app exempted from it reads as off. Airplane mode is read from its global setting.
 */
package state

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings

object SystemStateChecks {
    /** Data Saver is on. */
    fun isRestricted(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java).restrictBackgroundStatus ==
            ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

    /** Airplane mode is on. */
    fun isUnavailable(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
