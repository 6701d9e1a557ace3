/*
 * Holds the views of the block stats detail layout. inflate builds that layout without a parent
 * and looks up every child by id once, at construction. A layout missing any of these ids fails
 * right there, because each field is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.switchly.R
import com.google.android.material.appbar.MaterialToolbar

/** The views of the block stats detail layout. */
class BlockStatsViews private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.toolbar)
    val appIcon: ImageView = root.findViewById(R.id.app_icon)
    val appLabel: TextView = root.findViewById(R.id.app_label)
    val packageNameText: TextView = root.findViewById(R.id.package_name_text)
    val actionButton: View = root.findViewById(R.id.action_button)
    val statsList: RecyclerView = root.findViewById(R.id.stats_list)

    companion object {
        // With a null parent, the root's layout attributes only take effect once the caller
        // attaches root somewhere.
        fun inflate(inflater: LayoutInflater) = BlockStatsViews(inflater.inflate(R.layout.block_stats_detail, null, false))
    }
}
