package layout

import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout

/** The toolbar's place in its app bar: full width, wrap height. */
class ScrollSpacingParams : AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
