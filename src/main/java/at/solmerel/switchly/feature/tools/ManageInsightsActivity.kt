/*
 * Builds the insights manager screen entirely in code. A vertical root holds an app bar with a
 * toolbar, and below it a weighted ScrollView whose content column lists a header and five cards.
 * createSettingCard inflates each card from item_setting_card, fills its title, summary and icon
 * views, and routes clicks to an InsightsClickListener carrying an index from 0 to 4. dpToPx
 * converts every padding and margin from dp to pixels. The whole tree is built before
 * setContentView, and decor and edge-to-edge setup run only after it.
 */
package at.solmerel.switchly.feature.tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import at.solmerel.switchly.R
import listeners.InsightsClickListener
import decor.ActivityDecor
import wrapper.ContextWrapHelper
import core.EdgeToEdgeHelper
import layout.ScrollSpacingParams
import theme.ThemeApplier
import theme.ThemeColors

class ManageInsightsActivity : AppCompatActivity() {

  /**
   * Every resource and string lookup in this activity goes through the wrapped context returned by
   * ContextWrapHelper.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(
      ContextWrapHelper.wrap(newBase),
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Must precede super.onCreate so that the views created below pick up the applied theme.
    ThemeApplier.apply(this)
    super.onCreate(savedInstanceState)

    val root = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
    }

    // Toolbar
        val toolbar = MaterialToolbar(this).apply {
        // Resolves the theme's actionBarSize and converts that complex dimension to pixels, so the
        // toolbar is never shorter than a standard action bar.
        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        minimumHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            title = getString(R.string.insights_manager_title)
      setNavigationIcon(R.drawable.ic_arrow_back)
      // The back arrow simply closes this activity.
      setNavigationOnClickListener { finish() }
          setBackgroundColor(ThemeColors.primary(this@ManageInsightsActivity))
    }
        val appBar = AppBarLayout(this).apply {
      // With fitsSystemWindows set, the app bar reacts to system window insets, which matters once
      // edge-to-edge is enabled at the end of onCreate.
      fitsSystemWindows = true
      addView(toolbar, ScrollSpacingParams())
    }
    root.addView(appBar, LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ))

    // Content
    val scroll = ScrollView(this)
    val content = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      // Gives 16dp on the left, top and right, and 24dp at the bottom, below the last card.
      setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(24))
    }
    scroll.addView(content, ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ))
    // Height 0 with weight 1 makes the scroll view take all the height left under the app bar.
    root.addView(scroll, LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      0,
      1f
    ))

    // Section header
    val header = TextView(this).apply {
            text = getString(R.string.insights_manager_description)
      textSize = 14.5f
      alpha = 0.86f
      typeface = Typeface.DEFAULT_BOLD
            val tv = TypedValue()
            // With resolveRefs true, theme references are followed, so tv.data holds the final
            // colorOnSurface value passed to setTextColor.
            theme.resolveAttribute(R.attr.colorOnSurface, tv, true)
            setTextColor(tv.data)
      setPadding(0, 0, 0, dpToPx(8))
    }
    content.addView(header)

    // Items
        content.addView(
            createSettingCard(
                title = getString(R.string.overall_analysis_title),
                summary = getString(R.string.overall_analysis_description),
                iconResId = R.drawable.ic_insights_overall,
                clickListener = InsightsClickListener(this, 0),
            ),
        )

        content.addView(
            createSettingCard(
                title = getString(R.string.app_comparison_title),
                summary = getString(R.string.app_comparison_description),
                iconResId = R.drawable.ic_group,
                clickListener = InsightsClickListener(this, 1),
            ),
        )

        content.addView(
            createSettingCard(
                title = getString(R.string.category_metrics_title),
                summary = getString(R.string.category_metrics_description),
                iconResId = R.drawable.ic_category,
                clickListener = InsightsClickListener(this, 2),
            ),
        )

        content.addView(
            createSettingCard(
                title = getString(R.string.time_trends_title),
                summary = getString(R.string.time_trends_description),
                iconResId = R.drawable.ic_trending_up,
                clickListener = InsightsClickListener(this, 3),
            ),
        )

        // Cards appear in the order they are added, and each InsightsClickListener index matches
        // that position, from 0 for the first card to 4 for this one.
        content.addView(
            createSettingCard(
                title = getString(R.string.recommendations_title),
                summary = getString(R.string.recommendations_description),
                iconResId = R.drawable.ic_suggestions,
                clickListener = InsightsClickListener(this, 4),
            ),
        )

    // Runs only after the complete view tree exists, so the decor and inset calls below act on the
    // installed views.
    setContentView(root)

    ActivityDecor.setup(this)
    EdgeToEdgeHelper.enable(window, edgeToEdge = true)
    // Removes any inset listener from the toolbar so that it does not consume window insets
    // itself.
    ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)
  }

  fun dpToPx(value: Int): Int {
    val density = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds to the nearest pixel; for example, 12 dp at density
    // 2.625 gives 31.5 + 0.5 = 32.0, which becomes 32.
    return (value * density + 0.5f).toInt()
  }

    fun createSettingCard(
        title: String,
        summary: String,
        iconResId: Int,
        clickListener: () -> Unit,
    ): MaterialCardView {
        val layoutInflater = LayoutInflater.from(this)
        val container = LinearLayout(this)
        // A throwaway LinearLayout is the inflation parent with attachToRoot false. The card's
        // root layout attributes are read as LinearLayout params, but the card is not added to
        // that parent, and the params are replaced right after.
        val card = layoutInflater.inflate(
            R.layout.item_setting_card,
            container,
            false,
        ) as MaterialCardView
        
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // The 12dp top margin separates each card from the view above it, including the header
            // for the first card.
            topMargin = dpToPx(12)
        }
        card.layoutParams = params
        // item_setting_card must contain views with android.R.id.title, summary and icon; the
        // lookups are used without null checks.
        val titleView = card.findViewById<TextView>(android.R.id.title)
        val summaryView = card.findViewById<TextView>(android.R.id.summary)
        val iconView = card.findViewById<ImageView>(android.R.id.icon)

        titleView.text = title
        summaryView.text = summary
        iconView.setImageResource(iconResId)
        // A null content description leaves the icon without a spoken label.
        iconView.contentDescription = null
        iconView.imageTintList = ColorStateList.valueOf(ThemeColors.primary(this))
        // The card's click invokes the supplied function, so InsightsClickListener is accepted
        // here as a () -> Unit.
        card.setOnClickListener { clickListener() }
        
        return card
    }
}
