/*
 * A clickable span drawn without an underline that switches its background and link colors between
 * a highlighted and a normal pair. onClick does nothing here, so subclasses supply the click
 * action.
 */
package com.path.base.views.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HighlightClickableSpan extends ClickableSpan {
    private boolean highlighted;
    private int highlightBackground = Color.parseColor("#4daba49d");
    private int normalBackground = Color.WHITE;
    private int highlightLink = Color.WHITE;
    private int normalLink = Color.BLACK;
    /**
     * The last paint seen by updateDrawState, kept so that setHighlighted can restyle it.
     */
    private TextPaint paint;

    public void setHighlighted(boolean highlighted, View view) {
        this.highlighted = highlighted;
        // Before the first draw, paint is null and updateDrawState returns at once. Only the flag
        // changes, and invalidate still requests a redraw.
        updateDrawState(paint);
        view.invalidate();
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if(ds == null) {
            return;
        }
        this.paint = ds;
        if(highlighted) {
            this.paint.bgColor = highlightBackground;
            this.paint.linkColor = highlightLink;
        } else {
            this.paint.bgColor = normalBackground;
            this.paint.linkColor = normalLink;
        }
        this.paint.setUnderlineText(false);
    }

}
