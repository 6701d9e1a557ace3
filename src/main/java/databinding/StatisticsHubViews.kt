/*
 * Holds the views of the Statistics hub layout: the toolbar, plus three cards that each have an
 * icon. inflate builds the layout without a parent and resolves every id once, so a missing id
 * fails at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import at.solmerel.switchly.R
import com.google.android.material.appbar.MaterialToolbar

/** The views of the Statistics hub layout. */
class StatisticsHubViews private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.toolbar)
    val cardPrimary: View = root.findViewById(R.id.card_primary)
    val cardSecondary: View = root.findViewById(R.id.card_secondary)
    val cardTertiary: View = root.findViewById(R.id.card_tertiary)
    val iconPrimary: ImageView = root.findViewById(R.id.icon_primary)
    val iconSecondary: ImageView = root.findViewById(R.id.icon_secondary)
    val iconTertiary: ImageView = root.findViewById(R.id.icon_tertiary)

    companion object {
        // Because the parent is null, the root's layout attributes apply only after the caller
        // attaches root.
        fun inflate(inflater: LayoutInflater) = StatisticsHubViews(inflater.inflate(R.layout.statistics_hub, null, false))
    }
}
