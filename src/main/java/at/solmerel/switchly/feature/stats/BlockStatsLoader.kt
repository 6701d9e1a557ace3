/*
 * Reads the target package's block times on the IO dispatcher, buckets each time at its local
 * midnight, counts each bucket, and sorts the days newest first. It then submits the result to the
 * activity's adapter once back in the caller's context.
 */
package at.solmerel.switchly.feature.stats

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the package's blocks per day, newest first, off the main thread and hands them to the adapter. */
class BlockStatsLoader(private val activity: BlockStatsDetailActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val days = withContext(Dispatchers.IO) {
            // For example, blocks at 09:00 and 17:00 on one day and at 08:00 on the next give two
            // entries, with counts 2 and 1, the later day first.
            activity.blockStats.times(activity.targetPackage).groupingBy { BlockStats.startOfDay(it) }.eachCount()
                .toList().sortedByDescending { it.first }
        }
        // This runs after withContext returns, so the adapter is touched from the caller's
        // dispatcher, not from IO.
        activity.adapter.submit(days)
    }
}
