/*
 * Stand-in for a small Kotlin helper library of display utilities (not in the tree, not served): dp to pixels
 * at the density of a view's display.
 */
package com.util.view

import android.view.View

object DisplayUtils {
  fun dpToPx(view: View, dp: Float): Int = Math.round(dp * view.resources.displayMetrics.density)
}
