/*
 * Renders a CharSequence as a StaticLayout drawn straight onto the canvas, using a TextView
 * supplied by a subclass only for its TextPaint and current text color. onMeasure builds the
 * layout lazily at the content width, which is the measured width minus horizontal padding. The
 * result is cached in layout, and setCharSequence discards it so the next measure rebuilds it.
 * onDraw paints the cached layout inside the padding. When the text is Spannable, touches are
 * mapped to layout offsets: a press on a ClickableSpan selects it, and a quick release on the same
 * span clicks it.
 */
package com.path.common.cache2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.path.Styleables;

import java.lang.ref.WeakReference;

/**
 * A view that draws its text with a StaticLayout, using a TextView only for paint and style
 */
public abstract class FastTextView extends View {

  protected StaticLayout layout = null;
  protected CharSequence text;
  private boolean linksEnabled = true;
  protected TextView textView;
  /**
   * The default of Integer.MIN_VALUE means no minimum, because any measured height exceeds it.
   */
  protected int minHeight = Integer.MIN_VALUE;

  public FastTextView(Context context) {
    super(context);
    textView = createTextView(context);
  }

  public FastTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    textView = createTextView(context, attrs);
    applyAttributes(context, attrs);
  }

  public FastTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // applyAttributes sets only minHeight, so it can run before textView exists.
    applyAttributes(context, attrs);
    textView = createTextView(context, attrs, defStyle);
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.FastTextView);
    // Reads index 0 of the styleable; if the attribute is missing, MIN_VALUE is kept.
    minHeight = array.getDimensionPixelSize(0, Integer.MIN_VALUE);
    array.recycle();
  }

  public void setTextColor(int color) {
    // onDraw reads the color back from the TextView on every draw.
    textView.setTextColor(color);
  }

  /**
   * @param unit @see TypedValue
   */
  public void setTextSizeUnit(int unit ,float size) {
    textView.setTextSize(unit, size);
  }

  /**
   * Sets the character sequence used to display in the view
   */
  public void setCharSequence(CharSequence sequence){
    this.text = sequence;
    // Clearing the layout makes the next onMeasure build it from the new text.
    layout = null;
    requestLayout();
  }


  public void setSupportLinkClicks(boolean enabled) {
    this.linksEnabled = enabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    // super runs first so that normal click and long-press handling always happens, and the event
    // counts as handled if either path handled it.
    boolean isSuperHandled = super.onTouchEvent(event);
    boolean isLinkHandled = false;
    if (layout != null && text instanceof Spannable && linksEnabled && isEnabled()) {
      isLinkHandled = handleTouch(event, (Spannable) text);
    }
    return isSuperHandled || isLinkHandled;
  }

  /**
   * Event time of the press on a span, or 0 when no press is pending.
   */
  protected long lastClickTime;
  /**
   * A weak reference to the span under the last press, compared on release.
   */
  protected WeakReference<ClickableSpan> touchedSpanRef;

  public boolean handleTouch(MotionEvent event, Spannable s) {
    int eventAction = event.getAction();
    // Uses the raw getAction, so only the plain DOWN and UP values match; any other action returns
    // false.
    if ((eventAction == MotionEvent.ACTION_UP) || (eventAction == MotionEvent.ACTION_DOWN)) {
      int touchX = (int) event.getX();
      int touchY = (int) event.getY();
      // Maps view coordinates into layout space: x 50 with paddingLeft 10 and scrollX 0 becomes
      // 40.
      touchX -= getPaddingLeft();
      touchY -= getPaddingTop();
      touchX += getScrollX();
      touchY += getScrollY();
      final int line = layout.getLineForVertical(touchY);
      final int offset = layout.getOffsetForHorizontal(line, touchX);
      ClickableSpan[] link = s.getSpans(offset, offset, ClickableSpan.class);
      if (link.length != 0) {
        if (eventAction == MotionEvent.ACTION_UP) {
          long clickDist = event.getEventTime() - lastClickTime;
          // Clicks only on a release over the span that was pressed, within the long-press
          // timeout. For example, a press at 1000 ms, a release at 1200 ms and a 500 ms timeout
          // give 200 < 500, so it clicks.
          if(link[0] == getTouchedSpan() && clickDist < ViewConfiguration.getLongPressTimeout()) {
            link[0].onClick(this);
          }
          // The press state is cleared after every release over a span, whether or not a click
          // fired.
          lastClickTime = 0;
          touchedSpanRef = null;
        } else {
          // Highlights the span's range while it is pressed.
          Selection.setSelection(s, s.getSpanStart(link[0]),
              s.getSpanEnd(link[0]));
          lastClickTime = event.getEventTime();
          touchedSpanRef = new WeakReference<ClickableSpan>(link[0]);
        }
        // Returns true for any hit on a span, so the view keeps receiving the gesture.
        return true;
      } else {
        // A touch away from any span clears the selection and any pending press.
        Selection.removeSelection(s);
        lastClickTime = 0;
        touchedSpanRef = null;
      }
    }
    return false;
  }

  public ClickableSpan getTouchedSpan() {
    // Returns null when no press is pending or the span has been garbage-collected.
    return touchedSpanRef != null ? touchedSpanRef.get() : null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // The content width, used as the layout width in every branch.
    int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();

    int width;

    if(widthMode == MeasureSpec.EXACTLY){
      width = widthSize;
      // Rebuilds when there is text and either no layout exists or the cached width differs from
      // the exact width; setLayoutWidth is given the full width first.
      if(text != null && (layout == null || layout.getWidth() != widthSize)) {
        setLayoutWidth(widthSize);
        layout = makeLayout(text, textView.getPaint(),
            maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      }
    }else {
      // For a non-exact width, the layout is built only if missing, and a cached one is reused
      // whatever the new spec is.
      if (layout == null && text != null) {
        layout = makeLayout(text, textView.getPaint(),
            maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      }

      if(layout == null){
        width = 0;
      } else {
        // For example, a layout width of 200 with padding 8 + 8 gives 216, and under AT_MOST 180
        // this becomes 180.
        width = layout.getWidth() + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
          width = Math.min(width, widthSize);
        }
      }
    }

    int height;

    if(heightMode == MeasureSpec.EXACTLY){
      height = heightSize;
      // An exact height is taken as given; a mismatch with the layout is only logged, and the
      // layout is neither rebuilt nor clipped.
      if(layout != null && layout.getHeight() != heightSize) {
        Log.e("FastTextView","gave a height with exactly but we cannot support this :/ text is:"+text);
      }
    } else {
      if (layout == null && text != null) {
        layout = makeLayout(text, textView.getPaint(),
            maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      }

      if (layout == null) {
        height = 0;
      } else {
        height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
          height = Math.min(height, heightSize);
        }
      }
    }

    // Applies minHeight as a floor: a measured height of 30 with minHeight 48 gives 48. Width has
    // no floor.
    setMeasuredDimension(width,minHeight > height?minHeight:height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (layout != null) {
      // Moves the origin to the padding corner, matching the padding offset that handleTouch
      // subtracts.
      canvas.translate(getPaddingLeft(), getPaddingTop());
      // Sets the shared paint to the TextView's current color on every draw, so state-dependent
      // colors apply.
      textView.getPaint().setColor(textView.getCurrentTextColor());
      layout.draw(canvas);
    }
  }

  /**
   * Creates a static layout safely. If it fails, removes all Spans and tries again
   */
  protected final StaticLayout makeLayout(CharSequence text, TextPaint paint,
                                          int width, Layout.Alignment align,
                                          float spacingmult, float spacingadd,
                                          boolean includepad) {
    // Tries first with spans; on any Throwable it retries with the plain string (null text becomes
    // an empty string), and a second failure propagates.
    try {
      return createStaticLayout(text, paint, width, align, spacingmult,
          spacingadd, includepad);
    }catch (Throwable t) {
      // sometimes creating layout fails, catch it
      // removing spans might fix the issue
      return createStaticLayout(text == null ? "" : text.toString(), paint, width,
          align, spacingmult, spacingadd, includepad);
    }
  }

  /**
   * Override this method to create a layout that matches the text view returned by createTextView.
   */
  protected StaticLayout createStaticLayout(CharSequence text, TextPaint paint,
                                            int width, Layout.Alignment align,
                                            float spacingmult, float spacingadd,
                                            boolean includepad) {
    // The default uses the public StaticLayout constructor with the given arguments.
    return new StaticLayout(text, paint, width, align, spacingmult,
        spacingadd, includepad);
  }

  /**
   * Each constructor calls the matching variant, and the returned TextView supplies the paint used
   * for both measuring and drawing.
   */
  protected abstract TextView createTextView(Context context);

  protected abstract TextView createTextView(Context context, AttributeSet attrs);

  protected abstract TextView createTextView(Context context, AttributeSet attrs, int defstyle);

  /**
   * Called when an exact width differs from the current layout width, before the layout is rebuilt
   */
  protected abstract void setLayoutWidth(int width);
}
