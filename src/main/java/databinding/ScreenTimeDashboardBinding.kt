/*
 * Wraps a dashboard view the caller has already inflated, and looks up all its children by id
 * once, at construction. The toolbar and clear button sit on top. A card holds the title, the
 * summary and the detail text. A toggle group holds the five range buttons, and a second toggle
 * group holds the search, sort and more buttons. Below these come the custom range label and text,
 * the clear-search button, the message and empty views, the list and the floating button.
 * loadRequest writes into summary, emptyView and clearSearch.
 */
package databinding

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.switchly.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** The views of the screen time dashboard layout. */
class ScreenTimeDashboardBinding private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.toolbar)
    val clearButton: ImageButton = root.findViewById(R.id.clear_button)
    val card: MaterialCardView = root.findViewById(R.id.card)
    val title: TextView = root.findViewById(R.id.title)
    val summary: TextView = root.findViewById(R.id.summary)
    val detailText: TextView = root.findViewById(R.id.detail_text)
    /**
     * checkedButtonId on this group names whichever range button is currently selected.
     */
    val rangeToggleGroup: MaterialButtonToggleGroup = root.findViewById(R.id.range_toggle_group)
    val todayButton: MaterialButton = root.findViewById(R.id.today_button)
    val weekButton: MaterialButton = root.findViewById(R.id.week_button)
    val monthButton: MaterialButton = root.findViewById(R.id.month_button)
    val yearButton: MaterialButton = root.findViewById(R.id.year_button)
    val customButton: MaterialButton = root.findViewById(R.id.custom_button)
    val modeToggleGroup: MaterialButtonToggleGroup = root.findViewById(R.id.mode_toggle_group)
    val searchButton: MaterialButton = root.findViewById(R.id.search_button)
    val sortButton: MaterialButton = root.findViewById(R.id.sort_button)
    val moreButton: MaterialButton = root.findViewById(R.id.more_button)
    val customRangeLabel: View = root.findViewById(R.id.custom_range_label)
    val customRangeText: TextView = root.findViewById(R.id.custom_range_text)
    /**
     * loadRequest shows this only while the BLOCKED_ONLY filter is active.
     */
    val clearSearch: MaterialButton = root.findViewById(R.id.clear_search)
    val messageView: TextView = root.findViewById(R.id.message_view)
    val emptyView: TextView = root.findViewById(R.id.empty_view)
    val list: RecyclerView = root.findViewById(R.id.list)
    val fab: FloatingActionButton = root.findViewById(R.id.fab)

    companion object {
        // Unlike the other view holders, bind inflates nothing; it only wraps the view it is
        // given.
        fun bind(view: View) = ScreenTimeDashboardBinding(view)
    }
}
