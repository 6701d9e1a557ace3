/*
 * Starts the Blocking or Tools hub for the matching bottom navigation item, unless source says the
 * current screen is already that hub. Any other item does nothing.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import at.solmerel.switchly.R
import at.solmerel.switchly.feature.tools.BlockingHubActivity
import at.solmerel.switchly.feature.tools.ToolsHubActivity
import com.google.android.material.navigation.NavigationBarView

/** Bottom navigation between the hubs; [source] is the hub that made it (27 Blocking, 28 Tools). */
class NavItemSelectedListener(private val activity: Activity, private val source: Int) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.nav_blocking && source != 27 ->
                activity.startActivity(Intent(activity, BlockingHubActivity::class.java))
            item.itemId == R.id.nav_tools && source != 28 ->
                activity.startActivity(Intent(activity, ToolsHubActivity::class.java))
        }
        // Returning true always marks the item as selected, even when nothing was started, such as
        // when tapping the hub already shown.
        return true
    }
}
