/*
 * A center-cropped image that can paint over its content a dim overlay along the bottom edge, plus
 * a like icon with the reaction score beside it in white 15dp text at the bottom-left.
 * setReactionScore sets and measures the text and redraws; a negative score hides both the icon
 * and the text. setDrawOverlay does not invalidate the view, so a change appears on the next draw.
 */
package com.path.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.path.R;
import com.path.common.util.CommonsViewUtils;

public class ReactionScoreImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable overlayDrawable;
    private final float iconPadding;
    private final Bitmap likeIcon;
    private String reactionText;
    /**
     * Filled by setReactionScore and read by onDraw to center the text vertically on the icon.
     */
    final Rect textBounds = new Rect();
    private final int iconHeight;
    private final int iconWidth;
    private boolean drawOverlay;

    public ReactionScoreImageView(Context context) {
        this(context, null, 0);
    }

    public ReactionScoreImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactionScoreImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint.setTextSize(CommonsViewUtils.dpToPx(15f));
        textPaint.setColor(Color.WHITE);

        bitmapPaint.setFilterBitmap(true);

        overlayDrawable = ContextCompat.getDrawable(context, R.drawable.dim_friendsphotos);
        iconPadding = CommonsViewUtils.dpToPx(10f);
        likeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_placeend_likecount);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Scaled to the display density; onDraw uses these sizes to place the icon and the text.
        iconHeight = likeIcon.getScaledHeight(metrics);
        iconWidth = likeIcon.getScaledWidth(metrics);

        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawOverlay) {
            // The overlay spans the full width and its own intrinsic height, measured up from the
            // bottom edge.
            overlayDrawable.setBounds(0, getHeight() - overlayDrawable.getIntrinsicHeight(), getWidth(), getHeight());
            overlayDrawable.draw(canvas);
        }

        if (reactionText != null) {
            // The icon's bottom sits iconPadding above the view's bottom edge.
            canvas.drawBitmap(likeIcon, iconPadding, getHeight() - iconPadding - iconHeight, bitmapPaint);
            // Example: height 100, padding 10, icon 20 tall and text 11 tall put the baseline at
            // 90+(11-20)/2=85.5. The text then spans 74.5 to 85.5, centered on the icon, which
            // spans 70 to 90.
            canvas.drawText(reactionText, iconPadding * 1.5f + iconWidth, getHeight() - iconPadding + (textBounds.height() - iconHeight) / 2.0f, textPaint);
        }
    }

    public void setReactionScore(int reactionScore) {
        // A score of zero still shows "0"; only negative scores hide the text.
        if (reactionScore >= 0) {
            reactionText = String.valueOf(reactionScore);
            textPaint.getTextBounds(reactionText, 0, reactionText.length(), textBounds);
        } else {
            reactionText = null;
        }

        invalidate();
    }
}
