/*
 * A hub screen with three cards, which open block statistics, the screen-time dashboard and the
 * activity heatmap. The status and navigation bars are forced to black with light icons. The
 * toolbar takes the theme's primary colour, and its navigation icon is tinted black or white for
 * contrast. The card icons are tinted with colorPrimary in onCreate and again on every resume,
 * while the toolbar colour is set only once.
 */
package at.solmerel.switchly.feature.stats

import core.EdgeToEdgeHelper

import com.google.android.material.color.MaterialColors

import theme.ThemeColors

import databinding.StatisticsHubViews

import android.content.Intent
import at.solmerel.switchly.feature.usage.ScreenTimeDashboardActivity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat

class StatisticsHubActivity : AppCompatActivity() {
    private lateinit var binding: StatisticsHubViews

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        binding = StatisticsHubViews.inflate(layoutInflater)
        setContentView(binding.root)
        // Because the bars are black, setting the light appearance to false gives white bar icons.
        window.statusBarColor = getColor(android.R.color.black)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        window.navigationBarColor = getColor(android.R.color.black)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false

        // Window inset setup; the toolbar gets no own insets listener
        EdgeToEdgeHelper.enable(window, true)
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, null)

        setSupportActionBar(binding.toolbar)
        // Tapping navigation simply finishes this screen and does not go through the back
        // dispatcher.
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setBackgroundColor(ThemeColors.primary(this))
        val bgColor = ThemeColors.primary(this)
        // For example, a light primary colour gives a black icon and a dark one gives white.
        val toolbarIconTint = if (MaterialColors.isColorLight(bgColor)) Color.BLACK else Color.WHITE
        // mutate() gives this toolbar its own drawable state, so the tint does not spread to other
        // uses of the same icon.
        binding.toolbar.navigationIcon?.mutate()?.setTint(toolbarIconTint)

        binding.cardPrimary.setOnClickListener {
            startActivity(Intent(this, BlockStatisticsActivity::class.java))
        }
        binding.cardSecondary.setOnClickListener {
            startActivity(Intent(this, ScreenTimeDashboardActivity::class.java))
        }
        binding.cardTertiary.setOnClickListener {
            startActivity(Intent(this, ActivityHeatmapActivity::class.java))
        }

        applyIconTint()
    }

    override fun onResume() {
        super.onResume()
        // Tinting is repeated here so the card icons follow a colorPrimary that changed while the
        // screen was hidden.
        applyIconTint()
    }

    private fun applyIconTint() {
        // If colorPrimary cannot be resolved, the default of 0 makes the icons transparent.
        val tintColor = MaterialColors.getColor(this, com.google.android.material.R.attr.colorPrimary, 0)
        val tint = ColorStateList.valueOf(tintColor)
        binding.iconPrimary.imageTintList = tint
        binding.iconSecondary.imageTintList = tint
        binding.iconTertiary.imageTintList = tint
    }
}
