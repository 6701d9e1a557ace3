/*
 * Counts the blocks of the package named by the "target_package" extra since today's local
 * midnight, hour by hour. It lists all 24 hours with their counts and shows the package as the
 * toolbar subtitle.
 */
package at.solmerel.switchly.feature.stats

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import at.solmerel.switchly.R
import java.util.Calendar

/** The `target_package`'s blocks per hour of today. */
class DayViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = intent.getStringExtra("target_package").orEmpty()
        val perHour = IntArray(24)
        val calendar = Calendar.getInstance()
        // Only times at or after today's local midnight are read, so earlier days never reach the
        // counts.
        for (time in BlockStats.get(this).times(pkg, BlockStats.startOfDay(System.currentTimeMillis()))) {
            calendar.timeInMillis = time
            perHour[calendar.get(Calendar.HOUR_OF_DAY)]++
        }
        // Every hour is listed, zero counts included; hour 7 reads "07:00".
        val rows = perHour.mapIndexed { hour, count -> getString(R.string.block_count, "%02d:00".format(hour), count) }
        // setContentWithToolbar returns its toolbar, which is what lets the subtitle be set here.
        setContentWithToolbar(R.string.day_view_title, textList(rows)).subtitle = pkg
    }
}
