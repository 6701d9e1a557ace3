/*
 * Lists every logged package with its block count in the order BlockStats.totals returns, which is
 * most blocked first with ties broken by name. Tapping a row opens BlockStatsDetailActivity for
 * that package.
 */
package at.solmerel.switchly.feature.stats

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import at.solmerel.switchly.R

/** Every package in the block log with its block count, most first; a row opens its details. */
class BlockStatisticsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val totals = BlockStats.get(this).totals()
        val list = textList(totals.map { (pkg, count) -> getString(R.string.block_count, pkg, count) })
        // The position indexes totals directly because textList keeps the rows in the same order;
        // the package is passed as the "target_package" extra.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, BlockStatsDetailActivity::class.java).putExtra("target_package", totals[position].first))
        }
        setContentWithToolbar(R.string.block_statistics_title, list)
    }
}
