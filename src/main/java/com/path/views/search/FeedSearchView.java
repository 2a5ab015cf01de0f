/*
 * A search header holding the text field, a nearby toggle and a cover image. onFinishInflate finds
 * the child views and wires the listeners, so the view must be inflated from XML before its other
 * methods are used. The IME search key, search() and applySearchTerm all lead to performSearch.
 * performSearch hides the keyboard and passes the query text to the FeedSearchListener. Touching
 * the field or clicking the view reports onSearchCleared.
 */
package com.path.views.search;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.ActivityHelper;
import com.path.base.util.SystemBarTinter;
import com.path.server.path.model2.SearchTerm;
import com.path.util.FeedSearchUtil.SearchNearbyState;
import com.path.views.CoverImageView;

public class FeedSearchView extends FrameLayout {

    private ViewGroup searchEditTextContainer;
    EditText searchEditText;
    private View nearbyContainer;
    private ImageView nearbyIcon;
    private TextView nearbyText;
    private CoverImageView coverImageView;

    /**
     * Starts DISABLED; performSearch lets an empty query through only in LOCATED.
     */
    SearchNearbyState nearbyState = SearchNearbyState.DISABLED;

    String lastSearchText;
    /**
     * Set by replaceText and applySearchTerm just before they change the field text.
     */
    boolean suppressTextChange = true;

    FeedSearchListener searchListener;

    /**
     * Created when the view is constructed, so it posts to the looper of that thread.
     */
    final Handler handler = new Handler();
    final Runnable searchRunnable = new SearchQueryRunnable(this);

    private final OnClickListener clickListener = new NearbyToggleClickListener(this);

    public FeedSearchView(Context context) {
        this(context, null);
    }

    public FeedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditTextContainer = (ViewGroup) findViewById(R.id.search_edit_text_container);
        nearbyText = (TextView) findViewById(R.id.search_nearby_text);
        nearbyIcon = (ImageView) findViewById(R.id.search_nearby_icon);
        nearbyContainer = findViewById(R.id.search_nearby_container);
        coverImageView = (CoverImageView) findViewById(R.id.cover_image);
        // keep the search field clear of the status bar
        ((MarginLayoutParams) searchEditTextContainer.getLayoutParams()).topMargin += SystemBarTinter.getInstance(getContext()).getStatusBarHeight(true);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> FeedSearchView.this.onEditorAction(v, actionId, event));
        nearbyContainer.setOnClickListener(clickListener);
        setOnClickListener(v -> FeedSearchView.this.onFieldClick(v));
        // onEditTouch returns false, so the EditText still handles the touch normally.
        searchEditText.setOnTouchListener((v, event) -> FeedSearchView.this.onEditTouch(v, event));
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            // Returning true consumes the search action; other IME actions fall through to the
            // default handling.
            return true;
        }
        return false;
    }

    private void onFieldClick(View view) {
        // Selects the whole query so the next typing replaces it.
        searchEditText.selectAll();
        if (searchListener != null) searchListener.onSearchCleared();
    }

    private boolean onEditTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (searchListener != null) searchListener.onSearchCleared();
        }
        return false;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setSearchEnabled(boolean enabled) {
        setEnabled(enabled);
        searchEditText.setEnabled(enabled);
        if (!enabled) {
            // Disabling also closes the keyboard; enabling does not open it.
            setKeyboardVisibility(false);
        }
        nearbyContainer.setEnabled(enabled);
    }

    public void setNearbyState(final SearchNearbyState state) {
        nearbyState = state;
        // DISABLED hides the label, LOCATED shows the nearby text, and any other state shows the
        // locating text.
        if (state == SearchNearbyState.DISABLED) {
            nearbyText.setVisibility(GONE);
        } else if (state == SearchNearbyState.LOCATED) {
            nearbyText.setVisibility(VISIBLE);
            nearbyText.setText(getContext().getString(R.string.feed_search_nearby));
        } else {
            nearbyText.setVisibility(VISIBLE);
            nearbyText.setText(getContext().getString(R.string.feed_search_locating));
        }
        searchEditText.setHint(getContext().getString(state == SearchNearbyState.DISABLED ? R.string.feed_search_hint : R.string.feed_search_hint_nearby));
        // The icon and label are drawn selected only while LOCATED.
        nearbyIcon.setSelected(state == SearchNearbyState.LOCATED);
        nearbyText.setSelected(state == SearchNearbyState.LOCATED);
    }

    public void applySearchTerm(SearchTerm searchTerm) {
        suppressTextChange = false;
        // The trailing space matches the form that replaceText produces for a completed word.
        searchEditText.setText(searchTerm.searchString + " ");
        search();
    }

    public void search() {
        performSearch();
    }

    public String getText() {
        return searchEditText.getText().toString();
    }

    public String replaceText(String text) {
        return replaceText(text, false);
    }

    public String replaceText(String text, boolean suppressTextChange) {
        return replaceText(text, suppressTextChange, true);
    }

    /**
     * Replaces only the last word. For example, a field holding "coffee near ca" with text "cafe"
     * keeps everything up to the last space (index 11) and becomes "coffee near cafe ". With no
     * space, or a space only at index 0, the whole field becomes "cafe ". Null text or
     * uncompleted=false set the text as given.
     */
    public String replaceText(String text, boolean suppressTextChange, boolean uncompleted) {
        this.suppressTextChange = suppressTextChange;
        if (uncompleted && text!=null) {
            StringBuilder toAppend = new StringBuilder();
            if (searchEditText.getText().toString().lastIndexOf(" ") > 0) {
                toAppend.append(searchEditText.getText().toString().substring(0, searchEditText.getText().toString().lastIndexOf(" ") + 1));
            }
            toAppend.append(text).append(" ");
            searchEditText.setText(toAppend.toString());
            return searchEditText.getText().toString();
        } else {
            searchEditText.setText(text);
            return text;
        }
    }

    private void performSearch() {
        // An empty query is ignored unless the nearby state is LOCATED, in which case the empty
        // text is still passed to the listener.
        if (searchEditText.getText().length() == 0 && nearbyState != SearchNearbyState.LOCATED) return;
        setKeyboardVisibility(false);
        if (searchListener != null) searchListener.onQueryChanged(searchEditText.getText().toString());
    }

    public void setKeyboardVisibility(boolean visibility) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility) {
            // Clearing before requesting makes the field take focus again even when it already has
            // it.
            searchEditText.clearFocus();
            searchEditText.requestFocus();
            ActivityHelper.getHelper(getContext()).showKeyboard(searchEditText);
        } else {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.clearFocus();
        }
    }

    public void setOnSearchListener(FeedSearchListener feedSearchListener) {
        this.searchListener = feedSearchListener;
    }
}
