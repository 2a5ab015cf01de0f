/*
 * Shows a moment's action button as a pill. Its text, text colour and background colour come from
 * moment.button, and the view is hidden when there is no button text. The background drawable is
 * mutated once per view, so its colour and pressed alpha change without touching other drawables
 * from the same resource. onTouchEvent dims the background while pressed, and onMeasure builds a
 * centred layout through buildLayout, which may reuse the layout cached on the Moment.
 */
package com.path.views.widget.fast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.common.cache2.ContextCache;
import com.path.common.util.bugs.ErrorReporting;
import com.path.server.path.model2.Moment;

public class MomentButtonTextView extends BaseFastTextView {

    /**
     * Owned by this view after mutate; setMoment recolours it and onTouchEvent changes its alpha.
     */
    private final Drawable background;
    private Moment moment;

    public MomentButtonTextView(Context context) {
        // Delegates to the three-argument constructor, so the background is set up on every
        // construction path.
        this(context, null, 0);
    }

    public MomentButtonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private static ContextCache<TextView> textViewCache = new ContextCache<TextView>();

    public MomentButtonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        background = getResources().getDrawable(R.drawable.moment_round_button_shape);
        // Without mutate, alpha and colour changes would be shared with other drawables loaded
        // from this resource.
        background.mutate();
        // setBackground exists from API 16; older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Half alpha while pressed: (int)(255 * 0.5f) is 127.
                background.setAlpha((int)(255 * 0.5f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                background.setAlpha(255);
                invalidate();
                break;
        }
        // The event is always passed to the superclass, so the dimming never consumes it.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCharSequence(CharSequence text) {
        Moment moment = this.moment;
        super.setCharSequence(text);
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
        // The button is shown only when the moment, its button and non-empty button text are all
        // present; otherwise the view is gone and the previous text stays set.
        if (moment != null && moment.button != null && moment.button.text != null && moment.button.text.length() != 0) {
            setVisibility(View.VISIBLE);
            int defaultColor = getResources().getColor(R.color.moment_button_default_color);
            int color = defaultColor;
            int textColor = Color.WHITE;
            // Any parse failure, including a null or malformed colour string, is reported and the
            // default background colour is kept; the text colour falls back to white in the same
            // way.
            try {
                color = Color.parseColor(moment.button.bgcolor);
            } catch (Throwable t) {
                ErrorReporting.report(t);
            }
            try {
                textColor = Color.parseColor(moment.button.color);
            } catch (Throwable t) {
                ErrorReporting.report(t);
            }

            // Only gradient and shape drawables are recoloured; any other background keeps its own
            // colour.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(color);
            } else if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(color);
            }
            setColor(textColor);
            super.setCharSequence(moment.button.text);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected StaticLayout getCachedLayout(int width) {
        Moment moment = this.moment;
        return moment == null ? null : moment.getCachedFeedButtonLayout(width);
    }

    @Override
    protected void cacheLayoutForWidth(int width, StaticLayout layout) {
        Moment moment = this.moment;
        if (moment != null) {
            moment.setCachedFeedButtonLayout(width, layout);
        }
    }

    @Override
    protected ContextCache<TextView> getTextViewCache() {
        return textViewCache;
    }

    @Override
    protected void clearCachedLayout(int width) {
        Moment moment = this.moment;
        if (moment != null) {
            moment.setCachedFeedButtonLayout(width, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);        
        int textAreaWidth = width - getPaddingLeft() - getPaddingRight();
        // Rebuilds when there is no layout yet or when its width or height differs from the
        // measure spec.
        if (layout == null || layout.getWidth() != width || layout.getHeight() != height) {
            clearCachedLayout(width);
            // Text is laid out centred within the padding, with font padding included; a 200 px
            // spec with 16 px side padding gives 168 px.
            layout = buildLayout(text, textView.getPaint(), textAreaWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        }
        // Height is the larger of the spec and the layout, so the text is not clipped: a 40 px
        // spec with a 52 px layout measures 52.
        setMeasuredDimension(width, layout.getHeight() > height ? layout.getHeight() : height);
    }
}
