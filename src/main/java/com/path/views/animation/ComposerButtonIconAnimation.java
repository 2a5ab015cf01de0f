package com.path.views.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.path.base.views.animation.InOutAnimation;

/**
 * A composer button's icon grows in turning from a quarter turn back (IN), or shrinks away turning on (OUT), about
 * its centre.
 */
public class ComposerButtonIconAnimation extends InOutAnimation {

    public ComposerButtonIconAnimation(Direction direction, long duration, View... views) {
        super(direction, duration, views);
    }

    @Override
    protected void buildInAnimation(View... views) {
        addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    @Override
    protected void buildOutAnimation(View... views) {
        addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        addAnimation(new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        setFillAfter(true);
    }
}
