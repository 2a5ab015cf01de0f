package com.path.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.animation.InOutAnimation.Direction;
import com.path.common.util.Logger;
import com.path.server.path.model2.Workout$GeoMarker;

/**
 * Bubble shown next to a map marker; it opens to the right of the anchor unless that would run off
 * screen.
 */
public class WorkoutPopup {


    private final int offsetX;
    private final int offsetY;
    private boolean visible;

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

        leftInAnimation = new WorkoutPopup$PopupAnimation(parent.getContext(), Direction.IN, WorkoutPopup$PopupAnimation$InOrigin.LEFT);
        leftInAnimation.setAnimationListener(restoreListener);

        rightInAnimation = new WorkoutPopup$PopupAnimation(parent.getContext(), Direction.IN, WorkoutPopup$PopupAnimation$InOrigin.RIGHT);
        rightInAnimation.setAnimationListener(restoreListener);

        outAnimation = new WorkoutPopup$PopupAnimation(parent.getContext(), Direction.OUT, WorkoutPopup$PopupAnimation$InOrigin.LEFT);
        outAnimation.setAnimationListener(hideListener);
    }


    private void onClicked(View view) {
        hide();
    }

    /**
     * Consumes every touch so taps do not reach views under the popup while it is shown or
     * animating out.
     */
    private static boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void show(Workout$GeoMarker marker, View anchor) {
        visible = true;
        BaseViewUtils.getLocationInContent(anchor, popupHolder.location);

        // Anchors the popup at the horizontal centre of the marker view.
        popupHolder.location[0] += anchor.getWidth() / 2;

        popupHolder.headline.setText(marker.headline);
        popupHolder.subheadline.setText(marker.subheadline);
        popupHolder.bubble.setBackgroundResource(R.drawable.nike_gps_popup_left);

        // Hidden until the next layout pass gives the bubble a measured size; positionPopup then
        // runs from the posted runnable.
        popupHolder.rootView.setVisibility(View.INVISIBLE);
        popupHolder.bubble.setVisibility(View.INVISIBLE);
        // Margins are cleared so the bubble measures at its natural size before being placed.
        BaseViewUtils.setMargins(popupHolder.bubble, 0, 0, 0, 0);
        popupHolder.bubble.post(positionRunnable);
    }


    /**
     * The flag clears at once although the fade-out animation is still running.
     */
    public void hide() {
        visible = false;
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
            // Mirrors the offset so the right-pointing bubble ends offsetX to the left of the
            // anchor.
            left = popupHolder.location[0] - bubbleWidth- offsetX;
            usedIn = rightInAnimation;
        } else {
            usedIn = leftInAnimation;
        }

        // Negative right and bottom margins keep the bubble from being squeezed by its parent near
        // the edges.
        BaseViewUtils.setMargins(popupHolder.bubble, left, top, -bubbleWidth, -bubbleHeight);

        popupHolder.rootView.setOnTouchListener(touchListener);

        popupHolder.rootView.setVisibility(View.VISIBLE);
        popupHolder.bubble.startAnimation(usedIn);
    }
}
