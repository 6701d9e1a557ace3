/*
 * Resolves colorPrimary from the context's theme, falling back to black when the attribute cannot
 * be resolved.
 */
package theme

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

object ThemeColors {
    /** The theme's colorPrimary, which colours the toolbars and icons. */
    fun primary(context: Context): Int = MaterialColors.getColor(context, androidx.appcompat.R.attr.colorPrimary, Color.BLACK)
}
