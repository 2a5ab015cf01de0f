/*
 * Text view that underlines all of its text, whatever text is set.
 */
package com.path.base.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * TextView's single-argument setText and the XML text attribute both pass through this
     * overload, so every text gets the underline.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(text, type);
        } else {
            // Null becomes an empty string, so the span covers 0 to 0.
            SpannableString spannableString = new SpannableString(text == null ? "" : text);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spannableString, type);
        }
    }
}
