/*
 * Tests the block-statistics screens against rows written straight into the "blocks" table of
 * BlockStats' database. fill seeds four blocks: two for the game at now, one for the game two days
 * earlier and one for the app itself. Each test builds an activity and reads its ListView,
 * RecyclerView or heatmap cells. Clicks are checked through nextStarted, and "target_package"
 * carries the package from screen to screen.
 */
package at.solmerel.switchly

import android.content.ContentValues
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.switchly.feature.stats.ActivityHeatmapActivity
import at.solmerel.switchly.feature.stats.BlockStatisticsActivity
import at.solmerel.switchly.feature.stats.BlockStats
import at.solmerel.switchly.feature.stats.BlockStatsDetailActivity
import at.solmerel.switchly.feature.stats.DayViewActivity
import at.solmerel.switchly.feature.stats.StatisticsHubActivity
import at.solmerel.switchly.feature.usage.ScreenTimeDashboardActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    /**
     * Taken once per test instance, so the seeded times and the expected hour and weekday all come
     * from the same instant.
     */
    private val now = System.currentTimeMillis()
    private val game = "com.example.game"

    private fun log(pkg: String, time: Long) {
        // The insert bypasses the app's own logging; the time column holds epoch milliseconds.
        BlockStats.get(app).writableDatabase.insert("blocks", null, ContentValues().apply {
            put("package", pkg)
            put("time", time)
        })
    }

    private fun fill() {
        log(game, now)
        log(game, now)
        log(game, now - 2 * DateUtils.DAY_IN_MILLIS)
        log(app.packageName, now)
    }

    /**
     * Uses each adapter item's toString as the row text the test compares.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    private fun detail(pkg: String) =
        Robolectric.buildActivity(BlockStatsDetailActivity::class.java, Intent().putExtra("target_package", pkg)).setup()

    @Test
    fun hubOpensItsThreeScreens() {
        val root = Robolectric.buildActivity(StatisticsHubActivity::class.java).setup().get().window.decorView
        // The intent is read right after each click, so the list keeps the card order: primary,
        // secondary, tertiary.
        val opened = listOf(R.id.card_primary, R.id.card_secondary, R.id.card_tertiary).map {
            root.findViewById<View>(it).performClick()
            nextStarted()!!.component!!.className
        }
        val expected = listOf(BlockStatisticsActivity::class.java, ScreenTimeDashboardActivity::class.java, ActivityHeatmapActivity::class.java)
        assertEquals(expected.map { it.name }, opened)
    }

    @Test
    fun blockStatisticsListsPackagesMostFirstAndOpensDetails() {
        fill()
        val list = Robolectric.buildActivity(BlockStatisticsActivity::class.java).setup().get().window.decorView.lists().single()
        // The game has 3 blocks (two now, one two days ago) and the app has 1, so the game row
        // comes first.
        assertEquals(listOf("$game: 3", "${app.packageName}: 1"), rows(list))
        // Position 0 is the game row, so the detail screen must receive the game's package.
        list.performItemClick(null, 0, 0)
        assertEquals(game, nextStarted()!!.getStringExtra("target_package"))
    }

    @Test
    fun detailShowsTheAppAndItsBlocksPerDay() {
        fill()
        val activity = detail(game).get()
        val root = activity.window.decorView
        assertEquals(game, root.findViewById<TextView>(R.id.app_label).text)
        assertEquals(game, root.findViewById<TextView>(R.id.package_name_text).text)
        // Not installed: the fallback icon.
        assertEquals(R.mipmap.ic_launcher, shadowOf(root.findViewById<ImageView>(R.id.app_icon).drawable).createdFromResId)
        val days = root.findViewById<RecyclerView>(R.id.stats_list)
        // The adapter fills off the main thread, so the test polls. Two items means two distinct
        // days: today with 2 blocks and two days ago with 1.
        waitFor { days.adapter!!.itemCount == 2 }
        // The RecyclerView creates no child views until it is measured and laid out. After that,
        // the first row must be the day with two blocks.
        days.measure(0, 0)
        days.layout(0, 0, 1000, 1000)
        assertTrue((days.getChildAt(0) as TextView).text.endsWith(": 2"))
        root.findViewById<View>(R.id.action_button).performClick()
        val next = nextStarted()!!
        assertEquals(DayViewActivity::class.java.name, next.component!!.className)
        assertEquals(game, next.getStringExtra("target_package"))

        val own = detail(app.packageName).get().window.decorView
        // For the app's own package, the label is its name rather than the package.
        assertEquals("Switchly", own.findViewById<TextView>(R.id.app_label).text)
        // Android skips onResume of an activity that finished in onCreate.
        val blank = Robolectric.buildActivity(BlockStatsDetailActivity::class.java, Intent().putExtra("target_package", " "))
        // A blank package makes the activity finish during create, so only create() is driven
        // here.
        assertTrue(blank.create().get().isFinishing)
    }

    @Test
    fun dayViewAndHeatmapCountByHourAndWeekday() {
        fill()
        // The hour is read in the local time zone, the same zone used to compute the expected rows
        // and cells.
        val calendar = Calendar.getInstance().apply { timeInMillis = now }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val day = Robolectric.buildActivity(DayViewActivity::class.java, Intent().putExtra("target_package", game)).setup().get()
        val hours = rows(day.window.decorView.lists().single())
        assertEquals(24, hours.size)
        // For example, at hour 9 the tenth row reads "09:00: 2". The block from two days ago lies
        // on another day and is not counted.
        assertEquals("%02d:00: 2".format(hour), hours[hour])
        assertEquals(1, hours.count { !it.endsWith(": 0") })

        val cells = Robolectric.buildActivity(ActivityHeatmapActivity::class.java).setup().get().window.decorView.cells()
        assertEquals(7 * 24, cells.size)
        // Cells run weekday by weekday, 24 per day, with Sunday (DAY_OF_WEEK 1) first. A Tuesday
        // at 14:00 is cell (3 - 1) * 24 + 14 = 62. Its 3 counts both game blocks and the app's
        // block, so the heatmap spans all packages.
        assertEquals("3", cells[(calendar.get(Calendar.DAY_OF_WEEK) - 1) * 24 + hour].contentDescription)
        // All four seeded blocks appear somewhere on the grid.
        assertEquals(4, cells.sumOf { it.contentDescription.toString().toInt() })
    }

    @Test
    fun emptyLogShowsNothing() {
        val list = Robolectric.buildActivity(BlockStatisticsActivity::class.java).setup().get().window.decorView.lists().single()
        assertEquals(0, list.adapter.count)
        val cells = Robolectric.buildActivity(ActivityHeatmapActivity::class.java).setup().get().window.decorView.cells()
        assertTrue(cells.all { it.contentDescription == "0" })
    }

    private fun View.lists() = all().filterIsInstance<ListView>()

    /**
     * Heatmap cells are plain View instances with a content description; subclasses such as
     * TextView are left out.
     */
    private fun View.cells() = all().filter { it.javaClass == View::class.java && it.contentDescription != null }
}
