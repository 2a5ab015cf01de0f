/*
 * Lightweight text view that measures and draws a cached StaticLayout itself, using a
 * subclass-supplied TextView only for its paint, color and size. setCharSequence drops the layout.
 * onMeasure rebuilds it for the available width and sizes the view from it. onDraw paints it
 * inside the padding, and onTouchEvent maps touches to ClickableSpans in it. Subclasses supply the
 * TextView and a resetLayout hook that runs before a rebuild for a new exact width.
 */
package com.path.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout.Alignment;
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

import com.path.R;

import java.lang.ref.WeakReference;

public abstract class FastTextView extends View {
   
    protected TextView textView;
    protected CharSequence text;
    /**
     * Integer.MIN_VALUE means no minimum. Only the style attribute raises it, and onMeasure uses
     * it as a floor for the height.
     */
    protected int minHeight = Integer.MIN_VALUE;
    /**
     * Null means the layout must be built at the next measure. Drawing and link handling do
     * nothing while it is null.
     */
    protected StaticLayout layout = null;
    /**
     * Event time of the ACTION_DOWN on a link, or 0 when no link press is pending.
     */
    protected long touchTime;
    /**
     * Span pressed at ACTION_DOWN. It is held weakly, so it reads back null once the span is
     * collected.
     */
    protected WeakReference<ClickableSpan> touchedSpanRef;
    private boolean supportLinkClicks = true;

