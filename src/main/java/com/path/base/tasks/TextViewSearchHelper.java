/*
 * Binds a TextView as the search box of BaseSearchBoxHelper: each text edit updates the button's
 * visibility and, when shouldSearch allows it, submits the text as a query. Pressing the
 * keyboard's search action moves focus to the focus view and hides the keyboard, while collapse
 * moves focus there and shows the keyboard for the text field. The box counts as expanded only
 * while the text field has focus. Listeners are attached in bindPrimaryView and removed in
 * unbindPrimaryView, and onDestroy drops both view references so later calls fall through their
 * null checks.
 */
package com.path.base.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.path.base.util.TextWatcherAdapter;
import com.path.base.util.ActivityHelper;

import org.apache.commons.lang3.StringUtils;

public abstract class TextViewSearchHelper<T> extends BaseSearchBoxHelper<T>
{
    private final TextWatcherAdapter textWatcher = new TextWatcherAdapter()  {
        @Override
        public void afterTextChanged(Editable s) {
            // The button shows whether there is text, updated on every edit before the shouldSearch gate,
            // so it tracks the field even when no search runs.
            String searchTerm = s.toString();
            setButtonVisible(!StringUtils.isEmpty(searchTerm));
            if (shouldSearch(searchTerm))
            {
                submitQuery(searchTerm);
            }
        }
    };

    /**
     * Lets subclasses skip some terms; by default every edit is submitted, including one that
     * empties the field.
     */
    public boolean shouldSearch(String term)
    {
        return true;
    }

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean eaten = false;
            // Only the search action is consumed; returning false for any other action leaves it
            // to the TextView's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                eaten = true;
                expand();
            }
            return eaten;
        }
    };


    /**
     * Gets focus in collapse and expand and supplies the Context for getHelper; while null,
     * neither focusing nor keyboard changes happen.
     */
    private View focusView;
    private TextView searchTextView;

    public TextViewSearchHelper(Handler bgHandler, View focusView, TextView searchTextView, View progressImageView, View searchImageView, View clearImageView) {
        super(bgHandler, searchTextView, progressImageView, searchImageView, clearImageView);
        this.searchTextView = searchTextView;
        this.focusView = focusView;
    }

    @Override
    public void onClear() {
        if (searchTextView != null)
        {
            searchTextView.setText("");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.searchTextView = null;
        this.focusView = null;
    }

    @Override
    public void collapse() {
        focusAnchorView();
        ActivityHelper helper = getHelper();
        if (helper != null && searchTextView != null) {
            helper.showKeyboard(searchTextView);
        }
    }

    @Override
    public void expand() {
        focusAnchorView();
        ActivityHelper helper = getHelper();
        if (helper != null) {
            helper.hideKeyboard();
        }
    }

    @Override
    public boolean isExpanded() {
        // Focus is the only expanded state kept, so after onDestroy this is always false.
        return searchTextView != null && searchTextView.hasFocus();
    }

    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    @Override
    protected void bindViews(View searchView, View progressImageView, View searchImageView, View clearImageView) {
        // A non-TextView search view leaves this null, but bindPrimaryView and unbindPrimaryView
        // still cast unconditionally, so they need a TextView.
        this.searchTextView = (searchView instanceof TextView) ? ((TextView) searchView) : null;
    }

    @Override
    protected void bindPrimaryView(View searchView) {
        TextView tv = (TextView) searchView;
        tv.addTextChangedListener(textWatcher);
        // This makes the keyboard offer the search key that editorActionListener reacts to.
        tv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tv.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void unbindPrimaryView(View searchView) {
        TextView tv = (TextView) searchView;
        tv.removeTextChangedListener(textWatcher);
        // The IME option set at bind time stays on the view.
        tv.setOnEditorActionListener(null);
    }

    @Override
    protected T restoreFromBundle(Bundle state) {
        // No result state survives a Bundle: nothing is restored here and serializeResults writes
        // nothing.
        return null;
    }

    @Override
    protected Bundle serializeResults(T resultState) {
        return null;
    }

    private void focusAnchorView() {
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    private <T extends ActivityHelper> T getHelper() {
        // Yields null when no focus view is set, which callers check before touching the keyboard.
        return (T) (focusView != null ? ActivityHelper.getHelper(focusView.getContext()) : null);
    }
}
