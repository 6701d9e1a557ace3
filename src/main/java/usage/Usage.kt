/*
 * Models shared by the screen time dashboard: the range, sort and filter choices, the row for one
 * app, and the snapshot that loadRequest builds from one query.
 */
package usage

import android.graphics.drawable.Drawable

/**
 * loadRequest reads TODAY from local midnight, WEEK, MONTH and YEAR as rolling 7, 30 and 365 days
 * back, and CUSTOM from the activity's chosen bounds.
 */
enum class Range { TODAY, WEEK, MONTH, YEAR, CUSTOM }

/** In the order of the dashboard's sort choices. */
enum class SortKey { USED_TIME, NAME, PACKAGE }

enum class SortOrder { ASC, DESC }

enum class AppFilter { ALL_APPS, BLOCKED_ONLY }

/** One app's usage in the loaded range; [fraction] is its share of the listed total. */
data class AppUsageItem(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val usedMillis: Long,
    val fraction: Float,
)

/** What one load returned: the apps used in its range and their total time. */
data class UsageSnapshot(val items: List<AppUsageItem>, val totalMillis: Long)
