/*
 * Robolectric tests of the screen time dashboard. Each test seeds fake usage entries in the
 * shadowed UsageStatsManager, launches the activity, and waits for the first non-empty list. The
 * tests then check usage shares and the total text, that ranges beyond today are gated on the
 * premium flag, and that a stale request is dropped. They also check the blocked-only filter and
 * that a block toggle writes to blocked_packages.
 */
package at.solmerel.switchly

import android.app.usage.UsageStatsManager
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import at.solmerel.switchly.feature.usage.ScreenTimeDashboardActivity
import at.solmerel.switchly.feature.usage.loadRequest
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import usage.Range

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val now = System.currentTimeMillis()

    /**
     * Each fake entry spans the second ending at `at`, with `minutes` of foreground time, under
     * INTERVAL_BEST.
     */
    private fun used(pkg: String, minutes: Long, at: Long = now) = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        .addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
            .setFirstTimeStamp(at - 1000).setLastTimeStamp(at).setTotalTimeInForeground(minutes * 60_000).build())

    private fun open(): ScreenTimeDashboardActivity {
        // The 30 and 90 minutes make a 120-minute total, which gives shares of 0.25 and 0.75 and
        // the text "2 h 0 min".
        used("com.a.app", 30)
        used("com.b.app", 90)
        val activity = Robolectric.buildActivity(ScreenTimeDashboardActivity::class.java).setup().get()
        // The list is filled asynchronously, so the test waits for the first rows before using the
        // activity.
        waitFor { activity.adapter.currentList.isNotEmpty() }
        return activity
    }

    /**
     * These packages are not installed, so appLabel falls back and each label equals its package
     * name.
     */
    private fun ScreenTimeDashboardActivity.shown() = adapter.currentList.map { it.label to it.fraction }

    private fun ScreenTimeDashboardActivity.chooseMore(which: Int) {
        // The more button opens a list dialog; clicking the item at position `which` makes that
        // choice.
        b.moreButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
        waitFor { true }
    }

    @Test
    fun listsTodaysUsageByShare() {
        val activity = open()
        // By default the list is ordered by used time, longest first.
        assertEquals(listOf("com.b.app" to 0.75f, "com.a.app" to 0.25f), activity.shown())
        assertEquals("Total: 2 h 0 min", activity.b.summary.text)
        activity.chooseMore(0) // the current sort again flips the order
        waitFor { activity.adapter.currentList.first().label == "com.a.app" }
    }

    @Test
    fun rangesBeyondTodayNeedPremium() {
        // An entry from three days back falls outside TODAY but inside the rolling seven-day
        // window, so the week list ends with three apps.
        used("com.old.app", 10, now - 3 * DateUtils.DAY_IN_MILLIS)
        val activity = open()
        activity.b.weekButton.performClick()
        // Without the premium flag, tapping week only shows a dialog, and both the range and the
        // checked button stay at today.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(Range.TODAY, activity.selectedRange)
        assertEquals(activity.b.todayButton.id, activity.b.rangeToggleGroup.checkedButtonId)
        // commit writes synchronously, so the next click already sees premium.
        prefs().edit().putBoolean("premium_from_play", true).commit()
        activity.b.weekButton.performClick()
        assertEquals(activity.b.weekButton.id, activity.b.rangeToggleGroup.checkedButtonId)
        waitFor { activity.adapter.currentList.size == 3 }
    }

    @Test
    fun staleRequestIsDropped() {
        val activity = open()
        activity.installedAppItems = emptyList()
        // An id one below the current one makes loadRequest return after its query without writing
        // anything.
        val job = activity.lifecycleScope.launch { loadRequest(activity.loadRequestId - 1, activity, Range.TODAY, false) }
        waitFor { job.isCompleted }
        // The list is still the empty one set above, which shows the stale result was discarded.
        assertEquals(emptyList<Any>(), activity.installedAppItems)
    }

    @Test
    fun blockedOnlyFilterAndBlockToggle() {
        // com.gone.app has no usage, yet it is blocked, so the blocked-only list holds two
        // entries: it and com.a.app.
        prefs().edit().putStringSet("blocked_packages", setOf("com.a.app", "com.gone.app")).commit()
        val activity = open()
        activity.chooseMore(3)
        waitFor { activity.adapter.currentList.size == 2 }
        assertEquals(setOf("com.a.app", "com.gone.app"), activity.adapter.currentList.map { it.label }.toSet())
        assertEquals(View.VISIBLE, activity.b.clearSearch.visibility)
        // Clearing returns to all used apps, com.b.app first by time.
        activity.b.clearSearch.performClick()
        waitFor { activity.adapter.currentList.size == 2 && activity.adapter.currentList[0].label == "com.b.app" }
        // Measuring and laying out the list creates its child rows, so that getChildAt(0) returns
        // the com.b.app row.
        activity.b.list.measure(0, 0)
        activity.b.list.layout(0, 0, 1000, 1000)
        // Toggling com.b.app adds it to blocked_packages next to the two packages already stored.
        activity.b.list.getChildAt(0).findViewById<View>(R.id.block_toggle).performClick()
        assertEquals(setOf("com.a.app", "com.b.app", "com.gone.app"), prefs().getStringSet("blocked_packages", null))
    }
}
