/*
 * Shared helpers for the Robolectric tests: the application context, the app's prefs file, a
 * polling wait, the last started intent and a flattened view tree.
 */
package at.solmerel.switchly

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * This is the same prefs file the tests seed and read for the switch and pairing keys.
 */
fun prefs() = app.getSharedPreferences("switchly_prefs", Context.MODE_PRIVATE)

/** Runs the main looper until [done] holds, while work off the main thread finishes. */
fun waitFor(done: () -> Boolean) {
    // 300 rounds with a 10 ms sleep between them give about three seconds before the test fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The activity or settings page that the app asked Android to open last. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The view and every view below it. */
fun View.all(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } }.orEmpty())
