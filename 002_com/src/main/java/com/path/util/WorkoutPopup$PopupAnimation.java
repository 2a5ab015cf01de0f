package com.path.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.path.base.util.BaseViewUtils;
import com.path.base.views.animation.InOutAnimation;
import com.path.base.views.animation.InOutAnimation.Direction;

/**
 * The in animation scales from a point near the bubble's bottom edge, 20% or 80% across; the out
 * animation fades while rising 15dp.
 */
class WorkoutPopup$PopupAnimation extends InOutAnimation {

        public WorkoutPopup$PopupAnimation(Context context, InOutAnimation.Direction direction, WorkoutPopup$PopupAnimation$InOrigin inOrigin) {
            super(direction, 0);
            Animation a;
            switch (direction) {
                case IN:
                    a = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, inOrigin == WorkoutPopup$PopupAnimation$InOrigin.LEFT ? 0.2f : 0.8f, Animation.RELATIVE_TO_SELF, 1f);
                    addAnimation(a);
                    break;
                case OUT:
                    a = new AlphaAnimation(1f, 0.0f);
                    addAnimation(a);
                    a = new TranslateAnimation(0, 0, 0, BaseViewUtils.dpToPx(-15));
                    addAnimation(a);
                    break;
            }
            if (direction == InOutAnimation.Direction.IN) {
                // Overshoot gives the short 100 ms pop a bounce; the 300 ms fade-out is left
                // linear.
                OvershootInterpolator oi = new OvershootInterpolator(2);
                setInterpolator(oi);
            }
            setDuration(direction == InOutAnimation.Direction.IN ? 100 : 300);
        }

        @Override
        protected void buildOutAnimation(View... views) {

        }

        @Override
        protected void buildInAnimation(View... views) {

        }
    }
