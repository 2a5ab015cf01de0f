package com.path.base.views.bubbleview;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that shows picked objects as bubbles (tokens) before the text being typed. A token
 * is its text plus a comma, covered by a TokenSpan; tapping a bubble selects it, tapping it again
 * removes it.
 */
public class TokenizedEditText extends MultiAutoCompleteTextView {
    final List<Object> tokenObjects = new ArrayList<Object>();
    boolean ignoreSpanChanges;
    Layout lastLayout;
    TokenListener tokenListener;

    public TokenizedEditText(Context context) {
        super(context);
        init();
    }

    public TokenizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenizedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setText("");
        Editable text = getText();
        if (text != null) {
            text.setSpan(new TokenSpanWatcher(this), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        addTextChangedListener(new TokenTextWatcher(this));
    }

    public void setEditTextCallback(TokenListener listener) {
        this.tokenListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lastLayout = getLayout();
    }

    /**
     * Widest a bubble may be: the text area of the field.
     */
    float maxTextWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * A view for the bubble of a token.
     */
    public TextView createTokenView(Object token, String text) {
        PeopleBubbleView view = new PeopleBubbleView(getContext(), null);
        view.setText(text);
        return view;
    }

    /**
     * Puts a bubble for the token after the existing ones, before the text being typed.
     */
    public void addToken(Object token, String text) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        SpannableStringBuilder bubble = new SpannableStringBuilder(text + ",");
        TokenSpan span = new TokenSpan(this, createTokenView(token, text), token);
        bubble.setSpan(span, 0, bubble.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(tokensEnd(editable), bubble);
    }

    /**
     * Drops the bubbles of the token; the span watcher tells the listener.
     */
    public void removeToken(Object token) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        for (TokenSpan span : editable.getSpans(0, editable.length(), TokenSpan.class)) {
            if (span.getToken().equals(token)) {
                removeSpan(editable, span);
            }
        }
    }

    /**
     * The text typed after the bubbles, without separators and surrounding blanks.
     */
    public String getInputText() {
        Editable editable = getText();
        if (editable == null) {
            return "";
        }
        String input = editable.subSequence(tokensEnd(editable), editable.length()).toString();
        return input.replace(",", "").trim();
    }

    /**
     * True while typed text ends in a separator that has not been turned into a token yet.
     */
    public boolean hasPendingToken() {
        Editable editable = getText();
        return editable != null && editable.subSequence(tokensEnd(editable), editable.length()).toString().contains(",");
    }

    public void requestInputFocus() {
        requestFocus();
        Editable editable = getText();
        setSelection(editable == null ? 0 : editable.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    void clearSelections() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        for (TokenSpan span : editable.getSpans(0, editable.length(), TokenSpan.class)) {
            span.view.setSelected(false);
        }
        invalidate();
    }

    void onSelectedTokenClicked(TokenSpan span) {
        Editable editable = getText();
        if (editable != null) {
            removeSpan(editable, span);
        }
    }

    /**
     * Clears the text typed after the bubbles, as the pickers reset their search input (the
     * bubbles stay).
     */
    @Override
    public void clearComposingText() {
        super.clearComposingText();
        Editable editable = getText();
        if (editable != null) {
            editable.delete(tokensEnd(editable), editable.length());
        }
    }

    /**
     * A picked suggestion completes as usual; typed text ended by a comma goes to the listener as
     * a query instead and is cleared from the field.
     */
    @Override
    public void performCompletion() {
        if (isPopupShowing() && getListSelection() != ListView.INVALID_POSITION) {
            super.performCompletion();
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String query = getInputText();
        editable.delete(tokensEnd(editable), editable.length());
        if (!query.isEmpty() && tokenListener != null) {
            tokenListener.onQueryEntered(query);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        Editable editable = getText();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && editable != null && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (offset >= 0) {
                TokenSpan[] spans = editable.getSpans(offset, offset, TokenSpan.class);
                if (spans.length > 0) {
                    spans[0].onTokenTapped();
                    invalidate();
                    return true;
                }
            }
        }
        return handled;
    }

    /**
     * The span and its trailing separator go; removing the span fires the span watcher.
     */
    private void removeSpan(Editable editable, TokenSpan span) {
        int start = editable.getSpanStart(span);
        int end = editable.getSpanEnd(span);
        if (start < 0) {
            return;
        }
        if (end < editable.length() && editable.charAt(end) == ',') {
            end++;
        }
        editable.removeSpan(span);
        editable.delete(start, end);
    }

    /**
     * Where the bubbles end: after the last token span and its separator.
     */
    private static int tokensEnd(Editable editable) {
        int end = 0;
        for (TokenSpan span : editable.getSpans(0, editable.length(), TokenSpan.class)) {
            end = Math.max(end, editable.getSpanEnd(span));
        }
        if (end < editable.length() && editable.charAt(end) == ',') {
            end++;
        }
        return end;
    }
}
