/*
 * Draws a round button: a filled base circle, a second-color wedge that starts full and shrinks as
 * progress reports arrive, an icon over both, and an optional pill badge with a count at the top
 * right. The count comes from UserModel through refreshCount, which event-bus callbacks trigger
 * while the view is attached. setCount stores the badge text and lays out the badge rectangles
 * that onDraw reads. Pressing sets the background alpha and drives a spring whose value shrinks
 * the view by up to 15 percent. Layout rectangles are recomputed in onSizeChanged, so the badge
 * sits in its final place only after the view has a size.
 */
package com.path.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.path.R;
import com.path.base.events.user.FetchedUserCoverEvent;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.common.util.CommonsViewUtils;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.model.UserModel;

public class CoverstoryEntryButton extends View implements SpringListener, com.path.util.ProgressListener {

    final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    final RectF circleBounds = new RectF();
    final RectF labelBounds = new RectF();
    final RectF labelBackground = new RectF();
    final Rect textBounds = new Rect();
    /**
     * One spring system is shared by every instance, and each button creates its own spring from
     * it.
     */
    private static final SpringSystem springSystem = SpringSystem.create();

    final Spring spring;
    private Bitmap icon;
    /**
     * Degrees of the wedge drawn over the base circle; 360 covers the whole circle until a
     * progress report arrives.
     */
    private float sweepAngle = 360;
    private float cornerRadius;
    private long count;
    private String countText;
    /**
     * Right-most allowed center x for the badge, set in onSizeChanged from the circle's right
     * edge.
     */
    private float labelMaxX;
    private float textWidth;

    final float textPadding;
    final float labelOffset;
    final float topOffset;
    final float rightGap;
    final int measuredHeight;
    final int measuredWidth;
    final float iconOffsetX;
    final float iconOffsetY;
    /**
     * Background alpha while pressed: 255 * 0.7 = 178.5, rounded to 179.
     */
    public static final int pressedAlpha = Math.round(255 * 0.7f);

    public CoverstoryEntryButton(Context context) {
        this(context, null);
    }

