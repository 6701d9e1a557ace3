/*
 * Maps a Tools hub item index to a screen. Index 0 opens the in-app Blocking hub, indices 1 to 4
 * open the wireless, privacy, data usage and security settings, and any other index opens the VPN
 * settings.
 */
package listeners

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import at.solmerel.switchly.feature.tools.BlockingHubActivity

/** Opens the tool of the Tools hub item with this index. */
class ToolsClickListener(private val activity: Activity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(
            when (index) {
                0 -> Intent(activity, BlockingHubActivity::class.java)
                1 -> Intent(Settings.ACTION_WIRELESS_SETTINGS)
                2 -> Intent(Settings.ACTION_PRIVACY_SETTINGS)
                3 -> Intent(Settings.ACTION_DATA_USAGE_SETTINGS)
                4 -> Intent(Settings.ACTION_SECURITY_SETTINGS)
                else -> Intent(Settings.ACTION_VPN_SETTINGS)
            },
        )
    }
}
