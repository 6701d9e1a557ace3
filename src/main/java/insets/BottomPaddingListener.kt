/*
 * Applies the system bars' bottom inset to a view's bottom padding, on top of a fixed base
 * padding.
 */
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Keeps the view's own bottom padding plus the system bars' bottom inset. */
class BottomPaddingListener(private val bottomPadding: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Starting from the stored base each time keeps repeated dispatches from stacking: a base
        // of 16 with an inset of 48 gives 64 every time.
        v.updatePadding(bottom = bottomPadding + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
