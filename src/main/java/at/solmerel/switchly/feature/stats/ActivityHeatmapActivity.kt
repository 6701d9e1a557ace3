/*
 * Counts every logged block by its local weekday and hour into a 7 by 24 table, then draws that
 * table as a grid. The whole log is read through BlockStats.times with no package filter, on the
 * main thread, inside onCreate. Each weekday becomes a row: a short weekday label followed by 24
 * equal-width cells. Each cell's alpha grows with its count relative to the busiest cell in the
 * table.
 */
package at.solmerel.switchly.feature.stats

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import at.solmerel.switchly.R
import java.text.DateFormatSymbols
import java.util.Calendar
import theme.ThemeColors

/** The block log by weekday (rows) and hour (columns), each cell shaded by its count. */
class ActivityHeatmapActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The row is DAY_OF_WEEK minus 1, so Sunday (1) lands in row 0 and Saturday (7) in row 6;
        // the columns are hours 0 to 23.
        val counts = Array(7) { IntArray(24) }
        val calendar = Calendar.getInstance()
        for (time in BlockStats.get(this).times(null)) {
            calendar.timeInMillis = time
            counts[calendar.get(Calendar.DAY_OF_WEEK) - 1][calendar.get(Calendar.HOUR_OF_DAY)]++
        }
        // The floor of 1 keeps the divisor non-zero for an empty log, so every cell then gets the
        // base alpha of 24.
        val most = maxOf(1, counts.maxOf { it.max() })
        val primary = ThemeColors.primary(this)
        // shortWeekdays is indexed by Calendar's DAY_OF_WEEK values with index 0 unused, which is
        // why the label below reads day + 1.
        val weekdays = DateFormatSymbols.getInstance().shortWeekdays
        val density = resources.displayMetrics.density
        val grid = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (day in 0 until 7) {
            val row = LinearLayout(this)
            // The label is 40 dp wide, converted to pixels; -2 is WRAP_CONTENT for its height.
            row.addView(TextView(this).apply { text = weekdays[day + 1] }, LinearLayout.LayoutParams((40 * density).toInt(), -2))
            for (hour in 0 until 24) {
                val count = counts[day][hour]
                val cell = View(this).apply {
                    // Empty cells stay faintly visible, so the grid shows.
                    setBackgroundColor(ColorUtils.setAlphaComponent(primary, 24 + 231 * count / most))
                    // The raw count is the only text an accessibility service gets for a cell.
                    contentDescription = count.toString()
                }
                // Width 0 with weight 1 splits the row's space left after the label evenly among
                // the 24 cells; the margins are raw pixels, not dp.
                row.addView(cell, LinearLayout.LayoutParams(0, (24 * density).toInt(), 1f).apply { setMargins(1, 1, 1, 1) })
            }
            grid.addView(row)
        }
        setContentWithToolbar(R.string.activity_heatmap_title, grid)
    }
}