    /**
     * Constructor
     * @param context
     */
    public FastTextView(Context context) {
        super(context);
        textView = createTextView(context);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public FastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = createTextView(context, attrs);
        readStyleAttributes(context, attrs);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FastTextView(Context context, AttributeSet attrs, int defStyle) {
        // Here style attributes are read before the TextView exists; the two steps do not depend
        // on each other.
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        textView = createTextView(context, attrs, defStyle);
    }

    protected abstract TextView createTextView(Context context);
    protected abstract TextView createTextView(Context context, AttributeSet attrs);
    protected abstract TextView createTextView(Context context, AttributeSet attrs, int defStyle);
    protected abstract void resetLayout(int width);

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.FastTextView);
        // Index 0 is the first attribute of the FastTextView styleable. If it is absent, the
        // default keeps minHeight unset, and the TypedArray must be recycled after use.
        minHeight = attr.getDimensionPixelSize(0, Integer.MIN_VALUE);
        attr.recycle();
    }

    /**
     * Set text color
     * @param color - color value
     */
    public void setColor(int color) {
        // Takes effect when drawn, because onDraw copies the TextView's current text color into
        // the paint each time.
        textView.setTextColor(color);
    }

    /**
     * @param unit @see TypedValue
     */
    public void setTextSizeUnit(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * Set the text to be shown
     * @param _text
     */
    public void setCharSequence(CharSequence _text) {
        this.text = _text;
        // Dropping the layout forces onMeasure to rebuild it from the new text, and requestLayout
        // schedules that measure.
        layout = null;
        requestLayout();
    }
    
    public void setSupportLinkClicks(boolean supportLinkClicks){
        this.supportLinkClicks = supportLinkClicks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
           
        event.getActionMasked();
        
        final boolean superResult = super.onTouchEvent(event);
        // The superclass handler always runs first. Link handling runs only when a layout exists,
        // the text is Spannable, link clicks are on and the view is enabled, and either result
        // consumes the event.
        final boolean linkResult = layout != null && text instanceof Spannable && supportLinkClicks && isEnabled() ? handleLinkTouch(event, (Spannable) text) : false;

 
        return superResult || linkResult;
    }

    public boolean handleLinkTouch(MotionEvent event, Spannable text) {

        int action = event.getAction();
    
          // Other actions such as move or cancel return false and leave the pending press as it
          // is.
          if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates. For example, a touch at x=50 with
            // paddingLeft 10 and scrollX 0 gives x=40.
            x -= getPaddingLeft();
            y -= getPaddingTop();

            x += getScrollX();
            y += getScrollY();

            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns every ClickableSpan covering that offset, but only the
            // first is used.
            ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long clickTime = event.getEventTime() - touchTime;
                    // Clicks only if the finger lifts on the same span it went down on, sooner
                    // than the long-press timeout. For example, down at 1000 ms and up at 1300 ms
                    // with a 500 ms timeout fires onClick.
                    if (link[0] == getTouchedSpan() && clickTime < ViewConfiguration.getLongPressTimeout()){
                        link[0].onClick(this);
                    }
                    touchTime = 0;
                    touchedSpanRef = null;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the pressed span by selecting its range in the text.
                    Selection.setSelection(text, text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]));
                    touchTime = event.getEventTime();
                    touchedSpanRef = new WeakReference<ClickableSpan>(link[0]);
                }
                // Consuming the down keeps the rest of the gesture coming to this view.
                return true;
            } else {
                // A touch outside any link clears the highlight and the pending press.
                Selection.removeSelection(text);
                touchTime = 0;
                touchedSpanRef = null;
            }
        }
        return false;
     }
     
     public ClickableSpan getTouchedSpan(){
         return touchedSpanRef != null ? touchedSpanRef.get() : null;
     }

    @Override
    protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int myWidth = MeasureSpec.getSize(widthMeasureSpec);
        int myHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Inner width the layout wraps to. For example, a 300 px spec with 8 px padding on each
        // side gives 284.
        int layoutWidth = myWidth - getPaddingLeft() - getPaddingRight();
        int w;
        if (widthMode == MeasureSpec.EXACTLY) {
            // An existing layout is rebuilt only if its width differs from the exact width; if
            // none exists yet, it is built here.
            if (layout == null && text != null) {
                layout = buildLayout(text, textView.getPaint(), layoutWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            } else if (layout != null && layout.getWidth() != myWidth) {
                resetLayout(myWidth);
                layout = buildLayout(text, textView.getPaint(), layoutWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            }
            w = myWidth;
        } else {
            // In AT_MOST or UNSPECIFIED mode, the layout is built at the inner width from the spec
            // and the view wraps it. For example, 284 + 8 + 8 = 300, capped at the spec size under
            // AT_MOST.
            if (layout == null && text != null) {
                layout = buildLayout(text, textView.getPaint(), layoutWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            }
            if (layout == null) {
                w = 0;
            } else {
                w = layout.getWidth() + getPaddingLeft() + getPaddingRight();
                if (widthMode == MeasureSpec.AT_MOST) {
                    w = Math.min(w, myWidth);
                }
            }
        }

        int h;
        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height is always used as given, even when the text needs more or less room;
            // a mismatch is only logged.
            if (layout != null && layout.getHeight() != myHeight) {
                h = myHeight;
                Log.e("FastTextView", "gave a height with exactly but we cannot support this :/ text is:" + text);
            } else {
                h = myHeight;
            }
        } else {
            // Builds only if the width branch left no layout, so a fresh text can still be
            // measured here.
            if (layout == null && text != null) {
                layout = buildLayout(text, textView.getPaint(), layoutWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            }
            if (layout == null) {
                h = 0;
            } else {
                h = layout.getHeight() + getPaddingTop() + getPaddingBottom();
                if (heightMode == MeasureSpec.AT_MOST) {
                    h = Math.min(h, myHeight);
                }
            }
        }

        // The style minimum wins only when larger. With the default of Integer.MIN_VALUE, h is
        // always used.
        setMeasuredDimension(w, minHeight > h ? minHeight : h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layout != null) {
            // Shifts the canvas so the layout draws inside the padding, matching the offsets that
            // handleLinkTouch subtracts.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            // The layout was built with the TextView's paint, so setting its color here applies
            // the latest text color.
            textView.getPaint().setColor(textView.getCurrentTextColor());
            layout.draw(canvas);
        }
    }
    
    protected StaticLayout buildLayout(CharSequence source, TextPaint paint, int outerWidth, 
            Alignment align, float spacingMult, float spacingAdd, boolean includePad) {
        
        StaticLayout staticLayout;
        
        // If building fails with the given text, it is retried as a plain string without spans; a
        // null source becomes "".
        try {
            staticLayout = createStaticLayout(source, paint, outerWidth, align, spacingMult, spacingAdd, 
                    includePad);
        } catch (Throwable e) {
            String stringSource = source == null ? "" : source.toString();
            staticLayout = createStaticLayout(stringSource, paint, outerWidth, align, spacingMult, spacingAdd, 
                    includePad);
        }
        
        return staticLayout;
    }
    
    /**
     * Subclasses can override this to change how the StaticLayout is constructed.
     */
    protected StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int outerWidth, 
            Alignment align, float spacingMult, float spacingAdd, boolean includePad) {
        
        return new StaticLayout(source, paint, outerWidth, align, spacingMult, spacingAdd, includePad);
    }
}
