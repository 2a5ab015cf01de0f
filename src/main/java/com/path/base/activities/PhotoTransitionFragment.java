/*
 * Dialog fragment base that zooms a photo from the view the user tapped into its fitted place on
 * screen, and back again on exit, while keeping the window in full-screen mode. Callers supply the
 * source view and the bitmap before the view is built. When a source rectangle and a drawable are
 * present, onViewCreated hides the animating view and attaches ZoomPreDrawListener; otherwise, or
 * after state restore, it just fades the content in. TransitionRectEvaluator animates the
 * drawable's bounds between sourceRect and fittedRect, and contentContainer is invalidated on
 * every frame. restoreOrientation starts the exit. Subclasses provide the background drawable and
 * the animating view id.
 */
package com.path.base.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.path.base.App;
import com.path.base.fragments.OrientationLockFragment;
import com.path.base.util.BaseViewUtils;
import com.path.common.util.CommonsViewUtils;
import com.path.base.util.SystemBarTinter;
import com.path.base.views.OverlayImageView;

import java.lang.ref.WeakReference;

public abstract class PhotoTransitionFragment extends OrientationLockFragment implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Root view returned from onCreateView, wrapping the superclass's view. It is invalidated on
     * every zoom frame.
     */
    TransitionOverlayLayout contentContainer;
    Drawable transitionDrawable;
    /**
     * Found through getAnimatingViewId in onViewCreated and hidden there when the zoom path is
     * taken.
     */
    View animatingView;
    protected View decorView;
    protected int topInset;
    protected int bottomInset;

    long startDelay = 50;
    long endDelay = 100;
    boolean animating;
    /**
     * The area the photo must fit into. getAnnouncementDomain reads it to compute fittedRect.
     */
    Rect targetRect = new Rect();

    private int enterDuration;
    private int exitDuration;
    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;

    /**
     * Held weakly so the fragment does not keep the caller's view alive. hasSourceView checks at
     * exit whether the view still exists.
     */
    private WeakReference<View> sourceView;
    private Rect sourceRect;
    /**
     * End bounds of the drawable: the image's aspect, fitted and centered inside targetRect.
     */
    private final Rect fittedRect = new Rect();
    /**
     * Width divided by height of the transition bitmap; it stays 1.0 until a bitmap is set.
     */
    private float imageAspect = 1.0f;
    float containerAspect = 1.0f;
    /**
     * Set only by getAnnouncementDomain. Without it, both enter and exit fall back to plain fades.
     */
    private boolean useRectAnimation = false;
    private final TypeEvaluator<Rect> rectEvaluator = new TransitionRectEvaluator(this);
    /**
     * Set at exit so that hideSystemUi no longer re-enters full-screen mode.
     */
    private boolean exiting = false;
    private Bitmap transitionBitmap;

    /**
     * Provide parameters for transition
     *
     * @param host       Activity that hosts the source view
     * @param sourceView Source view, whose content was about to be displayed in the transition
     */
    public void setSourceView(BaseActivity host, View sourceView) {
        // A null view keeps any earlier source. The rectangle is captured now, so later movement
        // of the view is not followed.
        if (sourceView != null) {
            this.sourceView = new WeakReference<>(sourceView);
            this.sourceRect = PhotoTransitionFragment.computeSourceRect(sourceView);
        }
    }

    public void setTransitionBitmap(Bitmap transitionBitmap) {
        this.transitionBitmap = transitionBitmap;
        if (transitionBitmap != null) {
            // For example, a 400x300 bitmap gives an imageAspect of about 1.33. A null bitmap
            // keeps the previous aspect and drawable.
            this.imageAspect = (float) transitionBitmap.getWidth() / transitionBitmap.getHeight();
            this.transitionDrawable = new BitmapDrawable(App.getInstance().getResources(), transitionBitmap);
        }
    }

    protected int getEnterDurationMs() {
        return getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    protected int getExitDurationMs() {
        return getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    protected Interpolator createEnterInterpolator() {
        return new LinearInterpolator();
    }

    protected Interpolator createExitInterpolator() {
        return new LinearInterpolator();
    }

    protected void setupSystemUiListener() {
        checkAnnouncement();
        if (decorView != null) {
            // Registers this fragment for system UI visibility changes, but only once decorView
            // exists.
            decorView.setOnSystemUiVisibilityChangeListener(this);
        }
    }

    protected void showSystemUi() {
        if (decorView == null) {
            return;
        }

        // Only layout flags remain set: content still draws behind the bars, but the bars
        // themselves become visible again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (getActivity() != null && getActivity().getActionBar() != null && !getActivity().getActionBar().isShowing()) {
            getActivity().getActionBar().show();
        }
    }

    protected void hideSystemUi() {
        if (decorView == null) {
            return;
        }
        // Once exiting, hiding is skipped so the bars restored by restoreOrientation stay visible.
        if (!exiting) {
            int uiOptions;
            // The IMMERSIVE flag exists only from KitKat on; older versions get the same flags
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            decorView.setSystemUiVisibility(uiOptions);
            if (getActivity() != null && getActivity().getActionBar() != null && getActivity().getActionBar().isShowing()) {
                getActivity().getActionBar().hide();
            }
        }
    }

    public static Rect computeSourceRect(View view) {
        // Returns the view's on-screen content rectangle, shrunk by the view's padding. When the
        // view or one of its direct children is an OverlayImageView, it is also shrunk by that
        // view's photo padding. For example, a 100x100 rect with 8px padding and 4px photo padding
        // on each side yields 76x76.
        Rect r = CommonsViewUtils.getRectInContent(view, true, false, null, null);
        r.left += view.getPaddingLeft();
        r.right -= view.getPaddingRight();
        r.top += view.getPaddingTop();
        r.bottom -= view.getPaddingBottom();

        OverlayImageView olView = view instanceof OverlayImageView ? (OverlayImageView) view : null;
        if (olView == null && view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            // Only the first OverlayImageView among the direct children is used.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof OverlayImageView) {
                    olView = (OverlayImageView) child;
                    break;
                }
            }
        }

        if (olView != null) {
            r.left += olView.getPhotoPaddingLeft();
            r.right -= olView.getPhotoPaddingRight();
            r.top += olView.getPhotoPaddingTop();
            r.bottom -= olView.getPhotoPaddingBottom();
        }

        return r;
    }

    protected void onViewInit() {

    }

    protected void onAnimationReset() {

    }

    protected void onBeforeExit() {

    }

    /**
     * Called when the exit animation is done: the fragment goes away with it.
     */
    void onTransitionFinished() {
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The superclass's content view is nested inside the overlay layout, which becomes the
        // fragment's root.
        contentContainer = new TransitionOverlayLayout(this, getActivity());
        contentContainer.addView(super.onCreateView(inflater, group, savedInstanceState));
        return contentContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SystemBarTinter tinter = SystemBarTinter.getInstance(getActivity());
        // The status and navigation bar heights are kept for subclasses that lay out around the
        // translucent bars.
        bottomInset = SystemBarTinter.getNavBarHeight(getContext());
        topInset = tinter.getStatusBarHeight(false);

        // This requires the fragment to be shown as a dialog, because the window comes from
        // getDialog.
        Window window = getDialog().getWindow();
        // request translucent system bars
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        decorView = window.getDecorView();
        // Full-screen mode is entered as soon as the window exists.
        hideSystemUi();
    }

    protected boolean hasSourceView() {
        // False if no source was ever set or the referenced view has since been collected.
        return this.sourceView != null && this.sourceView.get() != null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewInit runs before the durations, interpolators and animating view are read, so
        // subclasses can prepare what those depend on.
        onViewInit();

        //animation hax
        this.enterDuration = getEnterDurationMs();
        this.exitDuration = getExitDurationMs();

        this.enterInterpolator = createEnterInterpolator();
        this.exitInterpolator = createExitInterpolator();

        // A missing animating view throws even when only the fade would run.
        animatingView = findViewById2(getAnimatingViewId());
        if (animatingView == null) {
            throw new IllegalStateException("animatingView must be valid!");
        }
        // A restored instance, a missing source rectangle or a missing bitmap skips the zoom and
        // fades in at once.
        if (sourceRect == null || transitionDrawable == null || savedInstanceState != null) {
            onPostViewCreated(view, savedInstanceState);
            runEnterAnimation();
        } else {
            // The animating view is hidden, and ZoomPreDrawListener is attached to its tree
            // observer so work resumes on the next pre-draw pass, after layout.
            animatingView.setVisibility(View.INVISIBLE);
            animatingView.getViewTreeObserver().addOnPreDrawListener(new ZoomPreDrawListener(this));
            onPostViewCreated(view, savedInstanceState);
            if (decorView != null) {
                decorView.setOnSystemUiVisibilityChangeListener(this);
            }
        }
    }

    void getAnnouncementDomain() {
        // Fits the bitmap's aspect into targetRect and reshapes sourceRect so both ends of the
        // zoom share that aspect. Wide images fill the width and tall ones the height, then the
        // fitted rect is centered. For example, a 1080x1920 target with imageAspect 1.5 gives a
        // fitted rect of 1080x720, moved down by 600.
        if (imageAspect >= containerAspect) {
            // Full width case
            int bottom = (int) (targetRect.width() / imageAspect);
            fittedRect.set(targetRect.left, targetRect.top, targetRect.left + targetRect.width(), targetRect.top + bottom);
        } else {
            // Full height case
            int right = (int) (targetRect.height() * imageAspect);
            fittedRect.set(targetRect.left, targetRect.top, targetRect.left + right, targetRect.top + targetRect.height());
        }

        int paddingLeft = (targetRect.width() - fittedRect.width()) / 2;
        int paddingTop = (targetRect.height() - fittedRect.height()) / 2;
        fittedRect.offset(paddingLeft, paddingTop);

        // Adjust sourceRect for aspect ratio
        double scale = 1 / ((double) fittedRect.width()) * ((double) sourceRect.width());
        int futurePaddingY = (int) (scale * (double) fittedRect.height());
        int adjustedPadding = futurePaddingY - sourceRect.height();
        sourceRect.top -= adjustedPadding / 2;
        sourceRect.bottom += adjustedPadding / 2;

        this.useRectAnimation = true;
    }

    void runEnterAnimation() {
        Drawable drawable = createBackgroundDrawable();
        if (drawable != null) {
            getView().setBackgroundDrawable(drawable);
        }

        // A hardware layer keeps the alpha fades from redrawing the whole view hierarchy on each
        // frame.
        getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (useRectAnimation) {
            // On the zoom path the view first fades in, then the drawable grows from sourceRect to
            // fittedRect. setDuration on the set gives each step enterDuration, so the whole enter
            // takes twice that.
            getView().setAlpha(0.0f);
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(getView(), "alpha", 1.0f);

            // The start bounds are set before the first frame, so the first redraw already places
            // the drawable at the source.
            transitionDrawable.setBounds(sourceRect);
            contentContainer.invalidate();
            animating = true;

            // The bounds property makes the animator call the drawable's setBounds with each
            // evaluated Rect.
            ObjectAnimator scaleAnim = ObjectAnimator.ofObject(transitionDrawable, "bounds", rectEvaluator, sourceRect, fittedRect);
            scaleAnim.addUpdateListener(PhotoTransitionFragment.this::onEnterAnimationUpdate);
            scaleAnim.addListener(new TransitionEndListener(this));

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(fadeInAnim, scaleAnim);
            set.setDuration(enterDuration);
            set.setInterpolator(enterInterpolator);
            set.start();
        } else {
            // Without the zoom, only the alpha is animated.
            getView().setAlpha(0.0f);
            getView().animate().alpha(1.0f).setDuration(enterDuration).
                    setInterpolator(enterInterpolator).setListener(new LayerResetListener(this));
        }
    }

    private void onEnterAnimationUpdate(ValueAnimator animation) {
        contentContainer.invalidate();
    }

    @Override
    protected boolean restoreOrientation() {
        // Flags exiting first, then lets subclasses react, runs the exit animation and restores
        // the system bars. The superclass result decides whether the zoom back is skipped.
        exiting = true;
        onBeforeExit();
        boolean disablePopAnimation = super.restoreOrientation();
        runExitAnimation(disablePopAnimation);
        showSystemUi();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
        return disablePopAnimation;
    }

    private void runExitAnimation(boolean disablePopAnimation) {
        getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The zoom back needs a fitted rect, a source view that is still alive and no request to
        // skip it. Otherwise the view just fades out with TransitionFinishListener.
        if (!useRectAnimation || !hasSourceView() || disablePopAnimation) {
            getView().animate().alpha(0.0f).setDuration(exitDuration).
                    setInterpolator(exitInterpolator).setListener(new TransitionFinishListener(this));
        } else {
            // This reverses the enter: the drawable shrinks from fittedRect back to sourceRect,
            // then the view fades out, each step lasting exitDuration.
            animating = true;
            // Create alpha animation
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(getView(), "alpha", 0.0f);
            fadeOutAnim.addListener(new TransitionCompleteListener(this));
            ObjectAnimator scaleAnim = ObjectAnimator.ofObject(transitionDrawable, "bounds", rectEvaluator, fittedRect, sourceRect);
            scaleAnim.addUpdateListener(PhotoTransitionFragment.this::onExitAnimationUpdate);
            scaleAnim.addListener(new TransitionVisibilityListener(this));
            AnimatorSet scene = new AnimatorSet();
            scene.playSequentially(scaleAnim, fadeOutAnim);
            scene.setDuration(exitDuration);
            scene.setInterpolator(exitInterpolator);
            scene.start();
        }
    }


    private void onExitAnimationUpdate(ValueAnimator animation) {
        contentContainer.invalidate();
    }

    /**
     * Background for the root view at enter; returning null leaves the existing background in
     * place.
     */
    protected abstract Drawable createBackgroundDrawable();

    /**
     * Called on both enter paths. On the zoom path it runs after the pre-draw listener is
     * attached.
     */
    public void onPostViewCreated(View view, Bundle savedInstanceState) {
    }

    protected Bitmap getTransitionBitmap() {
        return transitionBitmap;
    }

    /**
     * The id must resolve in the created view, or onViewCreated throws.
     */
    protected abstract int getAnimatingViewId();
}
