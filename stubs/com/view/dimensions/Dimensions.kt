/*
 * Stand-in for a small Kotlin helper library of View dimension conversions (not in the tree, not served):
 * dp to pixels and pixels to dp at the density of the view's display.
 */
package com.view.dimensions

import android.view.View

fun View.dpToPx(dp: Float): Int = Math.round(dp * resources.displayMetrics.density)

fun View.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

fun View.pxToDp(px: Float): Float = px / resources.displayMetrics.density
