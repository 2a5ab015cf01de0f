/*
 * A RelativeLayout that puts rounded corners on its children through a RoundCornersHelper, wired
 * in the same way as RoundFrameLayout. Each constructor creates the helper from the attributes,
 * size changes are passed on, and the helper draws after the children. It has no setter, so the
 * corners depend only on what the helper reads when it is created.
 */
package com.path.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.path.base.views.helpers.RoundCornersHelper

open class RoundRelativeLayout : RelativeLayout {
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

    /**
     * Runs in every constructor, with null attributes from the code-only constructor, so the
     * lateinit field is always set.
     */
    private fun setupCornersHelper(attrs: AttributeSet?) {
        cornersHelper = RoundCornersHelper.create(this, attrs, 0)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersHelper.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Calling super first means the corner drawing covers the children instead of being hidden
     * under them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        cornersHelper.draw(canvas)
    }
}
