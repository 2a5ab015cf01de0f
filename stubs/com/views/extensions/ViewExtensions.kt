/*
 * Stand-in for a small Kotlin helper library of View extensions (not in the tree, not served): dp to pixels and
 * colours from resources, measured against the view's own context.
 */
package com.views.extensions

import android.support.v4.content.ContextCompat
import android.view.View

fun View.dpToPx(dp: Float): Int = Math.round(dp * resources.displayMetrics.density)

fun View.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

fun View.getColor(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
