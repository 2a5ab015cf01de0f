/*
 * Stand-in for a small Kotlin helper library of touch utilities (not in the tree, not served): sends the view a
 * tap (a down and an up event at its centre) once it is laid out, as a finger would.
 */
package com.view.touch

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

fun simulateTouches(view: View) {
  view.post {
    val x = view.width / 2f
    val y = view.height / 2f
    val downTime = SystemClock.uptimeMillis()
    val down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0)
    val up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)
    view.dispatchTouchEvent(down)
    view.dispatchTouchEvent(up)
    down.recycle()
    up.recycle()
  }
}
