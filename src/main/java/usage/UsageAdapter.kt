/*
 * A ListAdapter of AppUsageItem that diffs rows by package name. Each bind fills in the icon,
 * label, used time, share bar and block toggle, and wires the click, long-press and toggle
 * callbacks to that row's item. Changing blocked redraws every row, because a toggle's state comes
 * from that set and not from the items.
 */
package usage

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.switchly.R
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.progressindicator.LinearProgressIndicator

/** A row per app: icon, label, used time while [showUsage], a bar for its share, a block toggle. */
class UsageAdapter(
    private val onClick: (AppUsageItem) -> Unit,
    private val onToggle: (AppUsageItem) -> Unit,
    private val onLongPress: (AppUsageItem) -> Unit,
) : ListAdapter<AppUsageItem, UsageAdapter.Holder>(Diff) {
    /**
     * A plain field: changing it redraws nothing until rows are bound again.
     */
    var showUsage = false

    /** The blocked packages, whose toggles are on. */
    var blocked: Set<String> = emptySet()
        set(value) {
            field = value
            // DiffUtil compares items only, so a change to the blocked set would never reach
            // visible toggles without a full redraw.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val label: TextView = view.findViewById(R.id.app_label)
        val usedTime: TextView = view.findViewById(R.id.used_time)
        val bar: LinearProgressIndicator = view.findViewById(R.id.usage_bar)
        val toggle: MaterialSwitch = view.findViewById(R.id.block_toggle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_usage, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.icon.setImageDrawable(item.icon)
        holder.label.text = item.label
        holder.usedTime.visibility = if (showUsage) View.VISIBLE else View.GONE
        // For example, 5,400,000 ms is 5,400 seconds, shown as "1:30:00".
        holder.usedTime.text = DateUtils.formatElapsedTime(item.usedMillis / 1000)
        // The fraction is scaled by 1000, so a share of 0.25 gives a progress of 250.
        holder.bar.progress = (item.fraction * 1000).toInt()
        // Clearing the listener first keeps the isChecked below from firing a recycled row's old
        // listener.
        holder.toggle.setOnCheckedChangeListener(null)
        holder.toggle.isChecked = item.packageName in blocked
        // onToggle receives only the item, not the new checked state.
        holder.toggle.setOnCheckedChangeListener { _, _ -> onToggle(item) }
        holder.itemView.setOnClickListener { onClick(item) }
        holder.itemView.setOnLongClickListener {
            onLongPress(item)
            // Returning true consumes the long press, so the click does not fire as well.
            true
        }
    }

    object Diff : DiffUtil.ItemCallback<AppUsageItem>() {
        /**
         * The same package means the same row, so a changed usage time updates that row in place.
         */
        override fun areItemsTheSame(oldItem: AppUsageItem, newItem: AppUsageItem) = oldItem.packageName == newItem.packageName
        /**
         * Data class equality compares every field, the icon Drawable included.
         */
        override fun areContentsTheSame(oldItem: AppUsageItem, newItem: AppUsageItem) = oldItem == newItem
    }
}
