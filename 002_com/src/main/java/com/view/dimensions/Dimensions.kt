package com.view.dimensions

import android.view.View

/**
 * Pixels for a length in dp on this view's display, rounded to the nearest pixel.
 */
fun View.dpToPx(dp: Float): Int = Math.round(dp * resources.displayMetrics.density)

fun View.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/**
 * A length in pixels expressed in dp on this view's display.
 */
fun View.pxToDp(px: Float): Float = px / resources.displayMetrics.density
