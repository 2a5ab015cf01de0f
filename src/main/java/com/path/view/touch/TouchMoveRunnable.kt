package com.path.view.touch

import android.os.SystemClock
import android.view.MotionEvent

internal class TouchMoveRunnable(
        val down: TouchDownRunnable,
        var eventTime : Long,
        var x: Float,
        var y: Float,
        var event: MotionEvent,
        val downTime : Long
        ) : Runnable {
        override fun run() {
            val random = down.listener.random
            eventTime = SystemClock.uptimeMillis()
            x += (random.nextInt(10) * (if (random.nextBoolean()) 1 else -1)).toFloat()
            y += (random.nextInt(10) * (if (random.nextBoolean()) 1 else -1)).toFloat()
            event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, 0)
            try {
                down.parent.dispatchTouchEvent(event)
            } catch (ignored: Exception) {
            }

            down.listener.view.postDelayed(TouchUpRunnable(this), (50 + random.nextInt(30)).toLong())
        }
    }
