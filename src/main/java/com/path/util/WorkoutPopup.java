/*
 * Shows a bubble with a workout marker's headline and subheadline beside an anchor view, and
 * animates it away on a click. show fills in the texts, hides the views and posts the positioning
 * step, so positionPopup runs later, when the bubble's measured width and height can be read.
 * positionPopup places the bubble to the right of the anchor's horizontal centre, moves it to the
 * left side when it would pass the screen's right edge, and starts a scale-in from the side nearer
 * the anchor. While the popup is shown or hiding, the root view consumes every touch.
 */
package com.path.util;
import com.path.base.views.animation.InOutAnimation.Direction;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.animation.InOutAnimation;
import com.path.common.util.Logger;
import com.path.server.path.model2.Workout;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class WorkoutPopup {


    private final int offsetX;
    private final int offsetY;
    private boolean visible;

    /**
     * Held as a field so the same runnable is posted on each show.
     */
    private final Runnable positionRunnable = new Runnable() {
        @Override
        public void run() {
            onPopupShown();
        }
    };

    private void onPopupShown() {
        positionPopup();
    }

    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClicked(v);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return WorkoutPopup.onTouch(view, motionEvent);
        }
    };

    final WorkoutPopupViews popupHolder;

    private final Animation leftInAnimation, rightInAnimation;
    private final Animation outAnimation;

    public WorkoutPopup(View parent) {
        popupHolder = new WorkoutPopupViews(parent);
        Resources res = App.getInstance().getResources();

        offsetX = res.getDimensionPixelOffset(R.dimen.nike_gps_popup_offset_x);
        offsetY = res.getDimensionPixelOffset(R.dimen.nike_gps_popup_offset_y);

        WorkoutPopupRestoreListener restoreListener = new WorkoutPopupRestoreListener(this);
        WorkoutPopupHideListener hideListener = new WorkoutPopupHideListener(this);

        leftInAnimation = new WorkoutPopup.PopupAnimation(parent.getContext(), InOutAnimation.Direction.IN, WorkoutPopup.PopupAnimation.InOrigin.LEFT);
        leftInAnimation.setAnimationListener(restoreListener);

        rightInAnimation = new WorkoutPopup.PopupAnimation(parent.getContext(), InOutAnimation.Direction.IN, WorkoutPopup.PopupAnimation.InOrigin.RIGHT);
        rightInAnimation.setAnimationListener(restoreListener);

        outAnimation = new WorkoutPopup.PopupAnimation(parent.getContext(), InOutAnimation.Direction.OUT, WorkoutPopup.PopupAnimation.InOrigin.LEFT);
        outAnimation.setAnimationListener(hideListener);
    }


    private void onClicked(View view) {
        hide();
    }

    /**
     * Returning true consumes every touch on the root view, so views behind the popup receive
     * none.
     */
    private static boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void show(Workout.GeoMarker marker, View anchor) {
        visible = true;
        BaseViewUtils.getLocationInContent(anchor, popupHolder.location);

        // Moves x to the anchor's horizontal centre; an anchor at x = 100 with width 40 gives 120.
        popupHolder.location[0] += anchor.getWidth() / 2;

        popupHolder.headline.setText(marker.headline);
        popupHolder.subheadline.setText(marker.subheadline);
        popupHolder.bubble.setBackgroundResource(R.drawable.nike_gps_popup_left);

        // Each show starts from hidden views with zero margins, and positionPopup then sets the
        // real margins and makes the root visible.
        popupHolder.rootView.setVisibility(View.INVISIBLE);
        popupHolder.bubble.setVisibility(View.INVISIBLE);
        BaseViewUtils.setMargins(popupHolder.bubble, 0, 0, 0, 0);
        popupHolder.bubble.post(positionRunnable);
    }


    public void hide() {
        visible = false;
        // The root keeps consuming touches while the out animation plays.
        popupHolder.rootView.setOnTouchListener(touchListener);
        popupHolder.bubble.startAnimation(outAnimation);
    }

    public boolean isShowing() {
        return visible;
    }

    private void positionPopup() {
        Context context = popupHolder.bubble.getContext().getApplicationContext();
        final int bubbleWidth = popupHolder.bubble.getWidth();
        final int bubbleHeight = popupHolder.bubble.getHeight();
        Logger.debug("Holder dimensions = %d x %d", bubbleWidth, bubbleHeight);

        int left = popupHolder.location[0] + offsetX;
        int top = popupHolder.location[1] + offsetY;

        Animation usedIn;

        // flip the bubble to the left of the anchor when it would run past the screen edge
        if( left + bubbleWidth > BaseViewUtils.getScreenWidth(context)) {
            popupHolder.bubble.setBackgroundResource(R.drawable.nike_gps_popup_right);
            // Mirrors the gap to the anchor's left. With a 720 px screen, centre 650, offsetX 10
            // and width 200, 860 exceeds 720, so left becomes 650 - 200 - 10 = 440.
            left = popupHolder.location[0] - bubbleWidth- offsetX;
            usedIn = rightInAnimation;
        } else {
            usedIn = leftInAnimation;
        }

        // Negative right and bottom margins the size of the bubble offset the left and top
        // margins, so the bubble keeps its size wherever those margins place it.
        BaseViewUtils.setMargins(popupHolder.bubble, left, top, -bubbleWidth, -bubbleHeight);

        popupHolder.rootView.setOnTouchListener(touchListener);

        popupHolder.rootView.setVisibility(View.VISIBLE);
        popupHolder.bubble.startAnimation(usedIn);
    }

/**
 * Built from added child animations. IN scales up from zero with its pivot on the bottom edge at
 * 20% or 80% of the width, over 100 ms. OUT fades to transparent while moving up 15 dp, over 300
 * ms.
 */
static class PopupAnimation extends InOutAnimation {

        public PopupAnimation(Context context, InOutAnimation.Direction direction, WorkoutPopup.PopupAnimation.InOrigin inOrigin) {
            super(direction, 0);
            Animation a;
            switch (direction) {
                case IN:
                    a = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, inOrigin == WorkoutPopup.PopupAnimation.InOrigin.LEFT ? 0.2f : 0.8f, Animation.RELATIVE_TO_SELF, 1f);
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
                // A tension of 2 makes the bubble grow past full size before it settles back.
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

/**
 * Chooses the horizontal pivot of the IN scale; the OUT animation ignores it.
 */
public enum InOrigin  {
        LEFT,
        RIGHT
    }
    }
}
