/*
 * Helpers for View animations: two Property objects let ObjectAnimator drive a view's layout
 * height and top padding as floats, rounded to whole pixels on each set. animateVisibility fades a
 * view to transparent, then applies the new visibility and restores the alpha it had, while fadeIn
 * makes a view visible and fades it from 0 up to its current alpha. Both fades take 250 ms with
 * linear timing and forward every animator callback to an optional listener.
 */
package com.path.base.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationsUtils {
    /**
     * get reads the laid-out height, while set writes the layout-params height and requests a
     * layout, so animating it resizes the view through layout instead of scaling it.
     */
    public static final Property<View, Float> HEIGHT_PROPERTY = new Property<View, Float>(Float.class, "height") {
        @Override
        public Float get(View view) {
            return readHeight(view);
        }

        @Override
        public void set(View view, Float height) {
            writeHeight(view, height);
        }

        public void writeHeight(View view, Float height) {
            // Rounds rather than truncates, so 99.6 becomes 100; the view must already have layout
            // params or this throws NullPointerException.
            view.getLayoutParams().height = Math.round(height);
            view.requestLayout();
        }

        public Float readHeight(View view) {
            return (float)view.getHeight();
        }
    };

    public static final Property<View, Float> PADDING_TOP_PROPERTY = new Property<View, Float>(Float.class, "paddingTop") {
        @Override
        public Float get(View view) {
            return readPaddingTop(view);
        }

        @Override
        public void set(View view, Float paddingTop) {
            writePaddingTop(view, paddingTop);
        }

        public void writePaddingTop(View view, Float paddingTop) {
            int pixelPaddingTop = Math.round(paddingTop);
            // Only the top padding changes; the other three sides are read back and kept.
            view.setPadding(view.getPaddingLeft(), pixelPaddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }

        public Float readPaddingTop(View view) {
            return (float)view.getPaddingTop();
        }
    };

    public static ObjectAnimator heightAnimator(View target) {
        // Grows the view from 0 to its current height; a view not yet laid out has height 0, so
        // the animation then shows nothing.
        return ObjectAnimator.ofFloat(target, HEIGHT_PROPERTY, 0, target.getHeight());
    }

    public static void animateVisibility(final View view, final int visibility, final Animator.AnimatorListener listener) {
        // When the view is null or already has the requested visibility, nothing runs and the
        // listener is never called.
        if (view != null && view.getVisibility() != visibility) {
            // The alpha read before fading is put back at the end, e.g. a view at 0.8 fades to 0,
            // takes the new visibility, then is reset to 0.8.
            final float targetAlpha = view.getAlpha();
            view.animate()
                    .alpha(0)
                    .setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationStart(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Runs when the fade ends, so the visibility changes while the view is
                            // transparent, and the saved alpha is back before the caller's
                            // listener sees the end.
                            view.setVisibility(visibility);
                            view.setAlpha(targetAlpha);
                            if (listener != null) {
                                listener.onAnimationEnd(animation);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationCancel(animation);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationRepeat(animation);
                            }

                        }
                    });
        }
    }

    /**
     * A null view is ignored and the listener is not called.
     */
    public static void fadeIn(final View view, final Animator.AnimatorListener listener) {
        if (view != null) {
            // The alpha once any running fade has ended is the end value; the view always starts
            // from 0 and becomes VISIBLE first, even if already shown.
            view.animate().cancel();
            final float targetAlpha = view.getAlpha();
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);
            view.animate()
                    .alpha(targetAlpha)
                    .setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationStart(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Unlike animateVisibility, nothing is reset at the end; the view
                            // stays visible at the alpha it faded up to.
                            if (listener != null) {
                                listener.onAnimationEnd(animation);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationCancel(animation);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            if (listener != null) {
                                listener.onAnimationRepeat(animation);
                            }

                        }
                    });
        }
    }

}
