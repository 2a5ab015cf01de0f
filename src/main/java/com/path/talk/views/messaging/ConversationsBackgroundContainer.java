/*
 * Paints the colored strip and icon uncovered behind a row while it is swiped sideways, and tracks
 * which action a release would trigger. A caller starts with startSwipe, giving the row's top and
 * bottom, the first delta and whether a nudge applies. It then feeds movement to setDeltaX and
 * finishes with consumeAction, which returns the pending action and stops drawing. setDeltaX
 * compares the absolute swipe distance with four thresholds from onSizeChanged to pick the strip
 * color, the icon alpha and position, and pendingAction. The primary action is NUDGE when a nudge
 * applies and HAI otherwise; the secondary is CALL.
 */
package com.path.talk.views.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.path.R;
import com.path.base.util.BaseViewUtils;

public class ConversationsBackgroundContainer extends FrameLayout {
    private int iconMargin;
    private int defaultColor;
    private int haiColor;
    private int callColor;
    private int nudgeColor;

    /**
     * Width in px of each color crossfade band in setDeltaX.
     */
    private float stepSize;
    private float iconHalfWidth;
    /**
     * Swipe distance at which the icon is fully uncovered: a margin on each side plus the icon
     * width.
     */
    private float revealDistance;
    private int rectTop;
    private int rectBottom;

    private boolean active = false;
    private final Rect drawRect = new Rect();
    private boolean boundsChanged = false;
    private boolean hasNudge;

    private final Paint paint = new Paint();
    /**
     * Filled only when the view gets a positive size; until then every entry is 0.
     */
    private float[] thresholds = new float[4];
    private final Rect iconBounds = new Rect();
    /**
     * What a release would trigger now; consumeAction hands it out and resets it.
     */
    private Action pendingAction = Action.NO_ACTION;

    private Drawable nudgeIcon;
    private Drawable haiIcon;
    private Drawable callIcon;
    private Drawable primaryIcon;
    private Drawable secondaryIcon;
    private boolean primaryVisible;
    private boolean secondaryVisible;

    public ConversationsBackgroundContainer(Context context) {
        super(context);
        init(context);
    }

    public ConversationsBackgroundContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConversationsBackgroundContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        iconMargin = BaseViewUtils.dpToPx(24.0F);
        nudgeColor = getResources().getColor(R.color.chat_background_nudge);
        haiColor = getResources().getColor(R.color.chat_background_hai);
        callColor = getResources().getColor(R.color.chat_background_call);
        defaultColor = getResources().getColor(R.color.path_beige_ultra_light);

        nudgeIcon = getResources().getDrawable(R.drawable.swipe_icon_nudge);
        haiIcon = getResources().getDrawable(R.drawable.swipe_icon_hai);
        callIcon = getResources().getDrawable(R.drawable.swipe_icon_call);

