/*
 * Shows block statistics for one app, whose package name arrives as the "target_package" intent
 * extra, and closes at once if that name is blank. The header shows the app's label and icon, and
 * falls back to the package name and this app's launcher icon. Icons sit in a cache shared by all
 * instances. BlockStatsLoader is launched with this activity in lifecycleScope from both onCreate
 * and onResume, so on first start it runs twice. The action button opens DayViewActivity for the
 * same package.
 */
package at.solmerel.switchly.feature.stats

import at.solmerel.switchly.R
import databinding.BlockStatsViews

import core.EdgeToEdgeHelper

import theme.ThemeColors

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import android.content.Intent
import android.os.Bundle

import kotlinx.coroutines.launch

class BlockStatsDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * The cache sits in the companion, so it outlives each activity instance and is keyed by
         * package name. With the default sizing every entry counts as one, so it holds at most 120
         * icons.
         */
        private val iconCache = android.util.LruCache<String, android.graphics.drawable.Drawable>(120)

        /** Reads a number or numeric string as a non-negative Int capped at Int.MAX_VALUE; anything else gives 0. */
        @JvmStatic
        fun toNonNegativeInt(value: Any?): Int {
            // Fractional values are truncated by toLong, so 2.9 gives 2. A string such as "1.5"
            // fails toLongOrNull and gives 0.
            val longValue: Long = when (value) {
                is Int -> value.toLong()
                is Long -> value
                is Float -> value.toLong()
                is Double -> value.toLong()
                is Number -> value.toLong()
                is String -> value.toLongOrNull() ?: 0L
                else -> 0L
            }
            // For example, 3_000_000_000L is capped to Int.MAX_VALUE, while -7L passes through and
            // becomes 0 on the next line.
            val capped = (if (longValue > Int.MAX_VALUE.toLong()) Int.MAX_VALUE.toLong() else longValue).toInt()
            return if (capped < 0) 0 else capped
        }
    }

    private lateinit var binding: BlockStatsViews
    /**
     * If the extra is absent, requireNotNull throws. An empty or blank value reaches the check in
     * onCreate instead.
     */
    internal val targetPackage: String by lazy { requireNotNull(intent.getStringExtra("target_package")) }
    internal val blockStats by lazy { BlockStats.get(applicationContext) }
    internal val adapter = BlockStatsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // This check runs before inflation, so binding stays uninitialized. Calling finish() from
        // onCreate skips onResume, which would otherwise touch binding.
        if (targetPackage.isBlank()) {
            finish()
            return
        }

        binding = BlockStatsViews.inflate(layoutInflater)
        setContentView(binding.root)
        // Window inset setup; the toolbar gets no own insets listener
        EdgeToEdgeHelper.enable(window, true)
        // Passing null removes any insets listener on the toolbar, so only the window-level setup
        // from the helper applies.
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar, null)

        setupHeader()

        val layoutManager = LinearLayoutManager(this)
        binding.statsList.apply {
            this.layoutManager = layoutManager
            adapter = this@BlockStatsDetailActivity.adapter
        }
        binding.actionButton.setOnClickListener {
            startActivity(Intent(this, DayViewActivity::class.java).putExtra("target_package", targetPackage))
        }
        // BlockStatsLoader is passed as the coroutine block, which is run with the CoroutineScope
        // as receiver. It is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = BlockStatsLoader(this))
    }

    private fun setupHeader() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.toolbar.setBackgroundColor(ThemeColors.primary(this))
        // getApplicationInfo throws when the package is not installed. runCatching then shows the
        // raw package name.
        val appName = runCatching { packageManager.getApplicationLabel(packageManager.getApplicationInfo(targetPackage, 0)).toString() }.getOrElse { targetPackage }
        binding.appLabel.text = appName
        binding.packageNameText.text = targetPackage
        val appIcon = binding.appIcon
        // On a cache hit the PackageManager lookup is skipped.
        val cachedIcon = iconCache.get(targetPackage)
        if (cachedIcon != null) {
            appIcon.setImageDrawable(cachedIcon)
        } else {
            runCatching {
                val icon = packageManager.getApplicationIcon(targetPackage)
                iconCache.put(targetPackage, icon)
                appIcon.setImageDrawable(icon)
            }.onFailure {
                // Nothing is cached on failure, so the next open tries the lookup again.
                appIcon.setImageResource(R.mipmap.ic_launcher)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar colour is applied again because the theme colour may have changed while the
        // screen was in the background.
        binding.toolbar.setBackgroundColor(ThemeColors.primary(this))
        lifecycleScope.launch(block = BlockStatsLoader(this))
    }
}
