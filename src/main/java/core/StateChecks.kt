/*
 * Checks whether the currently active network uses VPN transport.
 */
package core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object StateChecks {
    /** A VPN is the active network. */
    fun isActive(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // No active network, or no capabilities for it, gives null, which counts as false.
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }
}
