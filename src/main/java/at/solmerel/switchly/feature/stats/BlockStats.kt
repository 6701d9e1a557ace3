/*
 * Keeps the block log in one SQLite table with one row per blocked launch. totals groups the rows
 * by package, and times returns raw timestamps, optionally filtered by package and a start time.
 * get builds a fresh helper on every call, always on the application context. startOfDay is the
 * shared rule that buckets timestamps into local days.
 */
package at.solmerel.switchly.feature.stats

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.Calendar

/** The block log: a row per blocked launch, its package and time (epoch millis). */
class BlockStats private constructor(context: Context) : SQLiteOpenHelper(context, "block_stats.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // The schema has no key and no index: each block is just a package and its time, and
        // duplicate rows are kept.
        db.execSQL("CREATE TABLE blocks(package TEXT NOT NULL, time INTEGER NOT NULL)")
    }

    /**
     * The helper is always opened at version 1, so this is never called.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Every package in the log with its block count, most first. */
    fun totals(): List<Pair<String, Int>> =
        readableDatabase.rawQuery("SELECT package, COUNT(*) AS n FROM blocks GROUP BY package ORDER BY n DESC, package", null)
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) to c.getInt(1) } }

    /** The block times of [pkg], or of every package when null, from [from] on. */
    fun times(pkg: String?, from: Long = 0): List<Long> {
        // The order must match the placeholders: the time comes first, and the package only when
        // pkg is given. For example, times("com.x", 100) binds ["100", "com.x"].
        val args = listOfNotNull(from.toString(), pkg).toTypedArray()
        val byPackage = if (pkg != null) " AND package = ?" else ""
        return readableDatabase.rawQuery("SELECT time FROM blocks WHERE time >= ?$byPackage", args)
            .use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }
    }

    companion object {
        /**
         * The application context keeps the helper from holding on to an Activity.
         */
        fun get(context: Context) = BlockStats(context.applicationContext)

        /** The local midnight that starts the day of [millis]. */
        fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
            // For example, 14:37:12.500 on some day becomes 00:00:00.000 on that same day in the
            // default time zone.
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
