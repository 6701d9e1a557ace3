/*
 * An activity that lists per-app usage for a chosen time range, lets the user sort and filter that
 * list, and toggles packages in a blocked set stored in shared preferences. Range buttons and the
 * date picker change selectedRange, then call highlightRangeButton and reload. reload cancels the
 * previous load job and starts loadRequest with a fresh request id. refreshList builds the
 * adapter's list from whichever item list matches the checked mode button, giving each entry its
 * share of total use and sorting by the current key and order. Every range except TODAY is refused
 * with a purchase dialog unless the premium preference is set.
 */
package at.solmerel.switchly.feature.usage

import android.content.res.ColorStateList
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateUtils
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.solmerel.switchly.R
import at.solmerel.switchly.feature.stats.BlockStatsDetailActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ScreenTimeDashboardBinding
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.max
import theme.ThemeColors
import theme.showDialog
import ui.applyWindowInsets
import usage.AppFilter
import usage.AppUsageItem
import usage.Range
import usage.SortKey
import usage.SortOrder
import usage.UsageAdapter
import usage.UsageSnapshot

class ScreenTimeDashboardActivity : AppCompatActivity() {

    lateinit var b: ScreenTimeDashboardBinding
    lateinit var adapter: UsageAdapter
    /**
     * refreshList reads these three fields on each rebuild; onClearClicked puts them back to these
     * defaults.
     */
    var appFilter = AppFilter.ALL_APPS
    var sortKey = SortKey.USED_TIME
    var sortOrder = SortOrder.DESC
    /**
     * blockedAppItems starts as the same empty list; refreshList reads it when the sort mode
     * button is checked and installedAppItems otherwise.
     */
    var installedAppItems: List<AppUsageItem> = emptyList()
    var blockedAppItems: List<AppUsageItem> = installedAppItems
    /**
     * Appears in the toolbar subtitle only while appFilter is BLOCKED_ONLY and this is non-null.
     */
    var blockedAppLabel: String? = null
    var installedPackages: Set<String> = emptySet()
    /**
     * onItemToggled assigns the same new set to both this field and installedPackages.
     */
    var blockedPackages: Set<String> = installedPackages
    /**
     * TODAY is the only range isRangeAllowed accepts without the premium flag, so the screen can
     * always start here.
     */
    var selectedRange = Range.TODAY
    var customRangeSelected = false
    /**
     * Set by the date picker: the start is the first chosen day's UTC midnight and the end is the
     * last millisecond of the last chosen day; the range label shows only when both are non-null.
     */
    var customStartMillis: Long? = null
    var customEndMillis: Long? = null
    var rangeChanging = false
    /**
     * These three are cleared together on every range button change, and by reload whenever the
     * sort mode button is checked.
     */
    var previousRange: Range? = null
    var previousData: UsageSnapshot? = null
    var pendingRange: Range? = null
    /**
     * reload increments this before each launch, so every load it starts receives a larger id than
     * the one before.
     */
    var loadRequestId = 0
    /**
     * reload cancels this job before it starts a new one, so only one load started by reload runs
     * at a time; the load launched from onCreate is not kept here.
     */
    var loadJob: Job? = null

