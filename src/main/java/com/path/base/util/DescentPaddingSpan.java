/*
 * Adds extra space below each line it covers by growing the font metrics' descent and bottom by a
 * fixed padding, scaled by screen density when a paint is supplied.
 */
package com.path.base.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

class DescentPaddingSpan implements LineHeightSpan.WithDensity {
	private int padding;
	private static float extraPadding = 0;
	
	public DescentPaddingSpan(int paddingDp) {
		padding = paddingDp;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
		// With no paint there is no density to apply, so the padding is added as raw pixels.
		chooseHeight(text, start, end, spanstartv, v, fm, null);
	}
	
	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint) {
		int value = padding;
		if (paint != null) {
			// The int is multiplied by a float and truncated: padding 4 at density 1.5 gives 6,
			// padding 3 gives 4.
			value *= paint.density;
		}
		fm.bottom += value;
		fm.descent += value;
	}
}
