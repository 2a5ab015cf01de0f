/*
 * Builds a flip-in and a flip-out for views[0] with one end halfway between its own place and the
 * centre of views[2]'s content area, or the display centre when views[2] is null. At that halfway
 * end the view is scaled by views[1]'s size over views[0]'s. Each build method reads window
 * positions and sizes, derives the half distance, and adds an OverlayPlayerRotateAnimation with a
 * ScaleAnimation of the same range. The in-animation ends at the view's own place and size; the
 * out-animation starts there.
 */
package com.path.base.views.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.OverlayImageView;

public class OverlayPlayerAnimation extends InOutAnimation {

    public OverlayPlayerAnimation(Direction direction, View... views) {
        super(direction, 250L, views);
    }

    @Override
    protected void buildInAnimation(View... views) {
        // Scale is views[1]'s size over views[0]'s: a 200-wide views[1] over a 100-wide views[0]
        // gives 2.0.
        float scaleX = (float) views[1].getWidth() / (float) views[0].getWidth();
        float scaleY = (float) views[1].getHeight() / (float) views[0].getHeight();

        int[] buttonPosition = new int[2];
        views[0].getLocationInWindow(buttonPosition);

        int[] overlayPosition = new int[2];
        // Window position of the target's top-left; without views[2] the display centre is used
        // and the size below stays 0, so the target is that point.
        if (views[2] != null) {
            views[2].getLocationInWindow(overlayPosition);
        } else {
            overlayPosition[0] = BaseViewUtils.getDisplayWidth(App.getInstance()) / 2;
            overlayPosition[1] = BaseViewUtils.getDisplayHeight(App.getInstance()) / 2;
        }

        int widthOverlayView = 0;
        int heightOverlayView = 0;
        if (views[2] != null) {
            widthOverlayView = views[2].getWidth();
            heightOverlayView = views[2].getHeight();
        }

        int marginHorizontalOverlayView = 0;
        int marginVerticalOverlayView = 0;

        // Only an OverlayImageView has its overlay paddings taken off the size, with the left and
        // top padding added back as an offset to the centre.
        if (views[2] instanceof OverlayImageView) {
            marginHorizontalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingLeft();
            marginVerticalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingTop();

            widthOverlayView = widthOverlayView - marginHorizontalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingRight();
            heightOverlayView = heightOverlayView - marginVerticalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingBottom();
        }

        // Half the distance from views[0]'s centre to the target centre, all in int arithmetic, so
        // each halving truncates toward zero: a distance of 201 gives 100.
        float moveX = (overlayPosition[0] + (widthOverlayView) / 2 - buttonPosition[0] -
               views[0].getWidth() / 2 + marginHorizontalOverlayView) / 2;

        float moveY = (overlayPosition[1] + (heightOverlayView) / 2 - buttonPosition[1] -
               views[0].getHeight() / 2 + marginVerticalOverlayView) / 2;

        // Flips from 90 degrees down to flat while sliding from the halfway point back to no
        // offset and shrinking from the scale to 1; depth is inverted when the target is to the
        // right.
        addAnimation(new OverlayPlayerRotateAnimation(90.0f, 0.0f, moveX, 0.0f,
                                                      moveY, 0.0f, scaleX,
                                                      1.0f, scaleY, 1.0f,
                           moveX > 0 ? true: false));

        // Same scale range as the rotate animation, about the view's centre.
        addAnimation(new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    @Override
    protected void buildOutAnimation(View... views) {
        float scaleX = (float) views[1].getWidth() / (float) views[0].getWidth();
        float scaleY = (float) views[1].getHeight() / (float) views[0].getHeight();

        int[] buttonPosition = new int[2];
        views[0].getLocationInWindow(buttonPosition);

        int[] overlayPosition = new int[2];
        if (views[2] != null) {
            views[2].getLocationInWindow(overlayPosition);
        } else {
            overlayPosition[0] = BaseViewUtils.getDisplayWidth(App.getInstance()) / 2;
            overlayPosition[1] = BaseViewUtils.getDisplayHeight(App.getInstance()) / 2;
        }

        int widthOverlayView = 0;
        int heightOverlayView = 0;
        if (views[2] != null) {
            widthOverlayView = views[2].getWidth();
            heightOverlayView = views[2].getHeight();
        }

        int marginHorizontalOverlayView = 0;
        int marginVerticalOverlayView = 0;

        if (views[2] instanceof OverlayImageView) {
            marginHorizontalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingLeft();
            marginVerticalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingTop();

            widthOverlayView = widthOverlayView - marginHorizontalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingRight();
            heightOverlayView = heightOverlayView - marginVerticalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingBottom();
        }

        // Same half distance as in the in-build, so both directions share one halfway point.
        float moveX = (overlayPosition[0] + (widthOverlayView) / 2 - buttonPosition[0] -
                views[0].getWidth() / 2 + marginHorizontalOverlayView) / 2;

        float moveY = (overlayPosition[1] + (heightOverlayView) / 2 - buttonPosition[1] -
                views[0].getHeight() / 2 + marginVerticalOverlayView) / 2;

        // Reverse of the in-animation: flat to 90 degrees, no offset to the halfway offset and 1
        // to the scale, with depth inverted when the target is to the left.
        addAnimation(new OverlayPlayerRotateAnimation(0.0f, 90.0f, 0.0f, moveX,
                0.0f, moveY, 1.0f,
                scaleX, 1.0f, scaleY,
                moveX < 0 ? true: false));

        addAnimation(new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

}
