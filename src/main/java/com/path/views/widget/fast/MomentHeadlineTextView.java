/*
 * Shows a moment's HTML headline and lets a long press copy it as plain text. setMoment binds the
 * moment and hides the view when it has no headline. The layout hooks store the built layout in
 * the moment's headline slot per width. The long-click listener is one static instance shared by
 * all these views, and it reads the bound moment from the view it receives.
 */
package com.path.views.widget.fast;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.path.R;
import com.path.base.dialog.ToastHelper;
import com.path.common.cache2.ContextCache;
import com.path.common.util.view.HtmlSpanner;
import com.path.server.path.model2.Moment;

public class MomentHeadlineTextView extends BaseFastTextView {

    /**
     * Returns false, leaving the long press unconsumed, for any other view type, no moment, or an
     * empty headline.
     */
    private static View.OnLongClickListener longClickListener = v -> {
        if (!(v instanceof MomentHeadlineTextView)) {
            return false;
        }
        MomentHeadlineTextView textView = (MomentHeadlineTextView)v;
        Moment moment = textView.moment;
        if (moment != null) {
            String html = moment.headline;
            if (TextUtils.isEmpty(html)) {
                return false;
            }
            // The raw headline field is converted from HTML to spans and flattened, so markup is
            // stripped before copying; the same string serves as both clip label and content.
            String text = HtmlSpanner.toSpannedText(html).toString();
            ClipboardManager clipboardManager = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
            ToastHelper.showResource(R.string.copied_to_clipboard);
            return true;
        } else {
            return false;
        }
    };

    private Moment moment;

    public MomentHeadlineTextView(Context context) {
        super(context);
        setOnLongClickListener(longClickListener);
    }

    public MomentHeadlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(longClickListener);
    }

    public MomentHeadlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnLongClickListener(longClickListener);
    }

    @Override
    public void setCharSequence(CharSequence text) {
        Moment moment = this.moment;
        super.setCharSequence(text);
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
        // The shown text comes from getHtmlHeadline, while the copy reads the raw headline field.
        if (moment != null && moment.getHtmlHeadline() != null && moment.getHtmlHeadline().length() != 0) {
            setVisibility(View.VISIBLE);
            super.setCharSequence(moment.getHtmlHeadline());
        } else {
            // Hiding does not clear the text from a previously bound moment.
            setVisibility(View.GONE);
        }
    }

    @Override
    protected StaticLayout getCachedLayout(int width) {
        Moment moment = this.moment;
        // No moment means no cache, so buildLayout builds a new layout.
        return moment == null ? null : moment.getCachedFeedHeadlineLayout(width);
    }

    @Override
    protected void cacheLayoutForWidth(int width, StaticLayout layout) {
        Moment moment = this.moment;
        if (moment != null) {
            moment.setCachedFeedHeadlineLayout(width, layout);
        }
    }

    @Override
    protected ContextCache<TextView> getTextViewCache() {
        return textViewCache;
    }
    
    /**
     * A static cache for this class only, separate from other BaseFastTextView subclasses.
     */
    private static ContextCache<TextView> textViewCache = new ContextCache<TextView>();

    @Override
    protected void clearCachedLayout(int width) {
        Moment moment = this.moment;
        if (moment != null) {
            moment.setCachedFeedHeadlineLayout(width, null);
        }
    }
}
