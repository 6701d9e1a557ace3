/*
 * Shows one text row per day for the block stats detail list. Each row reuses the block_count
 * string, with a formatted date in place of a package name. The whole day list is replaced through
 * submit, which redraws every row.
 */
package at.solmerel.switchly.feature.stats

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.solmerel.switchly.R
import java.text.DateFormat
import java.util.Date

/** A row per day (its start in millis) with its block count. */
class BlockStatsAdapter(private val activity: Activity) : RecyclerView.Adapter<BlockStatsAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Pairs of a day's start in millis and that day's count, kept in the order submit was given.
     */
    private var days: List<Pair<Long, Int>> = emptyList()

    fun submit(days: List<Pair<Long, Int>>) {
        this.days = days
        notifyDataSetChanged()
    }

    override fun getItemCount() = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (day, count) = days[position]
        // The date is formatted with the default locale's date style.
        holder.text.text = activity.getString(R.string.block_count, DateFormat.getDateInstance().format(Date(day)), count)
    }
}
