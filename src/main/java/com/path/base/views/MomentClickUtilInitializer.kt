/*
 * Lazy factory that builds a MomentClickHandler for its YoutubeMomentItemView. The view's context
 * must be a BaseActivity, or the cast throws.
 */
package com.path.base.views

import com.path.base.activities.BaseActivity
import com.path.views.menu.MomentClickHandler

internal class MomentClickUtilInitializer(private val owner: YoutubeMomentItemView) : (() -> MomentClickHandler) {

    override fun invoke(): com.path.views.menu.MomentClickHandler {
        return MomentClickHandler(owner.context as BaseActivity, false)
    }

}
