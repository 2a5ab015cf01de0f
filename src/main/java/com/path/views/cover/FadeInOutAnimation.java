/*
 * Builds a plain alpha fade: 0 to 1 for the in animation and 1 to 0 for the out animation. The
 * views passed to the builders do not change the result.
 */
package com.path.views.cover;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.path.base.views.animation.InOutAnimation;

 class FadeInOutAnimation extends InOutAnimation {

    public FadeInOutAnimation(InOutAnimation.Direction direction) {
        super(direction, 100);
    }

    @Override
    protected void buildInAnimation(View... views) {
        addAnimation(new AlphaAnimation(0, 1));
    }

    @Override
    protected void buildOutAnimation(View... views) {
        addAnimation(new AlphaAnimation(1, 0));
    }

}
