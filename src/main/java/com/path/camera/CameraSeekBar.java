/*
 * Draws and drives a drag-controlled slider that runs horizontally or vertically over an integer
 * range from min to max. Styled attributes set the thumb, an optional marker for a reference
 * value, the track colors and an optional label. While a finger is down, measuring, drawing and
 * the callback follow pendingOffset, and only touch-up or cancel commits it to offset. The
 * callback supplies labels and is told when a drag starts, each time the value changes and when it
 * ends.
 */
package com.path.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.path.Styleables;

public class CameraSeekBar extends View {
  /**
   * Committed value, changed only by setOffset and by the end of a drag.
   */
  private int offset = 0;
  /**
   * Value under the finger during a drag; Integer.MIN_VALUE means no drag is in progress.
   */
  private int pendingOffset;
  private int min = 0;
  private int max = 99;
  /**
   * Reference value where the marker sits and drags snap; Integer.MIN_VALUE means the midpoint of
   * min and max is used.
   */
  private int normalOffset = Integer.MIN_VALUE;
  private float thumbGap = 0.0f;
  private boolean horizontal = true;
  private boolean showText = true;

  private Drawable thumb;
  private Drawable normalMarker;
  private Paint progressPaint, trackPaint;
  private float trackThickness;
  private int progressColor, secondaryColor;

  private TextPaint textPaint;
  private float textSize;
  private int textColor;
  private float textPadding;

  private float downX, downY;

  private SeekBarListener callback;

  public CameraSeekBar(Context context) {
    this(context, null);
  }

  public CameraSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    pendingOffset = Integer.MIN_VALUE;

    TypedArray array = null;

    try {
      // Attributes are read by index into Styleables.CameraSeekBar, with defStyle as the default
      // style attribute; the finally block recycles the array even if a read fails.
      array = context.getTheme().obtainStyledAttributes(
          attrs,
          Styleables.CameraSeekBar,
          defStyle,
          0
      );

      final DisplayMetrics metrics = getResources().getDisplayMetrics();

      thumb = array.getDrawable(6);
      if (thumb != null) {
        // Drawables get their intrinsic size as bounds once here; drawing moves the canvas rather
        // than changing bounds.
        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
      }

      thumbGap = array.getDimension(7, 0.0f);
      trackThickness = array.getDimension(
          10,
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics)
      );

      progressColor = array.getColor(8, Color.WHITE);
      // Without a secondary color both track colors are equal, and onDraw then skips the progress
      // segments.
      secondaryColor = array.getColor(9, progressColor);

      progressPaint = new Paint();
      progressPaint.setColor(progressColor);
      progressPaint.setStyle(Paint.Style.FILL);

      trackPaint = new Paint();
      trackPaint.setColor(0x14000000);
      trackPaint.setStyle(Paint.Style.FILL);

