/*
 * Maps an insights card index to an activity and starts it; the listener is a plain function
 * object, invoked with no view. Indices 0 to 3 open the statistics hub, the screen time dashboard,
 * the block statistics list and the heatmap. Every other index opens the Blocking hub.
 */
package listeners

import android.app.Activity
import android.content.Intent
import at.solmerel.switchly.feature.stats.ActivityHeatmapActivity
import at.solmerel.switchly.feature.stats.BlockStatisticsActivity
import at.solmerel.switchly.feature.stats.StatisticsHubActivity
import at.solmerel.switchly.feature.tools.BlockingHubActivity
import at.solmerel.switchly.feature.usage.ScreenTimeDashboardActivity

/** Opens the insight of the card with this index. */
class InsightsClickListener(private val activity: Activity, private val index: Int) : () -> Unit {
    override fun invoke() {
        val target = when (index) {
            0 -> StatisticsHubActivity::class.java
            1 -> ScreenTimeDashboardActivity::class.java
            2 -> BlockStatisticsActivity::class.java
            3 -> ActivityHeatmapActivity::class.java
            else -> BlockingHubActivity::class.java
        }
        activity.startActivity(Intent(activity, target))
    }
}