    companion object {
        /**
         * Turns a local instant into UTC midnight of the same local calendar day, which is how the
         * Material date picker represents selections. For example, 01:30 local time in UTC+2 is
         * 23:30 UTC on the previous day, but copying the local year, month and day gives midnight
         * UTC of the local day.
         */
        @JvmStatic
        fun toUtcMidnight(millis: Long): Long {
            val cal = Calendar.getInstance()
            cal.timeInMillis = millis
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // clear() zeroes every field, milliseconds included; the sets that follow do not touch
            // milliseconds.
            utc.clear()
            utc.set(Calendar.YEAR, cal.get(Calendar.YEAR))
            utc.set(Calendar.MONTH, cal.get(Calendar.MONTH))
            utc.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH))
            utc.set(Calendar.HOUR_OF_DAY, 0)
            utc.set(Calendar.MINUTE, 0)
            utc.set(Calendar.SECOND, 0)
            return utc.timeInMillis
        }
    }

    /**
     * Reverses the button-id-to-range mapping in onRangeButtonClicked, so a refused tap can
     * highlight the button of the range still in force.
     */
    fun rangeButtonId(range: Range): Int = when (range) {
        Range.TODAY -> b.todayButton.id
        Range.WEEK -> b.weekButton.id
        Range.MONTH -> b.monthButton.id
        Range.YEAR -> b.yearButton.id
        Range.CUSTOM -> b.customButton.id
    }
    /**
     * Compact buttons get a fixed 44dp width. The others get width 0 and weight 1, so they share
     * the row's leftover width equally.
     */
    fun styleToggleButton(button: MaterialButton, compact: Boolean) {
        button.minWidth = 0
        button.minimumWidth = 0
        button.minHeight = dp(40)
        button.minimumHeight = dp(40)
        button.insetTop = 0
        button.insetBottom = 0
        button.cornerRadius = dp(4)
        button.shapeAppearanceModel = button.shapeAppearanceModel.toBuilder()
            .setAllCornerSizes(dp(4).toFloat())
            .build()
        button.iconPadding = 0
        button.gravity = android.view.Gravity.CENTER
        button.textSize = 14f
        button.isAllCaps = false
        button.setPadding(
            if (compact) dp(8) else dp(4),
            0,
            if (compact) dp(8) else dp(4),
            0
        )
        // Casts to LinearLayout.LayoutParams, so the button must sit in a LinearLayout or this
        // throws ClassCastException.
        val lp = button.layoutParams as android.widget.LinearLayout.LayoutParams
        if (compact) {
            lp.width = dp(44)
            lp.weight = 0f
        } else {
            lp.width = 0
            lp.weight = 1f
        }
        lp.height = dp(40)
        button.layoutParams = lp
    }

    /**
     * Truncates toward zero: at density 2.75, dp(4) gives 11, not 11.0.
     */
    fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
    /**
     * Returns false and shows a dialog each time a premium range is refused; the dialog's positive
     * button leads to openPremium. Callers must stop on false themselves.
     */
    fun isRangeAllowed(range: Range): Boolean {
        if (range == Range.TODAY) return true
        val isPremium = getSharedPreferences("switchly_prefs", MODE_PRIVATE).getBoolean("premium_from_play", false)
        if (isPremium) return true
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.dashboard_premium_range_title)
            .setMessage(R.string.dashboard_premium_range_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.settings_premium_btn) { _, _ -> openPremium() }
        showDialog(dialog)
        return false
    }
    /**
     * Captures selectedRange before launching, so a range change after this call does not alter
     * the load already started.
     */
    fun reload() {
        val range = selectedRange
        // The load counts as custom only when the sort button is the checked one in the mode
        // group.
        val custom = b.modeToggleGroup.checkedButtonId == b.sortButton.id
        customRangeSelected = custom
        if (custom) {
            previousRange = null
            previousData = null
            pendingRange = null
        }
        b.list.visibility = View.VISIBLE
        b.emptyView.visibility = View.GONE
        b.messageView.visibility = View.GONE
        b.clearSearch.visibility = View.GONE

        // The id is incremented before the old job is cancelled, so the cancelled load and the new
        // one never share an id.
        val requestId = ++loadRequestId
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            loadRequest(requestId, this@ScreenTimeDashboardActivity, range, custom)
        }
    }

    /**
     * Any id not listed falls back to TODAY.
     */
    fun onRangeButtonClicked(buttonId: Int) {
        val range = when (buttonId) {
            b.weekButton.id -> Range.WEEK
            b.monthButton.id -> Range.MONTH
            b.yearButton.id -> Range.YEAR
            b.customButton.id -> Range.CUSTOM
            else -> Range.TODAY
        }

        if (!isRangeAllowed(range)) {
            // Revert pressed state to the current range.
            highlightRangeButton(rangeButtonId(selectedRange))
            return
        }

        // The pending and previous-range state is dropped before the switch, so the next load
        // starts from the newly chosen range alone.
        previousRange = null
        previousData = null
        pendingRange = null
        selectedRange = range
        highlightRangeButton(buttonId)
        reload()
    }

    fun highlightRangeButton(selectedId: Int) {
        val accent = ThemeColors.primary(this)
        val onAccent = if (MaterialColors.isColorLight(accent)) Color.BLACK else Color.WHITE
        // A missing colorSurface falls back to 0, which is fully transparent. A missing
        // colorOutline falls back to the on-surface color.
        val neutral = MaterialColors.getColor(this, com.google.android.material.R.attr.colorSurface, 0)
        val neutralOnSurface = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface, 0)
        val neutralStroke = MaterialColors.getColor(this, com.google.android.material.R.attr.colorOutline, neutralOnSurface)

        // After the group is checked, each button's colors are set explicitly, so the look does
        // not depend on the group's own checked styling.
        b.rangeToggleGroup.check(selectedId)

        val buttons = listOf(
            b.todayButton,
            b.weekButton,
            b.monthButton,
            b.yearButton,
            b.customButton
        )

        buttons.forEach { button ->
            val isActive = button.id == selectedId
            button.isChecked = isActive
            button.isCheckable = true
            button.isActivated = isActive

            button.backgroundTintList = ColorStateList.valueOf(if (isActive) accent else neutral)
            // Keep shape consistent.
            button.shapeAppearanceModel = button.shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(dp(4).toFloat())
                .build()
            button.setTextColor(if (isActive) onAccent else neutralOnSurface)
            button.iconTint = ColorStateList.valueOf(if (isActive) onAccent else neutralOnSurface)
            button.strokeColor = ColorStateList.valueOf(if (isActive) accent else neutralStroke)
            // Stroke is at least one pixel: at density 0.75, toInt() gives 0, so max raises it to
            // 1.
            button.strokeWidth = max(1, resources.displayMetrics.density.toInt())
            // Alpha 53 of 255 gives the ripple roughly 21% of the accent's opacity.
            button.rippleColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(accent, 53))
            // Skips drawable state animations, so the new checked colors appear at once.
            button.jumpDrawablesToCurrentState()
            button.refreshDrawableState()
        }

        // Local copies of the mutable fields allow the null checks to smart-cast them for Date().
        val start = customStartMillis
        val end = customEndMillis
        if (selectedRange == Range.CUSTOM && start != null && end != null) {
            b.customRangeLabel.visibility = View.VISIBLE
            val df = DateFormat.getDateInstance(DateFormat.SHORT)
            b.customRangeText.text = getString(
                R.string.usage_custom_range_value,
                df.format(Date(start)),
                df.format(Date(end))
            )
        } else {
            b.customRangeLabel.visibility = View.GONE
        }
    }
    /**
     * Only the year button's visibility is set here; the other range buttons keep the visibility
     * the layout gives them.
     */
    fun showRangeGroup() {
        b.yearButton.visibility = View.VISIBLE
    }
    fun updateSubtitle() {
        b.toolbar.subtitle = if (appFilter == AppFilter.BLOCKED_ONLY && blockedAppLabel != null) {
            getString(R.string.dashboard_subtitle_blocked_app, blockedAppLabel)
        } else {
            null
        }
    }

    /**
     * enableEdgeToEdge runs before super.onCreate, as androidx requires for it to take effect on
     * the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        b = ScreenTimeDashboardBinding.bind(layoutInflater.inflate(R.layout.screen_time_dashboard, null, false))
        setContentView(b.root)

        applyWindowInsets(this)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // Removes any insets listener on the toolbar, so it gets no separate insets padding.
        ViewCompat.setOnApplyWindowInsetsListener(b.toolbar, null)
        setSupportActionBar(b.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        b.toolbar.setNavigationOnClickListener { finish() }
        b.clearButton.setOnClickListener {
            onClearClicked()
        }

        // FAB icon tint (light vs dark depends on accent).
        val accent = ThemeColors.primary(this)
        // Accents with luminance above 0.45 get a black icon; darker ones get a white icon.
        b.fab.imageTintList = ColorStateList.valueOf(
            if (ColorUtils.calculateLuminance(accent) > 0.45) Color.BLACK else Color.WHITE
        )
        // Status bar icons stay light.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        // Navigation bar icons stay light.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false

        // The callbacks are routed so a tap opens stats, a toggle flips blocking, and a long press
        // opens system app settings.
        adapter = UsageAdapter(
            onClick = { onItemClicked(it) },
            onToggle = { onItemToggled(it) },
            onLongPress = { onItemLongClicked(it) },
        )
        adapter.showUsage = true

        b.summary.visibility = View.VISIBLE
        b.summary.text = getString(R.string.loading)
        b.toolbar.title = getString(R.string.dashboard_title)
        b.detailText.visibility = View.GONE

        // Range buttons share the row by weight; the custom button gets a fixed narrow width.
        listOf(b.todayButton, b.weekButton, b.monthButton, b.yearButton).forEach { btn ->
            styleToggleButton(btn, compact = false)
        }
        styleToggleButton(b.customButton, compact = true)

        b.list.layoutManager = LinearLayoutManager(this)
        b.list.adapter = adapter
        // TODAY is highlighted at start, matching the default selectedRange.
        val defaultSelected = b.todayButton.id
        highlightRangeButton(defaultSelected)
        // The search button is checked before the listener below is added, so this first check
        // triggers no reload and the first load runs in non-custom mode.
        b.modeToggleGroup.check(b.searchButton.id)
        showRangeGroup()
        b.todayButton.setOnClickListener { onRangeButtonClicked(b.todayButton.id) }
        b.weekButton.setOnClickListener { onRangeButtonClicked(b.weekButton.id) }
        b.monthButton.setOnClickListener { onRangeButtonClicked(b.monthButton.id) }
        b.yearButton.setOnClickListener { onRangeButtonClicked(b.yearButton.id) }
        b.customButton.setOnClickListener { onRangeButtonClicked(b.customButton.id) }
        b.moreButton.setOnClickListener {
            onMoreClicked()
        }
        // Only the newly checked button reloads; the unchecked event of the previous button is
        // ignored, so a mode switch reloads once.
        b.modeToggleGroup.addOnButtonCheckedListener { _, _, isChecked ->
            if (isChecked) reload()
        }
        b.clearSearch.setOnClickListener {
            onClearSearchClicked()
        }

        applyTheme()
        b.fab.setOnClickListener {
            onFabClicked()
        }

        // onResume runs right after this and reloads again; that second reload cancels this job
        // and takes the next request id.
        reload()
        // This launch is not stored in loadJob, so reload never cancels it.
        lifecycleScope.launch {
            loadInitialData(this@ScreenTimeDashboardActivity)
        }
    }

    /**
     * Theme, highlight and data are refreshed on every resume, so changes made on other screens
     * show up on return.
     */
    override fun onResume() {
        super.onResume()
        applyTheme()
        highlightRangeButton(rangeButtonId(selectedRange))
        showRangeGroup()
        reload()
    }

    fun applyTheme() {
        val primary = ThemeColors.primary(this)
        val primaryState = ColorStateList.valueOf(primary)
        b.toolbar.setBackgroundColor(ThemeColors.primary(this))
        val onAccent = if (MaterialColors.isColorLight(ThemeColors.primary(this))) Color.BLACK else Color.WHITE
        // mutate() keeps the tint on this toolbar's icon and off other users of the same drawable.
        b.toolbar.navigationIcon?.mutate()?.setTint(onAccent)
        b.clearButton.imageTintList = ColorStateList.valueOf(onAccent)
        b.clearSearch.backgroundTintList = primaryState
        b.title.setTextColor(primary)
        b.card.setCardBackgroundColor(getColor(R.color.switchly_card))
        b.card.setStrokeColor(getColor(R.color.switchly_card_divider))
        b.card.strokeWidth = max(1, resources.displayMetrics.density.toInt())

        // The mode buttons get the same 40dp, 4dp-corner shape as the range buttons, but outlined
        // in the primary color.
        listOf(b.searchButton, b.sortButton).forEach { button ->
            button.minWidth = 0
            button.minimumWidth = 0
            button.minHeight = dp(40)
            button.minimumHeight = dp(40)
            button.insetTop = 0
            button.insetBottom = 0
            button.cornerRadius = dp(4)
            button.shapeAppearanceModel = button.shapeAppearanceModel.toBuilder()
                .setAllCornerSizes(dp(4).toFloat())
                .build()
            button.strokeColor = primaryState
            button.setTextColor(primary)
            button.iconTint = primaryState
            button.rippleColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(primary, 53))
        }
    }

    fun refreshList() {
        updateSubtitle()
        // With the sort mode button checked, the list comes from blockedAppItems and
        // blockedPackages; the second branch below uses installedAppItems and installedPackages.
        if (b.modeToggleGroup.checkedButtonId == b.sortButton.id) {
            val baseList = when (appFilter) {
                AppFilter.ALL_APPS -> blockedAppItems
                AppFilter.BLOCKED_ONLY -> {
                    // Entries without usage data are listed with a generic icon and their key as label.
                    val byPackage = blockedAppItems.associateBy { it.packageName }.toMutableMap()
                    val fallbackIcon = getDrawable(R.drawable.ic_generic_app)
                    for (pkg in blockedPackages) {
                        if (!byPackage.containsKey(pkg)) {
                            // Placeholders show zero use, so they sort with the least-used apps.
                            byPackage[pkg] = AppUsageItem(pkg, pkg, fallbackIcon, 0L, 0f)
                        }
                    }
                    // The filter keeps only packages in the set, so items with usage but not in
                    // the set are dropped in BLOCKED_ONLY mode.
                    byPackage.values.filter { blockedPackages.contains(it.packageName) }
                }
            }
            // If total use is zero the divisor becomes 1, so every fraction is 0 with no division
            // by zero. With 30 and 90 minutes the fractions are 0.25 and 0.75.
            val totalUsed = baseList.sumOf { it.usedMillis }.takeIf { it > 0 } ?: 1L
            val list = baseList.map { it.copy(fraction = (it.usedMillis / totalUsed.toFloat()).coerceIn(0f, 1f)) }
            val sorted = when (sortKey) {
                SortKey.USED_TIME -> {
                    val byUsage = when (sortOrder) {
                        SortOrder.ASC -> compareBy<AppUsageItem> { it.usedMillis }
                        SortOrder.DESC -> compareByDescending<AppUsageItem> { it.usedMillis }
                    }
                    // Equal usage times are ordered by label. NAME and PACKAGE sorts are always
                    // ascending and ignore sortOrder.
                    list.sortedWith(byUsage.thenBy { it.label })
                }
                SortKey.NAME -> list.sortedBy { it.label }
                SortKey.PACKAGE -> list.sortedBy { it.packageName }
            }
            adapter.submitList(sorted)
            return
        }
        val baseList = when (appFilter) {
            AppFilter.ALL_APPS -> installedAppItems
            AppFilter.BLOCKED_ONLY -> {
                // Packages without usage data are resolved through the package manager.
                val byPackage = installedAppItems.associateBy { it.packageName }.toMutableMap()
                val pm = packageManager
                for (pkg in installedPackages) {
                    if (!byPackage.containsKey(pkg)) {
                        // A package that cannot be resolved, for example because it was
                        // uninstalled, falls back to its package name as label.
                        val label = runCatching {
                            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
                        }.getOrElse { pkg }
                        // A failed icon lookup leaves the icon null.
                        val icon = runCatching { pm.getApplicationIcon(pkg) }.getOrNull()
                        byPackage[pkg] = AppUsageItem(pkg, label, icon, 0L, 0f)
                    }
                }
                // Packages in the set that have no usage still appear, with zero time and a share
                // of zero.
                byPackage.values.filter { installedPackages.contains(it.packageName) }
            }
        }
        val totalUsed = baseList.sumOf { it.usedMillis }.takeIf { it > 0 } ?: 1L
        val list = baseList.map { it.copy(fraction = (it.usedMillis / totalUsed.toFloat()).coerceIn(0f, 1f)) }
        val sorted = when (sortKey) {
            SortKey.USED_TIME -> {
                val byUsage = when (sortOrder) {
                    SortOrder.ASC -> compareBy<AppUsageItem> { it.usedMillis }
                    SortOrder.DESC -> compareByDescending<AppUsageItem> { it.usedMillis }
                }
                list.sortedWith(byUsage.thenBy { it.label })
            }
            SortKey.NAME -> list.sortedBy { it.label }
            SortKey.PACKAGE -> list.sortedBy { it.packageName }
        }
        adapter.submitList(sorted)
    }

    /**
     * The detail screen receives the package under the extra key target_package.
     */
    fun onItemClicked(item: AppUsageItem) {
        startActivity(Intent(this, BlockStatsDetailActivity::class.java).putExtra("target_package", item.packageName))
    }

    /**
     * The set is rebuilt with minus or plus, so the preferences get a new set instance rather than
     * a changed one. apply() writes it in the background while the list redraws at once.
     */
    fun onItemToggled(item: AppUsageItem) {
        val pkg = item.packageName
        val blocked = if (pkg in blockedPackages) blockedPackages - pkg else blockedPackages + pkg
        getSharedPreferences("switchly_prefs", MODE_PRIVATE).edit().putStringSet("blocked_packages", blocked).apply()
        installedPackages = blocked
        blockedPackages = blocked
        // The adapter receives the same set, so its toggle state matches the stored blocked set.
        adapter.blocked = blocked
        refreshList()
    }

    fun onItemLongClicked(item: AppUsageItem) {
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.packageName, null)))
    }

    /** Sorts by the chosen key (the current one flips the order), or keeps the blocked apps only. */
    fun onMoreClicked() {
        // The option array's order must match SortKey.entries, followed by one extra item for the
        // blocked filter. With the three sort keys, indices 0 to 2 choose a key and index 3 sets
        // BLOCKED_ONLY.
        val builder = MaterialAlertDialogBuilder(this).setItems(R.array.dashboard_more_options) { _, which ->
            if (which == SortKey.entries.size) {
                appFilter = AppFilter.BLOCKED_ONLY
                b.clearSearch.visibility = View.VISIBLE
            } else {
                val key = SortKey.entries[which]
                // Choosing the current key again flips the order: USED_TIME while DESC becomes
                // ASC. A different key keeps the current order.
                if (key == sortKey) sortOrder = if (sortOrder == SortOrder.ASC) SortOrder.DESC else SortOrder.ASC
                sortKey = key
            }
            refreshList()
        }
        showDialog(builder)
    }

    /**
     * Only the filter is reset; the sort key, sort order and range stay as they are.
     */
    fun onClearSearchClicked() {
        appFilter = AppFilter.ALL_APPS
        b.clearSearch.visibility = View.GONE
        refreshList()
    }

    /**
     * TODAY needs no premium check, so the reset skips isRangeAllowed. The custom dates are kept
     * for the next picker visit.
     */
    fun onClearClicked() {
        selectedRange = Range.TODAY
        appFilter = AppFilter.ALL_APPS
        sortKey = SortKey.USED_TIME
        sortOrder = SortOrder.DESC
        highlightRangeButton(b.todayButton.id)
        reload()
    }

    /**
     * The picker opens only if CUSTOM is allowed, so it uses the same premium dialog as the range
     * buttons.
     */
    fun onFabClicked() {
        if (!isRangeAllowed(Range.CUSTOM)) return
        val now = System.currentTimeMillis()
        // The picker opens on the last custom range, or on today for both ends, converted to UTC
        // midnight as the picker expects.
        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .setSelection(androidx.core.util.Pair(toUtcMidnight(customStartMillis ?: now), toUtcMidnight(customEndMillis ?: now)))
            .build()
        picker.addOnPositiveButtonClickListener { selection ->
            customStartMillis = selection.first
            // The picker gives the last day's midnight; the range takes that whole day.
            customEndMillis = selection.second + DateUtils.DAY_IN_MILLIS - 1
            // The picker sets CUSTOM directly and does not pass through onRangeButtonClicked, so
            // the previous and pending range state is not cleared here.
            selectedRange = Range.CUSTOM
            highlightRangeButton(b.customButton.id)
            reload()
        }
        picker.show(supportFragmentManager, "custom_range")
    }

    /** The purchase happens in the store; nothing here sets the premium flag. */
    fun openPremium() {
        // Opens the store listing for this app's own package id through the market URI scheme.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
