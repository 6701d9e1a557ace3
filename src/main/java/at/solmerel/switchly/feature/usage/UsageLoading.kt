/*
 * Fills the state of ScreenTimeDashboardActivity. loadInitialData reads the blocked packages from
 * preferences and seeds the package sets, the adapter and a joined label string. loadRequest works
 * out the time window and queries UsageStatsManager on the IO dispatcher. Only if its requestId
 * still equals the activity's loadRequestId does it write the results into fields and views and
 * call refreshList. A caller therefore changes loadRequestId before each new load, so that an
 * older load finishing late is dropped.
 */
package at.solmerel.switchly.feature.usage

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.text.format.DateUtils
import android.view.View
import at.solmerel.switchly.R
import at.solmerel.switchly.feature.stats.BlockStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usage.AppFilter
import usage.AppUsageItem
import usage.Range
import usage.UsageSnapshot

/**
 * Any lookup failure, such as a package that is not installed, falls back to the package name
 * itself.
 */
private fun appLabel(pm: PackageManager, pkg: String): String =
    runCatching { pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString() }.getOrElse { pkg }

/** The blocked packages into both package sets, their labels into the subtitle, then the list. */
fun loadInitialData(activity: ScreenTimeDashboardActivity) {
    val blocked = activity.getSharedPreferences("switchly_prefs", Context.MODE_PRIVATE)
        .getStringSet("blocked_packages", null).orEmpty().toSet()
    activity.installedPackages = blocked
    activity.blockedPackages = blocked
    // This stays null rather than an empty string when nothing is blocked.
    activity.blockedAppLabel = blocked.map { appLabel(activity.packageManager, it) }.takeIf { it.isNotEmpty() }?.joinToString(", ")
    activity.adapter.blocked = blocked
    activity.refreshList()
}

/** Loads the usage per app of [range] off the main thread; a load that a newer request replaced is dropped. */
suspend fun loadRequest(requestId: Int, activity: ScreenTimeDashboardActivity, range: Range, custom: Boolean) {
    val now = System.currentTimeMillis()
    val today = BlockStats.startOfDay(now)
    // TODAY runs from local midnight to now. WEEK, MONTH and YEAR are rolling spans of 7, 30 and
    // 365 days back from now, not calendar periods.
    val (start, end) = when (range) {
        Range.TODAY -> today to now
        Range.WEEK -> now - 7 * DateUtils.DAY_IN_MILLIS to now
        Range.MONTH -> now - 30 * DateUtils.DAY_IN_MILLIS to now
        Range.YEAR -> now - 365 * DateUtils.DAY_IN_MILLIS to now
        // A missing custom bound falls back to the matching edge of today's window.
        Range.CUSTOM -> (activity.customStartMillis ?: today) to (activity.customEndMillis ?: now)
    }
    val snapshot = withContext(Dispatchers.IO) {
        val pm = activity.packageManager
        val usage = activity.getSystemService(UsageStatsManager::class.java).queryAndAggregateUsageStats(start, end)
        // Apps with no foreground time in the window are left out, and every item's fraction
        // starts at 0 here.
        val items = usage.values.filter { it.totalTimeInForeground > 0 }.map {
            // The icon is null when the lookup fails.
            val icon = runCatching { pm.getApplicationIcon(it.packageName) }.getOrNull()
            AppUsageItem(it.packageName, appLabel(pm, it.packageName), icon, it.totalTimeInForeground, 0f)
        }
        UsageSnapshot(items, items.sumOf { it.usedMillis })
    }
    // By this point the IO work is done. If a newer request changed loadRequestId, this result is
    // discarded and nothing on the activity is touched.
    if (requestId != activity.loadRequestId) return
    // A custom load fills blockedAppItems; every other load fills installedAppItems.
    if (custom) activity.blockedAppItems = snapshot.items else activity.installedAppItems = snapshot.items
    activity.previousRange = range
    activity.previousData = snapshot
    // For example, 7,260,000 ms is 121 minutes, shown as 2 hours and 1 minute.
    val minutes = snapshot.totalMillis / 60_000
    activity.b.summary.text = activity.getString(R.string.usage_total, minutes / 60, minutes % 60)
    activity.b.emptyView.visibility = if (snapshot.items.isEmpty()) View.VISIBLE else View.GONE
    // The clear-search button is shown only while the BLOCKED_ONLY filter is active.
    activity.b.clearSearch.visibility = if (activity.appFilter == AppFilter.BLOCKED_ONLY) View.VISIBLE else View.GONE
    activity.refreshList()
}