        stepSize = BaseViewUtils.dpToPx(5.0F);
        // The integer division happens before conversion to float, so an odd width rounds down,
        // e.g. 45 gives 22.
        iconHalfWidth = nudgeIcon.getIntrinsicWidth() / 2;
        revealDistance = iconMargin * 2 + nudgeIcon.getIntrinsicWidth();
    }

    public void startSwipe(int top, int bottom, float deltaX, boolean hasNudge) {
        // Turns on onDraw for this container; consumeAction turns it off again.
        setWillNotDraw(false);

        rectTop = top;
        rectBottom = bottom;

        this.active = true;
        this.boundsChanged = true;
        this.hasNudge = hasNudge;

        // Must run before setDeltaX, which reads primaryIcon's size and bounds.
        updateIcons(deltaX);
        setDeltaX(deltaX);
    }

    private Drawable iconFor(Action action) {
        switch(action) {
            case NUDGE:
                return nudgeIcon;
            case HAI:
                return haiIcon;
            case CALL:
                return callIcon;
        }
        // Only NO_ACTION reaches this; updateIcons never passes it.
        return null;
    }

    /**
     * A second call in a row returns NO_ACTION, because the action is cleared on read.
     */
    public Action consumeAction() {
        setWillNotDraw(true);
        active = false;
        Action retVal = pendingAction;
        pendingAction = Action.NO_ACTION;
        return retVal;
    }

    public boolean hasAction() {
        return pendingAction != Action.NO_ACTION;
    }

    private void updateIcons(float deltaX) {
        Action primary = actionForSide(true);
        Action secondary = actionForSide(false);

        primaryIcon = iconFor(primary);
        secondaryIcon = iconFor(secondary);

        // Swiping left puts the icon against the right edge, otherwise against the left margin.
        // The secondary icon shares these bounds.
        int iconLeft = deltaX < 0 ? getWidth() - iconMargin - primaryIcon.getIntrinsicWidth() : iconMargin;
        // Centers the icon vertically in the row. Example: top 100, bottom 200, icon height 40
        // gives 100 + 50 - 20 = 130.
        int iconTop = rectTop + (rectBottom - rectTop) / 2 - primaryIcon.getIntrinsicHeight() / 2;
        iconBounds.set(
            iconLeft,
            iconTop,
            iconLeft + primaryIcon.getIntrinsicWidth(),
            iconTop + primaryIcon.getIntrinsicHeight()
        );

        primaryIcon.setBounds(iconBounds);
        secondaryIcon.setBounds(iconBounds);
    }

    public void setDeltaX(float deltaX) {
        int left;
        float distance = Math.abs(deltaX);
        if (distance < revealDistance) {
            // Moves linearly from -iconHalfWidth, half hidden past the edge, at distance 0 to
            // iconMargin at revealDistance. With margin 24, half width 20 and reveal 88, distance
            // 44 gives -20 + 44 × 0.5 = 2.
            left = (int) (-iconHalfWidth + (iconMargin + iconHalfWidth) * (distance / revealDistance));
        } else {
            // Past the reveal point the icon trails the swipe edge by the margin. At distance 88
            // this gives 88 - 24 - 40 = 24, which meets the formula above.
            left = (int) distance - iconMargin - primaryIcon.getIntrinsicWidth();
        }
        if (deltaX < 0) {
            // A negative delta mirrors the position against the right edge.
            left = getWidth() - left - primaryIcon.getIntrinsicWidth();
        }

        float deltaXAbs = Math.abs(deltaX);
        if (deltaXAbs <= thresholds[0]) {
            // Default state
            pendingAction = Action.NO_ACTION;
            primaryVisible = true;
            // The primary icon fades in from 0 to 255 across the reveal distance.
            primaryIcon.setAlpha((int) (255.0f * (deltaXAbs / thresholds[0])));
            positionIcon(primaryIcon, left);
            secondaryVisible = false;
            paint.setColor(defaultColor);
        } else if (deltaXAbs <= thresholds[1]) {
            // Default state blending into primary
            float diff = deltaXAbs - thresholds[0];
            // The ratio diff / stepSize runs from 0 to 1 across the band, fading the default color
            // into the primary action's color.
            paint.setColor(blendColor(defaultColor, colorFor(actionForSide(true)), diff / stepSize));
            pendingAction = Action.NO_ACTION;
            primaryVisible = true;
            primaryIcon.setAlpha(255);
            positionIcon(primaryIcon, left);
            secondaryVisible = false;
        } else if (deltaXAbs < thresholds[2]) {
            // Primary state
            primaryIcon.setAlpha(255);
            positionIcon(primaryIcon, left);
            primaryVisible = true;
            secondaryVisible = false;
            // Arms the primary action and paints its color.
            updatePendingAction(true);
        } else if (deltaXAbs <= thresholds[3]) {
            // Primary state transitioning to secondary
            if (hasDualActions()) {
                float diff = deltaXAbs - thresholds[2];
                // Crossfades the color and swaps the icons' alphas. pendingAction is NO_ACTION in
                // this band, so releasing mid-transition triggers nothing.
                paint.setColor(blendColor(colorFor(actionForSide(true)), colorFor(actionForSide(false)), diff / stepSize));
                pendingAction = Action.NO_ACTION;
                positionIcon(primaryIcon, left);
                primaryIcon.setAlpha(255 - (int)(diff / stepSize * 255));
                positionIcon(secondaryIcon, left);
                secondaryIcon.setAlpha((int)(diff / stepSize * 255));
                primaryVisible = true;
                secondaryVisible = true;
            } else {
                positionIcon(primaryIcon, left);
                updatePendingAction(true);
            }
        } else {
            // Secondary state
            if (hasDualActions()) {
                updatePendingAction(false);
                positionIcon(secondaryIcon, left);
                secondaryIcon.setAlpha(255);
                primaryVisible = false;
                secondaryVisible = true;
            } else {
                updatePendingAction(true);
                positionIcon(primaryIcon, left);
            }
        }
        invalidate();
    }

    private void positionIcon(Drawable icon, int left) {
        // Keeps the icon's current top and moves it only sideways. The shared iconBounds rect is
        // changed as a side effect.
        iconBounds.offsetTo(left, icon.getBounds().top);
        icon.setBounds(iconBounds);
    }

    private void updatePendingAction(boolean primary) {
        Action action = actionForSide(primary);
        if (action != pendingAction) {
            pendingAction = action;
            // The color is set only when the action changes.
            paint.setColor(colorFor(pendingAction));
        }
    }

    private boolean hasDualActions() {
        return actionForSide(false) != actionForSide(true);
    }

    private Action actionForSide(boolean primary) {
        if (hasNudge && primary) return Action.NUDGE;
        if (primary) return Action.HAI;
        return Action.CALL;
    }

    private int colorFor(Action action) {
        switch(action) {
            case NUDGE:
                return nudgeColor;
            case HAI:
                return haiColor;
            case CALL:
                return callColor;
        }
        return defaultColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (active) {
            if (boundsChanged) {
                // The strip spans the full width between the row's top and bottom.
                drawRect.set(0, rectTop, getWidth(), rectBottom);
            }
            canvas.drawRect(drawRect, paint);

            if (primaryVisible) primaryIcon.draw(canvas);
            if (secondaryVisible) secondaryIcon.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            thresholds[0] = revealDistance;
            thresholds[1] = thresholds[0] + stepSize;
            // The secondary zone starts at half the width, e.g. 540 for w = 1080, and is fully
            // reached one stepSize later.
            thresholds[2] = w / 2;
            thresholds[3] = thresholds[2] + stepSize;
        }
    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. A ratio of 0 returns c1
     * and 1 returns c2; a red of 0 blended with 255 at 0.5 gives 127.
     */
    private int blendColor(int c1, int c2, float ratio) {
        int a1 = (c1 >> 24) & 0xFF;
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;
        int a3 = a1 + (int) (ratio * (a2 - a1));
        int r3 = r1 + (int) (ratio * (r2 - r1));
        int g3 = g1 + (int) (ratio * (g2 - g1));
        int b3 = b1 + (int) (ratio * (b2 - b1));
        return a3 << 24 | r3 << 16 | g3 << 8 | b3;
    }

    public enum Action {
        NUDGE, HAI, CALL, NO_ACTION;
    }
}
