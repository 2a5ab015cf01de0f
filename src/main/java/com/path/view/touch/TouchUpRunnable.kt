package com.path.view.touch

import android.os.SystemClock
import android.view.MotionEvent

internal class TouchUpRunnable(val parent : TouchMoveRunnable) : Runnable {

        override fun run() {
            val random = parent.down.listener.random
            parent.eventTime = SystemClock.uptimeMillis()
            parent.x += (random.nextInt(10) * (if (random.nextBoolean()) 1 else -1)).toFloat()
            parent.y += (random.nextInt(10) * (if (random.nextBoolean()) 1 else -1)).toFloat()
            parent.event = MotionEvent.obtain(parent.downTime, parent.eventTime, MotionEvent.ACTION_UP, parent.x, parent.y, 0)
            try {
                parent.down.parent.dispatchTouchEvent(parent.event)
            } catch (ignored: Exception) {
            }

        }
    }
