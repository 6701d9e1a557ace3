/*
 * Shows the tools hub from activity_tools_hub with the Tools tab selected in the bottom
 * navigation. onCreate applies the theme, binds toolbar and bottomNav, and sets up edge-to-edge
 * and bottom inset handling. It then tints a fixed list of icons with the theme's primary color.
 * Finally it attaches a ToolsClickListener to six items, with indices 0 to 5 in call order.
 */
package at.solmerel.switchly.feature.tools

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import at.solmerel.switchly.R
import listeners.ToolsClickListener
import navigation.NavItemSelectedListener
import decor.ActivityDecor
import insets.BottomPaddingListener
import core.EdgeToEdgeHelper
import theme.ThemeApplier
import theme.ThemeColors

class ToolsHubActivity : AppCompatActivity() {

    lateinit var toolbar: MaterialToolbar
    lateinit var bottomNav: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
                // The theme is applied before super.onCreate and setContentView so that the layout
                // inflates against it.
                ThemeApplier.apply(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools_hub)

        toolbar = findViewById(R.id.toolbar)
        bottomNav = findViewById(R.id.bottom_navigation)

                ActivityDecor.setup(this)
                EdgeToEdgeHelper.enable(window, true)
                // Clears both inset listeners and then gives bottomNav a BottomPaddingListener
                // based on its original bottom padding; requestApplyInsets makes it run at once.
                ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)
                ViewCompat.setOnApplyWindowInsetsListener(bottomNav, null)
                ViewCompat.setOnApplyWindowInsetsListener(bottomNav, BottomPaddingListener(bottomNav.paddingBottom))
                bottomNav.requestApplyInsets()
                // Setting both flags to false asks for light system bar icons, suited to a dark
                // bar background.
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // Hub: show no navigation icon
        toolbar.navigationIcon = null

        // Ensure toolbar background matches theme
        toolbar.setBackgroundColor(ThemeColors.primary(this))
        // The title is set on the toolbar and on the support action bar, so both show the same
        // string.
        toolbar.title = getString(R.string.tools_hub_title)
        supportActionBar?.title = getString(R.string.tools_hub_title)

        // Set all icons to uniform color matching selected theme
        val themePrimary = ThemeColors.primary(this)
        val colorStateList = ColorStateList.valueOf(themePrimary)

        // Tool icons to tint
        val blockingIconIds = listOf(
            R.id.ic_ethernet,
            R.id.ic_usb_tether,
            R.id.ic_bt_tether,
            R.id.ic_ufw_check,
            R.id.ic_ip_tables,
            R.id.ic_link_off,
        )

        // The nullable lookup with ?. skips any id missing from the layout. Each icon that is
        // found gets both a tint list and a color filter of the same color, and is enabled and
        // made fully opaque.
        blockingIconIds.forEach { id ->
            findViewById<ImageView?>(id)?.apply {
                imageTintList = colorStateList
                setColorFilter(colorStateList.defaultColor)
                isEnabled = true
                alpha = 1f
            }
        }

                // Click listeners for items
                findViewById<View>(R.id.item_blocking).setOnClickListener(
                    ToolsClickListener(this, 0),
                )
                // Unlike the icon loop, these lookups have no null guard, so each id must exist in
                // activity_tools_hub or the call throws a NullPointerException.
                findViewById<View>(R.id.item_connectivity).setOnClickListener(
                    ToolsClickListener(this, 1),
                )
                findViewById<View>(R.id.item_privacy).setOnClickListener(
                    ToolsClickListener(this, 2),
                )
                findViewById<View>(R.id.item_network).setOnClickListener(
                    ToolsClickListener(this, 3),
                )
                findViewById<View>(R.id.item_security).setOnClickListener(
                    ToolsClickListener(this, 4),
                )
                findViewById<View>(R.id.card_ip_tables).setOnClickListener(
                    ToolsClickListener(this, 5),
                )

                // Initialize selected tab - Tools is active
                bottomNav.selectedItemId = R.id.nav_tools
                // The selection is set before this listener is attached, so selecting the Tools
                // tab is not reported to NavItemSelectedListener, which gets 28.
                bottomNav.setOnItemSelectedListener(NavItemSelectedListener(this, 28))
            }
}