      showText = array.getBoolean(2, false);
      textSize = array.getDimension(
          5,
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics)
      );
      textColor = array.getColor(3, Color.BLACK);
      textPadding = array.getDimension(4, 0.0f);

      textPaint = new TextPaint();
      textPaint.setAntiAlias(true);
      textPaint.setTextSize(textSize);
      textPaint.setColor(textColor);
      // The shadow is left out in edit mode, when a layout editor renders the view.
      if (!isInEditMode()) {
        textPaint.setShadowLayer(3, 0, 0, 0xC0000000);
      }

      horizontal = array.getBoolean(0, true);

      normalMarker = array.getDrawable(1);
      if (normalMarker != null) {
        normalMarker.setBounds(0, 0, normalMarker.getIntrinsicWidth(), normalMarker.getIntrinsicHeight());
      }
    } finally {
      if (array != null) {
        array.recycle();
      }
    }
  }

  public void setCallback(SeekBarListener callback) {
    this.callback = callback;

    if (callback != null) {
      min = callback.getMode();
      max = callback.getSelection();
    }
  }

  /**
   * A change requests a layout, not just a redraw, because a vertical bar's width depends on the
   * label of the shown value.
   */
  public void setOffset(int offset) {
    if (this.offset != offset) {
      this.offset = offset;
      requestLayout();
    }
  }

  public int getOffset() {
    return offset;
  }

  public void setNormalOffset(int normalOffset) {
    this.normalOffset = normalOffset;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    if (horizontal) {
      measureHorizontal(widthSpec, heightSpec);
    } else {
      measureVertical(widthSpec, heightSpec);
    }
  }

  /**
   * Width is whatever the parent offers; height fits the taller of thumb and track plus, with text
   * on, one label line and its padding.
   */
  private void measureHorizontal(int widthSpec, int heightSpec) {
    int thumbHeight = thumb != null ? thumb.getIntrinsicHeight() : 0;

    // Default size
    int defaultWidth = MeasureSpec.getSize(widthSpec);
    int defaultHeight = Math.max(thumbHeight, (int) trackThickness);
    defaultHeight += (showText ? (int) (0 + (textPadding - textPaint.ascent() + textPaint.descent())) : 0);

    setMeasuredDimension(defaultWidth, defaultHeight + getPaddingTop() + getPaddingBottom());
  }

  /**
   * Height is whatever the parent offers; width fits the wider of thumb and track plus, with text
   * on, the current label's width and padding, so it changes as the label changes.
   */
  private void measureVertical(int widthSpec, int heightSpec) {
    int thumbWidth = thumb != null ? thumb.getIntrinsicWidth() : 0;

    int defaultWidth;
    int defaultHeight = MeasureSpec.getSize(heightSpec);

    int textWidth = 0;

    if (showText) {
      int value = pendingOffset != Integer.MIN_VALUE ? pendingOffset : offset;
      String text = labelFor(value);

      textWidth += (int) ((int) (textPaint.measureText(text) + 0.5f) + textPadding);
    }

    defaultWidth = textWidth + Math.max(thumbWidth, (int) trackThickness);

    setMeasuredDimension(defaultWidth + getPaddingLeft() + getPaddingRight(), defaultHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final boolean horizontal = this.horizontal;
    final boolean showText = this.showText;
    final Drawable thumb = this.thumb;
    // During a drag the pending value is drawn instead of the committed one.
    final int offset = pendingOffset != Integer.MIN_VALUE ? pendingOffset : this.offset;

    final int thumbWidth, thumbHeight;

    if (thumb != null) {
      thumbWidth = thumb.getIntrinsicWidth();
      thumbHeight = thumb.getIntrinsicHeight();
    } else {
      thumbWidth = thumbHeight = 0;
    }

    int thumbSize = horizontal ? thumbWidth : thumbHeight;

    // Paddings along the track axis
    int startX = horizontal ? getPaddingLeft() : getPaddingTop();
    int endX = horizontal ? getPaddingRight() : getPaddingBottom();

    // Size of the canvas along the track axis, and the length left for the track
    int absStartX = horizontal ? canvas.getWidth() : canvas.getHeight();
    // absEndX is how far the thumb's leading edge can travel: the view length less paddings and
    // one thumb.
    int absEndX = absStartX - thumbSize - startX - endX;

    // Start and end of the track
    float thumbCenter = thumbSize / 2.0f;
    float realStartX = startX + thumbCenter;
    float realEndX = realStartX + absEndX;

    // Leading edge of the thumb for the current offset
    float progressLinePos = absEndX * ((float) Math.abs(horizontal ? offset - min : max - offset) / (max - min));
    float minOffsetPos = progressLinePos + realStartX - thumbCenter;

    float thumbX = minOffsetPos;

    // Position across the track axis
    float trackY = (horizontal ? getPaddingTop() : getPaddingLeft());

    if (showText) {
      String text = null;
      if (callback != null) {
        text = callback.getLabel(offset);
      }
      if (text == null) {
        text = String.valueOf(offset);
      }

      float textX, textY;
      // A horizontal label is centered over the thumb with its top at the padding; a vertical one
      // sits at the left padding, centered on the thumb along the track, and the track follows
      // after it.
      if (horizontal) {
        textX = thumbX + thumbCenter - textPaint.measureText(text) / 2.0f;
        textY = trackY - textPaint.ascent();
      } else {
        textY = (textPaint.ascent() + thumbSize - textPaint.descent()) / 2.0f + thumbX - textPaint.ascent();
        textX = trackY;
      }

      canvas.drawText(text, textX, textY, textPaint);

      // The track is placed after the text
      if (horizontal) {
        trackY += -textPaint.ascent() + textPaint.descent() + textPadding;
      } else {
        trackY += textPaint.measureText(text) + textPadding;
      }
    }

    float trackThickness = this.trackThickness;
    // When the thumb is thicker than the track, the track moves down by the difference of their
    // half sizes, so both share a center line.
    trackY += (Math.max(thumbCenter, trackThickness / 2.0f) - trackThickness / 2.0f);

    int markerWidth = 0, markerHeight = 0;
    if (normalMarker != null) {
      markerWidth = normalMarker.getIntrinsicWidth();
      markerHeight = normalMarker.getIntrinsicHeight();
    }
    int markerSize = horizontal ? markerWidth : markerHeight;
    int indexOfOnePoint = normalOffset == Integer.MIN_VALUE ? (min + max) / 2 : normalOffset;
    // The marker's center is mapped over the same travel as the thumb's leading edge but starts
    // half a thumb later, so the thumb's center covers the marker's center when the value equals
    // the normal value.
    float markerX = (realEndX - realStartX) * ((float) (horizontal ? indexOfOnePoint - min : max - indexOfOnePoint) / (max - min)) + realStartX;
    markerX -= markerSize / 2.0f;

    // One density-independent pixel, in pixels, passed to drawSegment as the border width around
    // each segment.
    float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    // Secondary line before the thumb
    if (minOffsetPos > realStartX) {
      // Secondary segments fill the track on both sides of the thumb, each stopping thumbGap short
      // of it, and each is drawn only when there is room.
      if (horizontal) {
        drawSegment(
            canvas,
            secondaryColor,
            realStartX,
            trackY,
            thumbX - thumbGap,
            trackY + trackThickness,
            density
        );
      } else {
        drawSegment(
            canvas,
            secondaryColor,
            trackY,
            realStartX,
            trackY + trackThickness,
            thumbX - thumbGap,
            density
        );
      }
    }

    // Secondary line after the thumb
    float nextPointX = thumbSize + thumbX;
    if (realEndX > nextPointX) {
      if (horizontal) {
        drawSegment(
            canvas,
            secondaryColor,
            thumbGap + nextPointX,
            trackY,
            realEndX,
            trackY + trackThickness,
            density
        );
      } else {
        drawSegment(
            canvas,
            secondaryColor,
            trackY,
            thumbGap + nextPointX,
            trackY + trackThickness,
            realEndX,
            density
        );
      }
    }

    // Progress segments paint over the secondary ones between the thumb and the marker, or from
    // the track start to the thumb when there is no marker; with equal colors they would change
    // nothing and are skipped.
    if (progressColor != secondaryColor) {
      nextPointX += thumbGap;

      // Progress line between the thumb and the marker
      float markerX2 = markerX + markerSize;

      if (normalMarker != null) {
        // Drawn only when the thumb's trailing edge plus the gap lies before the marker along the
        // track.
        if (nextPointX < markerX) {
          if (horizontal) {
            drawSegment(
                canvas,
                progressColor,
                nextPointX,
                trackY,
                markerX,
                trackY + trackThickness,
                density
            );
          } else {
            drawSegment(
                canvas,
                progressColor,
                trackY,
                nextPointX,
                trackY + trackThickness,
                markerX,
                density
            );
          }
        }
      }

      // Progress line up to the thumb, from the marker or from the track start
      float myThumbX = thumbX - thumbGap;
      float lineStart = realStartX;
      if (normalMarker != null) {
        lineStart = markerX2;
      }

      // Drawn only when the thumb, less the gap, starts past the marker's far edge, or past the
      // track start when there is no marker.
      if (myThumbX > lineStart) {
        if (horizontal) {
          drawSegment(
              canvas,
              progressColor,
              lineStart,
              trackY,
              myThumbX,
              trackY + trackThickness,
              density
          );
        } else {
          drawSegment(
              canvas,
              progressColor,
              trackY,
              lineStart,
              trackY + trackThickness,
              myThumbX,
              density
          );
        }
      }
    }

    // Marker
    if (normalMarker != null) {
      // The marker and the thumb are centered across the track line by translating the canvas,
      // which is saved and restored around each draw.
      int count = canvas.save();
      float adjustMarkerY = (trackY + trackThickness / 2.0f) - (horizontal ? markerHeight : markerWidth) / 2.0f;
      if (horizontal) {
        canvas.translate(markerX, adjustMarkerY);
      } else {
        canvas.translate(adjustMarkerY, markerX);
      }
      normalMarker.draw(canvas);
      canvas.restoreToCount(count);
    }

    if (thumb != null) {
      int count = canvas.save();
      float adjustThumbX = (trackY + trackThickness / 2.0f) - thumbCenter;
      if (horizontal) {
        canvas.translate(thumbX, adjustThumbX);
      } else {
        canvas.translate(adjustThumbX, thumbX);
      }
      thumb.draw(canvas);
      canvas.restoreToCount(count);
    }
  }

  /**
   * Rounds each edge up to a whole pixel, then draws the trackPaint rectangle grown by padding on
   * every side as a border and the colored fill on top; each call overwrites progressPaint's
   * color.
   */
  private void drawSegment(
      Canvas canvas,
      int color,
      float left,
      float top,
      float right,
      float bottom,
      float padding
  ) {
    progressPaint.setColor(color);
    left = (int) Math.ceil(left);
    top = (int) Math.ceil(top);
    right = (int) Math.ceil(right);
    bottom = (int) Math.ceil(bottom);

    float borderWidth = padding;
    canvas.drawRect(
        left - borderWidth,
        top - borderWidth,
        right + borderWidth,
        bottom + borderWidth,
        trackPaint
    );
    canvas.drawRect(left, top, right, bottom, progressPaint);
  }

  /**
   * Returns the callback's label, or the number itself when there is no callback or it returns
   * null; onDraw builds its label the same way.
   */
  private String labelFor(int value) {
    String text = callback != null ? callback.getLabel(value) : null;
    return text != null ? text : String.valueOf(value);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = event.getX();
        downY = event.getY();
        // A drag starts from the committed value, so each move below measures from the touch-down
        // point rather than from the previous move.
        pendingOffset = offset;

        if (callback != null) {
          callback.reset();
        }

        break;
      }

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        // The committed offset changes only here; a cancelled drag is ended the same way.
        offset = pendingOffset;
        // Clearing the pending value makes drawing and measuring fall back to offset.
        pendingOffset = Integer.MIN_VALUE;
        invalidate();

        if (callback != null) {
          callback.release();
        }

        break;
      }

      // The drag distance is divided by the thumb's travel length, so dragging across the whole
      // travel spans the whole range.
      case MotionEvent.ACTION_MOVE: {
        float dp = 0f, maxWidth = 0f;
        if (horizontal) {
          dp = event.getX() - downX;
          maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();

          if (thumb != null) {
            maxWidth -= thumb.getIntrinsicWidth();
          }
        } else {
          dp = event.getY() - downY;
          maxWidth = getHeight() - getPaddingTop() - getPaddingBottom();

          if (thumb != null) {
            maxWidth -= thumb.getIntrinsicHeight();
          }
        }

        int previousOffset = pendingOffset;

        float percent = dp / maxWidth;
        if (!horizontal) {
          // Invert 
          percent = -percent;
        }

        // The result is clamped to min or max. Example: range 0..99, offset 20 and a 150 px drag
        // over a 300 px travel give 20 + (int) 49.5 = 69.
        if (percent < 0) {
          pendingOffset = Math.max(min, offset + (int) ((max - min) * percent));
        } else {
          pendingOffset = Math.min(max, offset + (int) ((max - min) * percent));
        }

        if (normalMarker != null) {
          // Snap pendingOffset to the normal offset when close to it
          int indexOfOnePoint = normalOffset == Integer.MIN_VALUE ? (min + max) / 2 : normalOffset;
          // Snaps within two steps: with range 0..99 and no normal offset set the target is 49, so
          // 47 through 51 all become 49.
          if (Math.abs(indexOfOnePoint - pendingOffset) <= 2) {
            pendingOffset = indexOfOnePoint;
          }
        }

        if (previousOffset != pendingOffset) {
          String previousText = labelFor(previousOffset);
          String currentText = labelFor(pendingOffset);

          // A vertical label whose width changes needs a new measure, since measureVertical sizes
          // the view from the label; otherwise a redraw is enough.
          if (!horizontal && showText && textPaint.measureText(previousText) != textPaint.measureText(currentText)) {
            requestLayout();
          } else {
            invalidate();
          }

          if (callback != null) {
            // The callback hears only real changes, not every move event.
            callback.setSelection(pendingOffset);
          }
        }
        break;
      }
    }

    // Every touch event is consumed, so the rest of a drag keeps reaching this view after
    // touch-down.
    return true;
  }
}
