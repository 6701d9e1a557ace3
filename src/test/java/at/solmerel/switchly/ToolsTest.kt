/*
 * Robolectric tests for the tools hub, the blocking hub and the insights screen. Each test builds
 * an activity, clicks cards or sets the bottom navigation item, then checks the next started
 * intent. That intent is either an app activity class or a Settings action. The blocking hub is
 * also checked against the stored switch flag, which makes it finish, and against live device
 * state set through shadows of the package manager and ConnectivityManager.
 */
package at.solmerel.switchly

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import at.solmerel.switchly.feature.stats.ActivityHeatmapActivity
import at.solmerel.switchly.feature.stats.BlockStatisticsActivity
import at.solmerel.switchly.feature.stats.StatisticsHubActivity
import at.solmerel.switchly.feature.tools.BlockingHubActivity
import at.solmerel.switchly.feature.tools.ManageInsightsActivity
import at.solmerel.switchly.feature.tools.ToolsHubActivity
import at.solmerel.switchly.feature.usage.ScreenTimeDashboardActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * Clicks the descendant view with the given id.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun toolsHubOpensEachToolAndTheBlockingHub() {
        val hub = Robolectric.buildActivity(ToolsHubActivity::class.java).setup().get()
        val root = hub.window.decorView
        assertEquals("Tools", hub.supportActionBar!!.title)
        root.click(R.id.item_blocking)
        assertEquals(BlockingHubActivity::class.java.name, nextStarted()!!.component!!.className)
        root.click(R.id.item_connectivity)
        // Connectivity opens wireless settings, while the ip-tables card opens VPN settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted()!!.action)
        root.click(R.id.card_ip_tables)
        assertEquals(Settings.ACTION_VPN_SETTINGS, nextStarted()!!.action)
        // Setting selectedItemId fires the navigation listener the way a user tap would.
        root.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_blocking
        assertEquals(BlockingHubActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun blockingHubOpensEachCardAndTheToolsHub() {
        val hub = Robolectric.buildActivity(BlockingHubActivity::class.java).setup().get()
        val root = hub.window.decorView
        // These three cards start hidden.
        for (id in listOf(R.id.card_ufw_item, R.id.card_ufw_disabled, R.id.card_ip_tables)) {
            assertEquals(View.GONE, root.findViewById<View>(id).visibility)
        }
        root.click(R.id.card_firewall)
        assertEquals(Settings.ACTION_VPN_SETTINGS, nextStarted()!!.action)
        root.click(R.id.card_wifi_hotspot)
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted()!!.action)
        root.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_tools
        assertEquals(ToolsHubActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun blockingHubIsLockedWhileTheSwitchIsOn() {
        // commit writes synchronously, so the flag is stored before the hub's onCreate reads it.
        prefs().edit().putBoolean("switch_enabled", true).commit()
        val hub = Robolectric.buildActivity(BlockingHubActivity::class.java).setup().get()
        // While the switch is on, the hub refuses to stay open and shows the blocking_hub_locked
        // toast.
        assertTrue(hub.isFinishing)
        assertEquals(app.getString(R.string.blocking_hub_locked), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blockingHubDimsCardsFromLiveState() {
        val controller = Robolectric.buildActivity(BlockingHubActivity::class.java).setup()
        val root = controller.get().window.decorView
        // A card counts as dimmed at alpha 0.5. The result keeps the order of this id list, so the
        // expected lists follow it too.
        fun dimmed() = listOf(
            R.id.card_dns_settings, R.id.card_ethernet, R.id.card_usb_tethering,
            R.id.card_bluetooth_tethering, R.id.card_wifi_hotspot, R.id.card_firewall,
        ).filter { root.findViewById<View>(it).alpha == 0.5f }
        // No NFC hardware dims ethernet.
        assertEquals(listOf(R.id.card_ethernet), dimmed())
        // Adding the NFC feature undims ethernet. Enabling data saver is expected to dim USB
        // tethering and the hotspot.
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
        // The hub picks up the new state only after a pause and resume.
        controller.pause().resume()
        assertEquals(listOf(R.id.card_usb_tethering, R.id.card_wifi_hotspot), dimmed())
        // Data saver goes off and the active network reports a VPN transport. That dims DNS, USB
        // and Bluetooth tethering and the hotspot, but not the firewall card.
        shadowOf(cm).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED)
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, vpn)
        controller.pause().resume()
        assertEquals(
            listOf(R.id.card_dns_settings, R.id.card_usb_tethering, R.id.card_bluetooth_tethering, R.id.card_wifi_hotspot),
            dimmed(),
        )
    }

    @Test
    fun insightsOpenEachInsight() {
        val insights = Robolectric.buildActivity(ManageInsightsActivity::class.java).setup().get()
        // Cards are visited in view-tree order, and each click's intent is read at once, so the
        // result follows the layout order.
        val opened = insights.window.decorView.all().filterIsInstance<MaterialCardView>().map {
            it.performClick()
            nextStarted()!!.component!!.className
        }
        val expected = listOf(
            StatisticsHubActivity::class.java, ScreenTimeDashboardActivity::class.java, BlockStatisticsActivity::class.java,
            ActivityHeatmapActivity::class.java, BlockingHubActivity::class.java,
        )
        assertEquals(expected.map { it.name }, opened)
    }
}
