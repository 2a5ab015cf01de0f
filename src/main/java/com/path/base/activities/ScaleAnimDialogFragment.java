/*
 * Animates a dialog's entry and exit by scaling a thumbnail between the on-screen rectangle of a
 * source view and the fitted area of a view inside the dialog. Callers set the source view and
 * bitmap before the view is created. onCreateView wraps the content in a ContainerLayout, and
 * onViewCreated waits for the first pre-draw to measure the target before posting the enter
 * animation. While the animating flag is set, the container draws only the thumbnail instead of
 * its children. Dismissal goes through restoreOrientation, which plays the exit animation and then
 * dismisses, falling back to a plain fade when no scale can be done.
 */
package com.path.base.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.path.base.App;
import com.path.base.fragments.FakeDialogFragment;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.util.NavigationHelper;
import com.path.base.util.ThreadUtil;
import com.path.base.views.OverlayImageView;

import java.lang.ref.WeakReference;

public abstract class ScaleAnimDialogFragment extends FakeDialogFragment {
    protected abstract Drawable getBackgroundDrawable();

    protected abstract int getAnimatingViewId();

    /**
     * Held weakly so the dialog doesn't keep the source view alive; the exit scale runs only if it
     * is still reachable.
     */
    private WeakReference<View> sourceView;
    private Bitmap sourceBitmap;
    Drawable thumbDrawable;
    private Interpolator enterInterpolator, exitInterpolator;
    private int enterDuration, exitDuration;
    /**
     * Milliseconds between measuring the target in the pre-draw pass and starting the enter
     * animation.
     */
    long preDrawDelay = 50;
    long exitDelay = 100;

    /**
     * Read by ContainerLayout: while true it skips measuring children and draws only the
     * thumbnail.
     */
    boolean animating;
    View animatingView;
    /**
     * Content-relative rectangle of the source; computeTargetRect reshapes it in place, and it is
     * both the start of the enter scale and the end of the exit scale.
     */
    private Rect startRect = new Rect();
    Rect animatingRect = new Rect();
    private final Rect targetRect = new Rect();

    /**
     * Width divided by height, left at 1 until a bitmap is set or the target is measured.
     */
    private float bitmapAspect = 1, viewAspect = 1;
    /**
     * Set only by computeTargetRect, so it chooses between the scale animations and the plain
     * fades.
     */
    private boolean scaleReady = false;

    /**
     * Returns a new Rect for each frame by linear interpolation of each edge; for example,
     * lerp(100, 300, 0.5) gives 200, and the int cast truncates so lerp(0, 3, 0.5) gives 1.
     */
    private final TypeEvaluator<Rect> rectEvaluator = new TypeEvaluator<Rect>() {
        @Override
        public Rect evaluate(float fraction, Rect startRect, Rect endRect ) {
            return new Rect(
                    lerp( startRect.left,   endRect.left,   fraction ),
                    lerp( startRect.top,	endRect.top,	fraction ),
                    lerp( startRect.right,  endRect.right,  fraction ),
                    lerp( startRect.bottom, endRect.bottom, fraction )
            );
        }

        public int lerp( int v0, int v1, float t ) {
            return (int)( v0 + (v1-v0)*t );
        }
    };

    /**
     * The rectangle is captured at call time, so later movement of the source view isn't followed;
     * a null view leaves the earlier values in place.
     */
    public void setSourceView(BaseActivity activity, View view) {
        if(view != null) {
            sourceView = new WeakReference<View>(view);
            startRect = computeSourceRect(view);
        }
    }

    /**
     * For a 400x200 bitmap bitmapAspect becomes 2.0; a null bitmap clears sourceBitmap but keeps
     * the previous drawable and aspect.
     */
    public void setSourceBitmap(Bitmap bmp) {
        sourceBitmap = bmp;
        if(bmp != null) {
            bitmapAspect = (float)bmp.getWidth() / bmp.getHeight();
            thumbDrawable = new BitmapDrawable(App.getInstance().getResources(), bmp);
        }
    }

