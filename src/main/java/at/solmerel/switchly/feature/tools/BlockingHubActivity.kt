/*
 * Shows the blocking hub screen and keeps the bottom navigation on the Blocking tab. Each tool
 * card is wired to a HubClickListener that receives its own integer index. onCreate and onResume
 * both stop early when GateChecks.isBlocked reports true. Otherwise onCreate binds toolbar and
 * bottomNav, and both methods end in refreshItemStates. That method derives each card's dimmed
 * flag from StateChecks, SystemStateChecks and DeviceChecks and applies it through setItemDimmed,
 * which changes only alpha, so dimmed cards stay clickable.
 */
package at.solmerel.switchly.feature.tools

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import at.solmerel.switchly.R
import listeners.HubClickListener
import navigation.NavItemSelectedListener
import insets.BottomPaddingListener
import wrapper.ContextWrapHelper
import core.DeviceChecks
import core.EdgeToEdgeHelper
import core.GateChecks
import core.StateChecks
import state.SystemStateChecks
import theme.ThemeApplier
import theme.ThemeColors
import decor.ActivityDecor
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

class BlockingHubActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate after setContentView; onResume reads bottomNav, so it depends on
     * onCreate having reached that assignment.
     */
    lateinit var toolbar: MaterialToolbar
    lateinit var bottomNav: BottomNavigationView

    /**
     * The activity's resources and configuration then come from the context returned by
     * ContextWrapHelper instead of the raw base.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            ContextWrapHelper.wrap(newBase),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout resolves its attributes against it.
        ThemeApplier.apply(this)
        super.onCreate(savedInstanceState)
        // When blocked, the method returns before any view is inflated, so no listeners are
        // attached and toolbar and bottomNav stay unassigned.
        if(GateChecks.isBlocked(this)) return
        setContentView(R.layout.activity_blocking_hub)

        toolbar = findViewById(R.id.toolbar)
        bottomNav = findViewById(R.id.bottom_navigation)

        ActivityDecor.setup(this)
        EdgeToEdgeHelper.enable(window, true)
        // Clears any existing inset listeners, then installs BottomPaddingListener with
        // bottomNav's layout padding as its base. requestApplyInsets makes that listener run on
        // the current insets straight away.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, null)
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, null)
        ViewCompat.setOnApplyWindowInsetsListener(bottomNav, BottomPaddingListener(bottomNav.paddingBottom))
        bottomNav.requestApplyInsets()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        toolbar.setBackgroundColor(ThemeColors.primary(this))

        // Click listeners for each item
        findViewOrThrow(R.id.card_dns_settings).setOnClickListener(HubClickListener(this, 0))
        findViewOrThrow(R.id.card_firewall).setOnClickListener(HubClickListener(this, 3))
        findViewOrThrow(R.id.card_ip_firewall).setOnClickListener(HubClickListener(this, 4))
        findViewOrThrow(R.id.item_ip_firewall_disabled).setOnClickListener(HubClickListener(this, 5))
        findViewOrThrow(R.id.card_ufw_item).setOnClickListener(HubClickListener(this, 6))
        findViewOrThrow(R.id.card_ufw_disabled).setOnClickListener(HubClickListener(this, 7))
        findViewOrThrow(R.id.card_usb_tethering).setOnClickListener(HubClickListener(this, 8))
        findViewOrThrow(R.id.card_bluetooth_tethering).setOnClickListener(HubClickListener(this, 9))
        findViewOrThrow(R.id.card_wifi_hotspot).setOnClickListener(HubClickListener(this, 10))
        // The indices are fixed by the second argument, not by call order: ethernet takes 1 and ip
        // tables 2 although they are wired last.
        findViewOrThrow(R.id.card_ethernet).setOnClickListener(HubClickListener(this, 1))
        findViewOrThrow(R.id.card_ip_tables).setOnClickListener(HubClickListener(this, 2))

        // Hub: default to Blocking selected
        bottomNav.selectedItemId = R.id.nav_blocking
        // The selection above is set before this listener is attached, so that assignment is not
        // reported to NavItemSelectedListener, which gets 27.
        bottomNav.setOnItemSelectedListener(NavItemSelectedListener(this, 27))

        refreshItemStates()
    }

    override fun onResume() {
        super.onResume()
        if(GateChecks.isBlocked(this)) return
        // Ensure Blocking is always selected when this hub opens
        bottomNav.selectedItemId = R.id.nav_blocking
        // Recomputing on every resume picks up state that changed while another screen was in
        // front.
        refreshItemStates()
    }

    fun setItemDimmed(item: View, dimmed: Boolean) {
        // Keep items clickable; reflect state via visual alpha only
        item.alpha = if (dimmed) {
            // With base and pbase both 1, getFraction returns the resource value unchanged; for
            // example, a fraction of 50% yields alpha 0.5f.
            resources.getFraction(R.fraction.dimmed_item_alpha, 1, 1)
        } else {
            1f
        }
        // Forced true on every call, so a view disabled elsewhere is enabled again at the next
        // refresh.
        item.isEnabled = true
    }

    fun findViewOrThrow(id: Int): View = findViewById(id)

    fun refreshItemStates() {
        // Compute which tools are shown dimmed
        val dnsDimmed = StateChecks.isActive(this)
        // Dimmed when either check is true; for example, restricted false and active true still
        // gives true.
        val usbTetheringDimmed = SystemStateChecks.isRestricted(this) || StateChecks.isActive(this)
        val bluetoothTetheringDimmed = StateChecks.isActive(this)
        val wifiHotspotDimmed = SystemStateChecks.isRestricted(this) || StateChecks.isActive(this)
        val ethernetDimmed = !DeviceChecks.isSupported(this)
        val ipTablesDimmed = SystemStateChecks.isUnavailable(this)

        // Runs on every refresh, so the card is GONE again even if something else made it visible
        // in between.
        findViewOrThrow(R.id.card_ip_tables).visibility = View.GONE

        setItemDimmed(findViewOrThrow(R.id.card_dns_settings), dnsDimmed)
        setItemDimmed(findViewOrThrow(R.id.card_usb_tethering), usbTetheringDimmed)
        setItemDimmed(findViewOrThrow(R.id.card_bluetooth_tethering), bluetoothTetheringDimmed)
        setItemDimmed(findViewOrThrow(R.id.card_wifi_hotspot), wifiHotspotDimmed)
        setItemDimmed(findViewOrThrow(R.id.card_ethernet), ethernetDimmed)
        setItemDimmed(findViewOrThrow(R.id.card_ip_tables), ipTablesDimmed)
        // Always shown at full opacity
        setItemDimmed(findViewOrThrow(R.id.card_firewall), false)
        setItemDimmed(findViewOrThrow(R.id.card_ip_firewall), false)
        setItemDimmed(findViewOrThrow(R.id.item_ip_firewall_disabled), false)

        // These three are hidden on each refresh; their click listeners stay attached, but GONE
        // views receive no taps.
        findViewById<View>(R.id.blocking_extra_section).visibility = View.GONE
        findViewOrThrow(R.id.card_ufw_item).visibility = View.GONE
        findViewOrThrow(R.id.card_ufw_disabled).visibility = View.GONE
    }
}
