package com.path.view.touch

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup

internal class TouchDownRunnable(val listener : PreDrawTouchListener, val parent : ViewGroup) : Runnable {
        override fun run() {
            val rect = Rect()
            listener.view.getHitRect(rect)
            val downTime = SystemClock.uptimeMillis()
            val x = rect.centerX().toFloat()
            val y = rect.centerY().toFloat()
            val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0)
            try {
                parent.dispatchTouchEvent(downEvent)
            } catch (ignored: Exception) {
            }

            listener.view.postDelayed(TouchMoveRunnable(this, downTime, x, y, downEvent, downTime), 50 + listener.random.nextInt(30).toLong())
        }
    }