    public CoverstoryEntryButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints, dp sizes, the icon bitmap and the spring are all set up once here, and the measured
     * size is fixed from the padding known at construction.
     */
    public CoverstoryEntryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            CommonsViewUtils.getDensity();
        }

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);
        textPaint.setColor(0xFFC939E6);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        labelOffset = CommonsViewUtils.dpToPxFloat(-2);
        topOffset = CommonsViewUtils.dpToPxFloat(3);
        rightGap = CommonsViewUtils.dpToPxFloat(13);

        // The size is fixed and ignores parent constraints: a 34dp circle, a 13dp gap on the right
        // for the badge and 3dp on top, plus padding. At density 2 the width is 68 + 26 = 94px
        // before padding.
        measuredWidth = Math.round(CommonsViewUtils.dpToPxFloat(34) + rightGap) + getPaddingLeft() + getPaddingRight();
        measuredHeight = Math.round(CommonsViewUtils.dpToPxFloat(34) + topOffset)  + getPaddingTop() + getPaddingBottom();

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.play_entry_icon_coverstory);

        // Dividing by 2.35 instead of 2 shifts the icon right of the circle center; a 47px icon
        // gets an offset of 20px rather than 23.5px.
        iconOffsetX = icon.getScaledWidth(displayMetrics) / 2.35f;
        iconOffsetY = icon.getScaledHeight(displayMetrics) / 2f;

        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(80, 7));
        spring.addListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spring.addListener(this);
        if(!isInEditMode()) {
            // Registration covers only these three event classes and is skipped in the layout
            // editor; onDetachedFromWindow unregisters, so a detached view gets no further events.
            de.greenrobot.event.EventBus.getDefault().register(this, FriendListUpdatedEvent.class, FetchedUserCoverEvent.class, UpdatedUserEvent.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.removeListener(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FriendListUpdatedEvent event) {
        refreshCount();
    }

    public void onEventMainThread(FetchedUserCoverEvent event) {
        refreshCount();
    }

    public void onEventMainThread(UpdatedUserEvent updatedUserEvent) {
        UserEvent.Type type = updatedUserEvent.getType();
        // Other user updates are ignored; only a cover story status change can alter the count.
        if (type == UserEvent.Type.CoverstoryStatusChanged){
            refreshCount();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int alpha = isPressed() ? pressedAlpha : 255;
        if (getBackground() != null)
            getBackground().setAlpha(alpha);

        // onDraw picks the fill alpha from isPressed, so every press change needs a redraw. The
        // spring end value is 1 while pressed and 0 on release, and it drives the scale in
        // onSpringUpdate.
        invalidate();
        spring.setEndValue(isPressed() ? 1 : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle fills the area left after padding, the top offset and the right gap, which
        // with the fixed measured size is a 34dp square.
        circleBounds.set(getPaddingLeft(), getPaddingTop() + topOffset, w - rightGap - getPaddingRight(), h - getPaddingBottom());
        // labelOffset is negative, so the badge center may sit at most 2dp inside the circle's
        // right edge.
        labelMaxX= circleBounds.right + labelOffset;
        // Badge bounds depend on getWidth(), so they have to be recomputed once the real size is
        // known.
        updateLabelBounds();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final float cx = circleBounds.centerX();
        final float cy = circleBounds.centerY();
        final float r  = circleBounds.width() / 2;
        // Colors are drawn semi-transparent while pressed
        fillPaint.setColor((isPressed() ? 0xAF000000 : 0xFF000000) | 0xA32DBB);
        canvas.drawCircle(cx, cy, r, fillPaint);
        fillPaint.setColor((isPressed() ? 0xAF000000 : 0xFF000000) | 0xC939E6);
        final int saveCount = canvas.save();
        // Mirroring and then rotating moves the arc's zero angle to the top of the circle and
        // makes positive sweeps run counterclockwise on screen.
        canvas.scale(-1f, 1f, cx, cy);
        canvas.rotate(-90, cx, cy);
        canvas.drawArc(circleBounds, 0f, sweepAngle, true, fillPaint);
        canvas.restoreToCount(saveCount);
        canvas.drawBitmap(icon, cx - iconOffsetX, cy - iconOffsetY, fillPaint);
        // countText is null whenever the count is zero or below, and that hides the badge.
        if (countText != null) {
            fillPaint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(labelBackground, cornerRadius, cornerRadius, fillPaint);
            // The baseline sits one padding above the badge bottom, so the text fills the measured
            // text height inside the padding.
            canvas.drawText(countText, labelBounds.left + textPadding, labelBounds.bottom - textPadding, textPaint);
        }
    }

    private void updateLabelBounds() {
        if (countText != null) {
            textWidth = textPaint.measureText(countText);
            textPaint.getTextBounds(countText, 0, countText.length(), textBounds);
            float textHeight = textBounds.height() + (2 * textPadding);
            cornerRadius = textHeight / 2;
            // The badge starts right-aligned against the right padding. It is as wide as the text
            // plus padding on both sides and as tall as the text bounds plus padding.
            labelBounds.set(getWidth() - getPaddingRight() - textWidth - (2 * textPadding),
                            getPaddingTop(),
                            getWidth() - getPaddingRight(),
                            getPaddingTop() + textHeight);
            // If that would put its center past labelMaxX, the badge slides left until its center
            // lies exactly on labelMaxX.
            if(labelBounds.centerX() > labelMaxX) {
                labelBounds.offset(labelMaxX - labelBounds.centerX(), 0);
            }
            labelBackground.set(labelBounds);
            // A badge narrower than it is tall is widened evenly on both sides into a square, so
            // with a radius of half the height it draws as a circle; a 14x15 label grows by 0.5 on
            // each side to 15x15.
            if (labelBackground.width() < labelBackground.height()) {
                float padding = (labelBackground.height() - labelBackground.width()) / 2;
                labelBackground.left  -= padding;
                labelBackground.right += padding;
            }
        }
    }

    @Override
    public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        super.addOnAttachStateChangeListener(listener);
    }

    public void refreshCount() {
        // Reads the current number of users with a new story from the UserModel singleton.
        setCount(UserModel.getInstance().countUsersWithNewStory());
    }

    public void setCount(long count) {
        this.count = count;
        if (count > 0) {
            this.countText = String.valueOf(count);
            // Bounds are recomputed only for a visible badge; a zero count just clears the text.
            updateLabelBounds();
        } else {
            this.countText = null;
        }
        invalidate();
    }

    public void clearCount() {
        setCount(0);
    }

    public long getCount() {
        return count;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        final float value = (float) spring.getCurrentValue();
        // Spring value 0 gives full size and 1 gives 0.85, and values in between follow the
        // spring's motion.
        final float scale = 1f - (value * 0.15f);
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * The remaining spring callbacks are required by SpringListener and do nothing.
     */
    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    /**
     * Progress 90 leaves a 270 degree wedge, and each report triggers a redraw.
     */
    @Override
    public void onProgressChanged(int progress) {
        // The remaining arc shrinks as progress grows
        sweepAngle = 360 - progress;
        invalidate();
    }
}
