package com.path.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.support.v4.view.ViewCompat;

import com.path.common.util.CommonsViewUtils;

/**
 * A row of text items (the camera's photo and video modes) with the selected one in the middle
 * and sideItems slots on each side. A tap on an item selects it; a selected label wider than its
 * slot scrolls as a marquee. Items come from android:entries.
 */
public class HorizontalPicker extends View {
    CharSequence[] values = new CharSequence[0];
    int itemWidth;
    int dividerSize;
    int sideItems = 1;

    private int selectedItem;
    private HorizontalPickerSelectListener listener;
    private HorizontalPickerScrollHandler marquee;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final HorizontalPickerAccessibilityHelper accessibilityHelper;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                values = entries;
            }
        }
        textPaint.setTextSize(CommonsViewUtils.dpToPxFloat(14f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(TextPaint.Align.CENTER);
        dividerSize = CommonsViewUtils.dpToPx(8f);
        accessibilityHelper = new HorizontalPickerAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    public void setOnItemSelectedListener(HorizontalPickerSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Moves the given item to the middle without telling the listener; out-of-range indexes are
     * ignored.
     */
    public void setSelectedItem(int index) {
        if (index < 0 || index >= values.length) {
            return;
        }
        selectedItem = index;
        scrollToSelected();
    }

    private void scrollToSelected() {
        scrollTo(selectedItem * (itemWidth + dividerSize), 0);
        startMarquee();
        invalidate();
    }

    private void startMarquee() {
        if (marquee != null) {
            marquee.stop();
            marquee = null;
        }
        if (itemWidth <= 0 || selectedItem >= values.length) {
            return;
        }
        Layout layout = labelLayout(values[selectedItem]);
        if (layout.getLineWidth(0) > itemWidth) {
            marquee = new HorizontalPickerScrollHandler(this, layout, false);
            // Three passes, then the label rests.
            marquee.start(3);
        }
    }

    private Layout labelLayout(CharSequence text) {
        BoringLayout.Metrics metrics = BoringLayout.isBoring(text, textPaint);
        int width = (int) Math.ceil(textPaint.measureText(text, 0, text.length()));
        if (metrics == null) {
            metrics = new BoringLayout.Metrics();
        }
        return BoringLayout.make(text, textPaint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, metrics, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int slots = sideItems * 2 + 1;
        itemWidth = Math.max(0, (w - dividerSize * (slots - 1)) / slots);
        scrollToSelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(textPaint.getFontSpacing()) + getPaddingTop() + getPaddingBottom()
                + CommonsViewUtils.dpToPx(16f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = itemWidth + dividerSize;
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < values.length; i++) {
            // Item i sits sideItems slots right of the scroll origin.
            float centerX = (sideItems + i) * slot + itemWidth / 2f;
            textPaint.setAlpha(i == selectedItem ? 255 : 128);
            canvas.save();
            canvas.clipRect(centerX - itemWidth / 2f, 0, centerX + itemWidth / 2f, getHeight());
            float offset = (i == selectedItem && marquee != null && marquee.isScrolling()) ? marquee.getOffset() : 0f;
            canvas.drawText(values[i], 0, values[i].length(), centerX - offset, baseline, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float slot = itemWidth + dividerSize;
            if (slot > 0) {
                int index = (int) ((getScrollX() + event.getX()) / slot) - sideItems;
                if (index >= 0 && index < values.length && index != selectedItem) {
                    setSelectedItem(index);
                    if (listener != null) {
                        listener.onIndexSelected(index);
                    }
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (marquee != null) {
            marquee.stop();
        }
        super.onDetachedFromWindow();
    }
}