    /**
     * Read once in onViewCreated, after onPrepareAnimation, so overrides may depend on state set
     * there.
     */
    protected int getEnterDuration() {
        return getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    protected int getExitDuration() {
        return getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    protected Interpolator createEnterInterpolator() {
        return new LinearInterpolator();
    }

    protected Interpolator createExitInterpolator() {
        return new LinearInterpolator();
    }

    /**
     * Created in onCreateView; the animators invalidate it on each frame so the moving thumbnail
     * is redrawn.
     */
    ContainerLayout containerLayout;

    /*
     * Called right before the enter animation starts. Overriders should setup the UI
     * before the animation starts.
     */
    protected void onPrepareAnimation() {
    }

    /*
     * Called when the enter animation ends.
     */
    protected void onEnterAnimationEnd() {
        lockOrientation();
    }

    /*
     * Called when the dialog starts being dismissed, before the exit animation.
     */
    protected void onDismissStart() {
    }

    /*
     * Called when the exit animation ends.
     */
    protected void onDismissEnd() {
    }

    /**
     * Final so the content is always wrapped in the container that can replace the children's
     * drawing with the thumbnail.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerLayout = new ContainerLayout(this, getActivity());
        containerLayout.addView(super.onCreateView(inflater, container, savedInstanceState));
        return containerLayout;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onPrepareAnimation();

        enterDuration = getEnterDuration();
        exitDuration = getExitDuration();
        enterInterpolator = createEnterInterpolator();
        exitInterpolator = createExitInterpolator();

        // The view the thumbnail stands in for; its id must resolve in the inflated layout or
        // creation fails.
        animatingView = findViewById(getAnimatingViewId());
        if(animatingView == null) {
            throw new IllegalStateException("animatingView must be valid!");
        }

        // The scale path needs a thumbnail and a fresh creation; a view restored from saved state
        // only fades in.
        if(startRect != null && thumbDrawable != null && savedInstanceState == null) {
            // The real view stays hidden until the scale ends, since the drawable is shown in its
            // place.
            animatingView.setVisibility(View.INVISIBLE);
            animatingView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the measurement and animation start happen only on the
                    // first pre-draw.
                    animatingView.getViewTreeObserver().removeOnPreDrawListener(this);
                    animatingRect = CommonsViewUtils.getRectInContent(animatingView, false, false, animatingRect, null);
                    viewAspect = (float)animatingRect.width() / animatingRect.height();
                    computeTargetRect();

                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startEnterAnimation();
                        }
                    }, preDrawDelay);

                    // Returning false cancels this frame, so the unanimated layout never flashes
                    // before the animation starts.
                    return false;
                }
            });

            // onViewBound runs synchronously in both branches, before the enter animation begins.
            onViewBound(view, savedInstanceState);
        } else {
            onViewBound(view, savedInstanceState);
            startEnterAnimation();
        }
    }

    /*
     * Called from onViewCreated before the dialog animates in.
     */
    public void onViewBound(View view, Bundle savedInstanceState) {
    }

    /*
     * Fits the thumbnail inside the animating view area, centered, as the target rectangle.
     * Then stretches the start rectangle vertically so that its aspect matches the target's.
     */
    final void computeTargetRect() {
        // Fits the bitmap inside animatingRect; e.g. a 1000x800 area (aspect 1.25) with a 2.0
        // bitmap gives 1000x500, centered by dy=150 to (0,150,1000,650).
        if(bitmapAspect >= viewAspect) {
            targetRect.set(
                    animatingRect.left,
                    animatingRect.top,
                    animatingRect.left + animatingRect.width(),
                    animatingRect.top + (int)(animatingRect.width() / bitmapAspect)
            );
        } else {
            targetRect.set(
                    animatingRect.left,
                    animatingRect.top,
                    animatingRect.left + (int)(animatingRect.height() * bitmapAspect),
                    animatingRect.top + animatingRect.height()
            );
        }

        int dx = (animatingRect.width() - targetRect.width()) / 2;
        int dy = (animatingRect.height() - targetRect.height()) / 2;
        targetRect.offset(dx, dy);

        // val is the height startRect needs to match the target aspect minus its current height; a
        // 200x200 start with a 1000x500 target gives 100-200=-100, so top moves down 50 and bottom
        // up 50, giving 200x100; odd values lose a pixel to integer division.
        int val = (int)(((double)1/targetRect.width() * startRect.width() * targetRect.height())) - startRect.height();
        startRect.top -= (val / 2);
        startRect.bottom += (val / 2);

        scaleReady = true;
    }

    final void startEnterAnimation() {
        Drawable bg = getBackgroundDrawable();
        if(bg != null) {
            getView().setBackgroundDrawable(bg);
        }
        // Hardware layer only for the animation; each end listener turns it back off.
        getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if(scaleReady) {
            getView().setAlpha(0);
            // Entry fades in first, showing the thumbnail at startRect, then scales it;
            // AnimatorSet.setDuration applies to each child, so the whole entry takes twice
            // enterDuration.
            final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getView(), "alpha", 1);

            // Bounds are set before the redraw so the first frame draws the thumbnail at the
            // source position.
            thumbDrawable.setBounds(startRect);
            containerLayout.invalidate();
            animating = true;
            final ObjectAnimator scaleAnim = ObjectAnimator.ofObject(
                    thumbDrawable, "bounds", rectEvaluator, startRect, targetRect
            );

            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    containerLayout.invalidate();
                }
            });

            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is gone if the fragment was torn down mid-animation, and nothing
                    // else must run then.
                    if(getView() == null) {
                        return;
                    }

                    animating = false;
                    animatingView.setVisibility(View.VISIBLE);
                    containerLayout.invalidate();
                    getView().setLayerType(View.LAYER_TYPE_NONE, null);

