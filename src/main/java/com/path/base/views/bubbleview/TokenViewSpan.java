/*
 * Draws an Android view inline in editable text, in place of the characters the span covers.
 * getSize measures and lays out the view no wider than the editor's maxTextWidth, grows the line's
 * font metrics to fit the view's height, and returns the view's right edge as the span width. draw
 * then paints the view centred between the line's top and bottom.
 */
package com.path.base.views.bubbleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

class TokenViewSpan extends ReplacementSpan {

    final TokenizedEditText editText;
	protected View view;
	
	public TokenViewSpan(TokenizedEditText text, View touchedView) {
		super();
        editText = text;
        view = touchedView;
	}

	private void measureView() {
				
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)editText.maxTextWidth(), View.MeasureSpec.AT_MOST);

		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        int transY = view.getBottom();
        // Example: a line from top 0 to bottom 60 with a view bottom of 40 gives b = 10 and transY
        // = 50, so the canvas moves down by 10 and leaves 10 pixels above and below.
        int b = (bottom - top - transY) / 2;
        transY += b;
        canvas.translate(x, bottom - transY);
        view.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		measureView();
		
		if (fm != null) {
			int shift_amount = view.getMeasuredHeight() - (fm.descent - fm.ascent);
			// The odd pixel goes below: a shift of 5 adds 2 above and 3 below.
			if (shift_amount > 0) {
				int extra_top = shift_amount / 2;
				int extra_bottom = shift_amount - extra_top;
				fm.descent += extra_bottom;
                fm.ascent -= extra_top;
                fm.bottom += extra_bottom;
                fm.top -= extra_top;
            }
		}
		return view.getRight();
	}
}
