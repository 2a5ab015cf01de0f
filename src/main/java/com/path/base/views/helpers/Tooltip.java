/*
 * Shows a popup tooltip with an arrow background pointing at an anchor view, and keeps it placed
 * as layout changes. Building a Tooltip shows it at once: show attaches to the anchor's window,
 * registering a lifecycle listener and an overlay with ActivityHelper and a global layout listener
 * on the root view, and inflates the content if none was given. It then creates the popup,
 * positions it, plays a sound and schedules auto-dismiss when a duration is set. updatePosition
 * runs on every global layout; it waits through pre-draw listeners while views are unmeasured,
 * hides the popup when the anchor is invisible or off the root view, and computes gravity and x/y
 * from the arrow position. dismiss undoes the registrations and closes the popup.
 */
package com.path.base.views.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.path.R;
import com.path.base.App;
import com.path.base.util.ActivityHelper;
import com.path.base.util.ActivityLifecycleAdapter;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.Sounds;
import com.path.base.util.SystemBarTinter;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;

import java.lang.ref.WeakReference;

public class Tooltip implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This is the sound set handed to Sounds; show plays its only entry.
     */
    private static final int[] SOUNDS = {R.raw.tooltip};

    /**
     * The builder supplies the anchor, content, arrow, gravity, duration and callback.
     * attachToWindow fills in anchorRef and contentView when they are missing.
     */
    final TooltipBuilder config;
    private TooltipPopupWindow popup;

    private WeakReference<View> rootViewRef;
    private ActivityLifecycleAdapter activityCallback = new TooltipDismissAdapter(this);
    private SystemBarTinter systemBarTinter;
    /**
     * popupX and popupY are written by updatePosition and passed to showAtLocation or update.
     */
    int popupX;
    private int popupY;
    private int lastGravity;
    /**
     * contentWidth and contentHeight are the usable screen area from updateScreenSize; anchor
     * bounds are compared in this space.
     */
    private int contentHeight = 0;
    int contentWidth = 0;
    private int arrowX;
    private int arrowY;
    /**
     * These offsets are the difference between the full screen and the usable area. They are
     * subtracted from the anchor bounds so both use the same origin.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Both rects are reused on every updatePosition call instead of being allocated each layout
     * pass.
     */
    private Rect anchorBounds = new Rect();
    private Rect paddingBounds = new Rect();

    private void onAutoDismiss() {
        dismiss();
    }

    /**
     * Field initializers run before this body, so autoDismissTask and activityCallback exist when
     * show uses them.
     */
    Tooltip(TooltipBuilder config) {
        this.config = config;
        show();
    }

    /**
     * This is held as a field so that dismiss removes the same Runnable instance that show posted.
     */
    private Runnable autoDismissTask = this::onAutoDismiss;

    public static TooltipBuilder createFor(View anchor) {
        return new TooltipBuilder(anchor);
    }

    private boolean attachToWindow() {
        View initialAnchor = config.initialAnchor.get();
        // The method returns false when the anchor has already been garbage collected, and show
        // then logs and gives up.
        if (initialAnchor == null) return false;

        rootViewRef = new WeakReference<>(initialAnchor.getRootView());
        Context context = initialAnchor.getContext();

        ActivityHelper.getHelper(context).addLifecycleListener(activityCallback);
        ActivityHelper.getHelper(context).setOverlay(this);

        rootViewRef.get().getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Positions are computed from initialAnchor, but the popup is shown relative to anchorRef,
        // which defaults to the same view.
        if (config.anchorRef == null) config.anchorRef = config.initialAnchor;

        systemBarTinter = SystemBarTinter.getInstance(config.anchorRef.get().getContext());

        if (config.contentView == null) {
            // The root view is passed only for layout params; false keeps the inflated view
            // detached.
            config.contentView = LayoutInflater.from(context).inflate(config.contentLayoutId, (ViewGroup) rootViewRef.get(), false);
        }

        // Arrow position -1 means the arrow is picked automatically in updatePosition.
        if (config.arrow.getArrowPosition() == -1) {
            config.contentView.getViewTreeObserver().addOnPreDrawListener(new TooltipAnchorPreDrawListener(this));
        }
        return true;
    }

    private void show() {
        // Showing again first dismisses a popup that is already showing.
        if (popup != null && popup.isShowing()) dismiss();

        if (!attachToWindow()) {
            Logger.error("Couldn't init contentView for tooltip");
            return;
        }

        popup = new TooltipPopupWindow(this, config.contentView);
        updatePosition();
        new Sounds(SOUNDS).play(R.raw.tooltip);

        // The duration is in milliseconds; zero or a negative value keeps the tooltip up until
        // dismiss is called.
        if (config.duration > 0L) {
            ThreadUtil.getHandler().postDelayed(autoDismissTask, config.duration);
        }
    }

    public void dismiss() {
        // Callbacks are removed only when show posted one, under the same duration check.
        if (config.duration > 0L) {
            ThreadUtil.getHandler().removeCallbacks(autoDismissTask);
        }

        View rootView = rootViewRef.get();

        if (rootView != null) {
            BaseViewUtils.removeGlobalLayoutListener(rootView, this);

            if (config != null && config.anchorRef != null) {
                View contentAnchor = config.anchorRef.get();
                if (contentAnchor != null) {
                    ActivityHelper helper = ActivityHelper.getHelper(contentAnchor.getContext());
                    if (helper != null) helper.removeLifecycleListener(activityCallback);
                    if (helper != null) helper.removeOverlay(this);
                }
            }
        }

        // Clearing the reference makes later updatePosition calls return early.
        rootViewRef.clear();

        dismissPopup();
    }

    private void dismissPopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                // The callback fires only for a popup that is actually showing, so a repeated
                // dismiss does not notify twice.
                if (config.callback != null) config.callback.onDismiss();
                popup.dismiss();
            }
            popup = null;
        }
    }

    /**
     * Width is always the full screen, so offsetX is 0. Below API 19 the height drops the status,
     * navigation and action bar heights: for example 1920 - 75 - 0 - 168 = 1677, so offsetY = 243.
     * Below API 19 without a tinter, the height stays 0.
     */
    private void updateScreenSize() {
        App app = App.getInstance();
        int screenWidth = BaseViewUtils.getScreenWidth(app);
        int screenHeight = BaseViewUtils.getScreenHeight(app);

        Rect screenBounds = new Rect();
        screenBounds.right = screenWidth;

        if (SdkVersion.isSdkAtLeast(19)) {
            screenBounds.bottom = screenHeight;
        } else if (systemBarTinter != null) {
            screenBounds.bottom = screenHeight - systemBarTinter.getStatusBarHeight(false) - systemBarTinter.getNavigationHeight(false) - systemBarTinter.getActionBarHeight(false);
        }

        contentHeight = screenBounds.height();
        contentWidth = screenBounds.width();
        offsetX = screenWidth - contentWidth;
        offsetY = screenHeight - contentHeight;
    }

    final void updatePosition() {
        View rootView = rootViewRef.get();
        View anchor = config.initialAnchor.get();
        if (popup == null || anchor == null || rootView == null) return;

        // While a fullscreen input method is up, the tooltip is hidden and not repositioned.
        if (App.getInputMethodManager().isFullscreenMode()) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            return;
        }

        updateScreenSize();

        // An unmeasured anchor is retried from a pre-draw listener rather than placed at 0,0.
        if (anchor.getMeasuredWidth() == 0 && anchor.getMeasuredHeight() == 0) {
            anchor.getViewTreeObserver().addOnPreDrawListener(new TooltipViewPreDrawListener(this, anchor));
            return;
        }

        if (anchor != null && rootView != null) {
            anchor.getLocationOnScreen(locationOnScreen);
            // The popup is hidden when the anchor is not VISIBLE or its screen location falls
            // outside the root view's measured size. Listeners stay registered, so a later layout
            // can show it again.
            if (anchor.getVisibility() != View.VISIBLE || locationOnScreen[0] < 0 || locationOnScreen[0] > rootView.getMeasuredWidth() || locationOnScreen[1] < 0 || locationOnScreen[1] > rootView.getMeasuredHeight()) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return;
            }
        }

        // Unmeasured content is first shown at the bottom right so it gets measured; the pre-draw
        // listener then takes over.
        if (config.contentView.getMeasuredWidth() == 0 && config.contentView.getMeasuredHeight() == 0) {
            config.contentView.getViewTreeObserver().addOnPreDrawListener(new TooltipLayoutPreDrawListener(this));
            popup.showAtLocation(config.anchorRef.get(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            return;
        }

        // The value is half the anchor's width, that is, the offset of its horizontal centre from
        // its left edge.
        int anchorWidth = anchor.getMeasuredWidth() / 2;
        int popupGravity = 0;

        // The anchor rect is moved up by the navigation height and by the screen offsets, into the
        // space of contentWidth and contentHeight.
        anchorBounds = BaseViewUtils.getRectInContent(anchor, true, false, anchorBounds, null);
        if (systemBarTinter != null) anchorBounds.offset(0, -systemBarTinter.getNavigationHeight(true));
        anchorBounds.offset(-offsetX, -offsetY);

        // pick the arrow position from the anchor's horizontal half and the room left below it
        if (config.arrow.getArrowPosition() == -1) {
            int position;
            // A centre right of the middle picks 2 or 0, otherwise 3 or 1. Positions 2 and 3 sit
            // below the anchor and need more free space than the content height. For example,
            // contentHeight 1600, bottom 1400 and content 300 give 200 > 300, which is false, so 0
            // (above) is used.
            if (anchorBounds.left + anchorWidth > contentWidth / 2) {
                position = contentHeight - anchorBounds.bottom > config.contentView.getMeasuredHeight() ? 2 : 0;
            } else {
                position = contentHeight - anchorBounds.bottom > config.contentView.getMeasuredHeight() ? 3 : 1;
            }

            config.arrow.setArrowPosition(position);

            // A showing popup is closed so the showAtLocation below places it with the new
            // gravity.
            if (popup.isShowing()) popup.dismiss();
        }

        int arrowWidth;

        Drawable arrowDrawable = config.contentView.getResources().getDrawable(config.arrow.getArrowResource());
        arrowDrawable.getPadding(paddingBounds);
        // The arrow width is the drawable's intrinsic width minus its left and right padding.
        arrowWidth = arrowDrawable.getIntrinsicWidth() - paddingBounds.left - paddingBounds.right;

        // x lines up the arrow tip with the anchor centre. For case 3 with left 100, anchor width
        // 80 (half 40), left padding 10 and arrowWidth 20: arrowX 20 and popupX 100 + 20 = 120,
        // putting the tip at 140, the anchor centre. RIGHT gravities measure x from the right
        // edge, and BOTTOM gravities measure y up from contentHeight. config.gravity is subtracted
        // from y in each case.
        switch (config.arrow.getArrowPosition()) {
            case 3:
                popupGravity = Gravity.TOP | Gravity.LEFT;
                arrowX = paddingBounds.left + arrowWidth / 2;
                arrowY = paddingBounds.top / 2;
                popupX = anchorBounds.left + (anchorWidth - arrowX);
                popupY = anchorBounds.bottom - config.gravity;
                break;
            case 0:
                popupGravity = Gravity.BOTTOM | Gravity.RIGHT;
                arrowX = paddingBounds.right + arrowWidth / 2;
                arrowY = paddingBounds.bottom / 2;
                popupX = contentWidth - anchorBounds.right + (anchorWidth - arrowX);
                popupY = contentHeight - anchorBounds.top - config.gravity;
                break;
            case 1:
                popupGravity = Gravity.BOTTOM | Gravity.LEFT;
                arrowX = paddingBounds.left + arrowWidth / 2;
                arrowY = paddingBounds.bottom / 2;
                popupX = anchorBounds.left + (anchorWidth - arrowX);
                popupY = contentHeight - anchorBounds.top - config.gravity;
                break;
            case 2:
                popupGravity = Gravity.TOP | Gravity.RIGHT;
                arrowX = paddingBounds.right + arrowWidth / 2;
                arrowY = paddingBounds.top / 2;
                popupX = contentWidth - anchorBounds.right + (anchorWidth - arrowX);
                popupY = anchorBounds.bottom - config.gravity;
                break;
            // Centred positions 5 and 4 leave arrowX at its previous value and use x = 0.
            case 5:
                popupGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                arrowY = paddingBounds.top / 2;
                popupX = 0;
                popupY = anchorBounds.bottom - config.gravity;
                break;
            case 4:
                arrowY = paddingBounds.bottom / 2;
                popupX = 0;
                popupY = contentHeight - anchorBounds.top - config.gravity;
                popupGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }

        popup.setBackgroundDrawable(arrowDrawable);

        // update only moves the popup, so a change of gravity needs a fresh showAtLocation.
        if (this.lastGravity != popupGravity) {
            this.lastGravity = popupGravity;
            if (popup.isShowing()) popup.dismiss();
        }

        if (popup.isShowing()) {
            // Passing -1 for width and height keeps the popup's current size.
            popup.update(popupX, popupY, -1, -1);
        } else {
            popup.showAtLocation(config.anchorRef.get(), popupGravity, popupX, popupY);
        }
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass of the root view, so the tooltip follows the anchor as it
        // moves.
        updatePosition();
    }

    /**
     * A buffer reused by getLocationOnScreen on each update.
     */
    private final int[] locationOnScreen = new int[2];
}