                    onEnterAnimationEnd();
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(alphaAnim, scaleAnim);
            set.setDuration(enterDuration);
            set.setInterpolator(enterInterpolator);
            set.start();
        } else {
            // Without a computed target the whole view simply fades in.
            getView().setAlpha(0);
            getView().animate()
                    .alpha(1)
                    .setDuration(enterDuration)
                    .setInterpolator(enterInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(getView() == null) {
                                return;
                            }

                            getView().setLayerType(View.LAYER_TYPE_NONE, null);

                            onEnterAnimationEnd();
                        }
                    });
        }
    }

    /**
     * Entry point for dismissal: the subclass hook runs first, and the superclass result decides
     * the exit style.
     */
    @Override
    protected boolean restoreOrientation() {
        onDismissStart();
        boolean succeed = super.restoreOrientation();
        startExitAnimation(succeed);
        return succeed;
    }

    private void startExitAnimation(boolean succeed) {
        getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Scales back only when the target was computed, the source view still exists and the
        // superclass returned false; otherwise it fades out.
        if(scaleReady && hasSourceView() && !succeed) {
            animating = true;
            // Exit reverses entry: scale back to startRect, then fade out, and dismiss exitDelay
            // milliseconds after the fade ends.
            final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(getView(), "alpha", 0);
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                            onDismissEnd();
                            // Calls the superclass dismissal directly, after onDismissEnd.
                            ScaleAnimDialogFragment.super.dismissAllowingStateLoss();
                        }
                    }, exitDelay);
                }
            });

            final ObjectAnimator scaleAnim = ObjectAnimator.ofObject(
                    thumbDrawable, "bounds", rectEvaluator, targetRect, startRect
            );
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    containerLayout.invalidate();
                }
            });

            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hidden as the scale starts so only the shrinking thumbnail is seen.
                    animatingView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    containerLayout.invalidate();
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(scaleAnim, alphaAnim);
            set.setDuration(exitDuration);
            set.setInterpolator(exitInterpolator);
            set.start();
        } else {
            getView().animate()
                    .alpha(0)
                    .setDuration(exitDuration)
                    .setInterpolator(exitInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onDismissEnd();
                            ScaleAnimDialogFragment.super.dismissAllowingStateLoss();
                        }
                    });
        }
    }

    protected boolean hasSourceView() {
        return sourceView != null && sourceView.get() != null;
    }

    protected Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /*
     * Computes the on-screen rectangle of the source view, shifted by the NavigationHelper
     * offset and reduced by the view's padding and by the photo padding of the view itself
     * or of its first OverlayImageView child.
     */
    public static Rect computeSourceRect(View view) {
        // Uses the same content coordinates as the animating view's measurement, so both
        // rectangles share an origin.
        Rect rect = CommonsViewUtils.getRectInContent(view, true, false, null, null);
        final NavigationHelper navHelper = NavigationHelper.fromContext(view.getContext());
        if(navHelper != null) {
            final int yOffset = navHelper.getPullOffset(false);
            rect.offset(0, -yOffset);
        }
        rect.left += view.getPaddingLeft(); rect.right -= view.getPaddingRight();
        rect.top += view.getPaddingTop(); rect.bottom -= view.getPaddingBottom();

        OverlayImageView imageView = null;
        if(view instanceof OverlayImageView) {
            imageView = (OverlayImageView)view;
        }

        // Searches only direct children and takes the first OverlayImageView found.
        if(imageView == null && view instanceof ViewGroup) {
            ViewGroup viewGrp = (ViewGroup)view;
            for(int i=0; i < ((ViewGroup)view).getChildCount(); i++) {
                View child = viewGrp.getChildAt(i);
                if(child instanceof OverlayImageView) {
                    imageView = (OverlayImageView)child;
                    break;
                }
            }
        }

        if(imageView != null) {
            rect.left += imageView.getPhotoPaddingLeft();
            rect.right -= imageView.getPhotoPaddingRight();
            rect.top += imageView.getPhotoPaddingTop();
            rect.bottom -= imageView.getPhotoPaddingBottom();
        }

        return rect;
    }

    /**
     * Holds the fragment strongly and reads its animating flag and thumbnail on each measure and
     * draw.
     */
    static class ContainerLayout extends FrameLayout {

        final ScaleAnimDialogFragment fragment;

        public ContainerLayout(ScaleAnimDialogFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /*
         * While the drawable is animating its bounds, don't measure the children.
         */
        @Override
        protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
            if (!fragment.animating) {
                super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Only the children are replaced; the container's own background is still drawn by the
            // view before this.
            if (fragment.thumbDrawable != null && fragment.animating) {
                fragment.thumbDrawable.draw(canvas);
            } else {
                super.dispatchDraw(canvas);
            }
        }

    }

}
