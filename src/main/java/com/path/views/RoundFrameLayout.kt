/*
 * A FrameLayout that puts rounded corners on top of its children by handing the work to a
 * RoundCornersHelper. Every constructor builds the helper from the XML attributes, size changes
 * are passed on to it, and it draws after the children. setCorners also lets code change the
 * radius and color at runtime.
 */
package com.path.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.path.base.views.helpers.RoundCornersHelper

open class RoundFrameLayout : FrameLayout {
    /**
     * Set in every constructor, so the helper exists before any size or draw callback reaches it.
     */
    private lateinit var cornersHelper: RoundCornersHelper

    constructor(context: Context) : super(context) {
        setupCornersHelper(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupCornersHelper(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setupCornersHelper(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupCornersHelper(attrs)
    }


    private fun setupCornersHelper(attrs: AttributeSet?) {
        cornersHelper = RoundCornersHelper.create(this, attrs, 0)
    }

    /**
     * invalidate forces a redraw, so the new radius and color show at once instead of on the next
     * layout pass.
     */
    fun setCorners(radius: Float, color: Int) {
        cornersHelper.setRadius(radius)
        cornersHelper.setColor(color)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersHelper.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The helper draws after super has drawn the children, so its output lies on top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        cornersHelper.draw(canvas)
    }
}
