package com.path.view.touch

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.Random

internal class PreDrawTouchListener(val view : View, val random : Random) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val parent = view.parent as ViewGroup?
        if (view.width <= 0 || view.height <= 0 || parent == null) {
            return true
        }

        view.viewTreeObserver.removeOnPreDrawListener(this)
        view.postDelayed(TouchDownRunnable(this, parent), 300 + random.nextInt(50).toLong())
        return true
    }
}
