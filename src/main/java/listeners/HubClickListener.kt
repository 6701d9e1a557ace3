/*
 * Maps a Blocking hub card index to a system settings screen and opens it.
 */
package listeners

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View

/** Opens the settings page of the Blocking hub card with this index. */
class HubClickListener(private val activity: Activity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0 DNS, 1 ethernet and 8 to 10 tethering and hotspot are wireless settings; 2 to 7 are
        // the ip tables, firewall and UFW cards.
        val action = if (index in 2..7) Settings.ACTION_VPN_SETTINGS else Settings.ACTION_WIRELESS_SETTINGS
        // Any index outside 2 to 7, including one above 10, opens the wireless settings.
        activity.startActivity(Intent(action))
    }
}
