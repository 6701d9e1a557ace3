/*
 * Shared screen builders for the stats activities. setContentWithToolbar stacks a themed toolbar
 * above any content view, makes that stack the activity's content, and returns the toolbar for
 * further setup. textList turns a list of strings into a ListView whose positions match the list's
 * indices.
 */
package at.solmerel.switchly.feature.stats

import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import at.solmerel.switchly.R
import com.google.android.material.appbar.MaterialToolbar
import theme.ThemeColors

/** Shows [content] below a toolbar with [title] and an up arrow that closes the screen. */
internal fun AppCompatActivity.setContentWithToolbar(title: Int, content: View): MaterialToolbar {
    val toolbar = MaterialToolbar(this).apply {
        setTitle(title)
        setTitleTextColor(Color.WHITE)
        setSubtitleTextColor(Color.WHITE)
        setNavigationIcon(R.drawable.ic_arrow_back)
        // The up arrow finishes this activity rather than starting a parent screen.
        setNavigationOnClickListener { finish() }
        setBackgroundColor(ThemeColors.primary(this@setContentWithToolbar))
    }
    setContentView(LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(toolbar)
        // A height of 0 with weight 1 gives the content all the height left below the toolbar.
        addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
    })
    return toolbar
}

/** A plain list of one text row per entry. */
internal fun AppCompatActivity.textList(rows: List<String>) = ListView(this).apply {
    // One row per string, in list order, so a click position is an index into rows.
    adapter = ArrayAdapter(this@textList, android.R.layout.simple_list_item_1, rows)
}
