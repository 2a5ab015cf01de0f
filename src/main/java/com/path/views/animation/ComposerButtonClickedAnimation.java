package com.path.views.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.path.base.views.animation.InOutAnimation;

/**
 * A composer button leaving after a choice: the chosen one grows as it fades, the others shrink as they fade. Either
 * way the button is hidden at the end (an OUT animation).
 */
public class ComposerButtonClickedAnimation extends InOutAnimation {

    public ComposerButtonClickedAnimation(View view, long duration, boolean chosen) {
        super(Direction.OUT, duration, view);
        // Built here rather than in buildOutAnimation, which runs before the choice is known.
        float scale = chosen ? 2f : 0f;
        addAnimation(new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new AlphaAnimation(1f, 0f));
        setFillAfter(true);
    }

    @Override
    protected void buildInAnimation(View... views) {
    }

    @Override
    protected void buildOutAnimation(View... views) {
    }
}
