package com.views.extensions

import android.support.v4.content.ContextCompat
import android.view.View

/**
 * Pixels for a length in dp on this view's display, rounded to the nearest pixel.
 */
fun View.dpToPx(dp: Float): Int = Math.round(dp * resources.displayMetrics.density)

fun View.dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

/**
 * A colour resource resolved against this view's context and theme.
 */
fun View.getColor(colorResId: Int): Int = ContextCompat.getColor(context, colorResId)
