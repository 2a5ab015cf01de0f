/*
 * Builds a flip-in and a flip-out that carry views[0] onto the content area of views[2], or onto
 * the display centre when views[2] is null. Each build method measures that area and takes the
 * scale from the area over views[1]'s size. It also takes the shift from views[0]'s centre to the
 * area's centre. It then adds an OverlayPlayerRotateAnimation and a centred ScaleAnimation with
 * the same scale range. Sizes and window positions are read at build time, so the views must
 * already be laid out.
 */
package com.path.base.views.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.OverlayImageView;

public class MusicViewAnimation extends InOutAnimation {

    /**
     * The build methods index views 0 to 2, so at least three must be passed, and only index 2 is
     * null-checked before use.
     */
    public MusicViewAnimation(Direction direction, View... views) {
        super(direction, 250L, views);
    }

    @Override
    protected void buildInAnimation(View... views) {
        int widthOverlayView = 0;
        int heightOverlayView = 0;
        if (views[2] != null) {
            widthOverlayView = views[2].getWidth();
            heightOverlayView = views[2].getHeight();
        }

        int marginHorizontalOverlayView = 0;
        int marginVerticalOverlayView = 0;

        // For an OverlayImageView the target is its inner area: all four overlay paddings come off
        // the size, and left and top are kept as offsets, so a 300x300 view with 10 on each side
        // gives 280x280 and offsets of 10.
        if (views[2] instanceof OverlayImageView) {
            marginHorizontalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingLeft();
            marginVerticalOverlayView = ((OverlayImageView)views[2]).getOverlayPaddingTop();

            widthOverlayView = widthOverlayView - marginHorizontalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingRight();
            heightOverlayView = heightOverlayView - marginVerticalOverlayView
                    -  ((OverlayImageView)views[2]).getOverlayPaddingBottom();
        }

        // The scale maps views[1]'s size onto that area, so a width of 280 over a 140-wide
        // views[1] gives 2.0; with views[2] null the width stays 0.
        float scaleX = (float) widthOverlayView / (float) views[1].getWidth();
        float scaleY = (float) heightOverlayView / (float) views[1].getHeight();

        int[] buttonPosition = new int[2];
        views[0].getLocationInWindow(buttonPosition);

        int[] overlayPosition = new int[2];
        if (views[2] != null) {
            views[2].getLocationInWindow(overlayPosition);
        } else {
            overlayPosition[0] = BaseViewUtils.getDisplayWidth(App.getInstance()) / 2;
            overlayPosition[1] = BaseViewUtils.getDisplayHeight(App.getInstance()) / 2;
        }

        // Centre of the target area in window coordinates, with the int halves truncated; an
        // overlay at (100,200) with the numbers above gives (250,350).
        float buttonCenterX = overlayPosition[0] + widthOverlayView / 2 + marginHorizontalOverlayView;
        float buttonCenterY = overlayPosition[1] + heightOverlayView / 2 + marginVerticalOverlayView;

        // Shift from views[0]'s centre to that target: a 60x60 button at (20,40) gives 250-20-30 =
        // 200 and 350-40-30 = 280.
        float translateX = buttonCenterX - buttonPosition[0] - views[0].getWidth() / 2;
        float translateY = buttonCenterY - buttonPosition[1] - views[0].getHeight() / 2;

        // Flips from -90 to 0 degrees while moving from half the shift to all of it; depth is
        // inverted when the target lies to the right.
        addAnimation(new OverlayPlayerRotateAnimation(-90, 0.0f, translateX / 2.0f, translateX,
                translateY / 2.0f, translateY, 1.0f, scaleX, 1.0f, scaleY,
                translateX > 0 ? true: false));

        // Uses the same 1-to-scale range that the rotate animation divides its translation by.
        addAnimation(new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    @Override
    protected void buildOutAnimation(View... views) {
        // Same measurement as the in-build, so both directions aim at one centre.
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

        float scaleX = (float) widthOverlayView / (float) views[1].getWidth();
        float scaleY = (float) heightOverlayView / (float) views[1].getHeight();

        int[] buttonPosition = new int[2];
        views[0].getLocationInWindow(buttonPosition);

        int[] overlayPosition = new int[2];
        if (views[2] != null) {
            views[2].getLocationInWindow(overlayPosition);
        } else {
            overlayPosition[0] = BaseViewUtils.getDisplayWidth(App.getInstance()) / 2;
            overlayPosition[1] = BaseViewUtils.getDisplayHeight(App.getInstance()) / 2;
        }

        float buttonCenterX = overlayPosition[0] + widthOverlayView / 2 + marginHorizontalOverlayView;
        float buttonCenterY = overlayPosition[1] + heightOverlayView / 2 + marginVerticalOverlayView;

        float translateX = buttonCenterX - buttonPosition[0] - views[0].getWidth() / 2;
        float translateY = buttonCenterY - buttonPosition[1] - views[0].getHeight() / 2;

        // Mirror of the in-animation: 0 to -90 degrees, full shift back to half and scale back to
        // 1, with depth inverted when the target lies to the left.
        addAnimation(new OverlayPlayerRotateAnimation(0.0f, -90, translateX, translateX / 2.0f,
                translateY, translateY / 2.0f, scaleX, 1.0f, scaleY, 1.0f,
                translateX < 0 ? true: false));

        addAnimation(new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

}
