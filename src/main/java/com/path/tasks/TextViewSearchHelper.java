/*
 * Runs search from a TextView. A text watcher, added in onInputAttached and removed in
 * onInputDetached, calls onQueryChanged after every edit, and getQuery reads the current text
 * trimmed. The collapse button serves as an anchor: openSearch and submitQuery first move focus to
 * it, then show or hide the soft keyboard through the ActivityHelper of its context. onDestroy
 * drops both view references so later calls do nothing.
 */
package com.path.tasks;

import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.path.base.util.TextWatcherAdapter;
import com.path.util.ActivityHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Strings;

public abstract class TextViewSearchHelper<T> extends BaseSearchBoxHelper<T> {
  private final TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
    @Override
    public void afterTextChanged(Editable editable) {
      onQueryChanged();
    }
  };
  /**
   * Set both by the constructor and by onViewsChanged, and cleared in onDestroy.
   */
  @Nullable private TextView textView;
  @Nullable private View anchorView;

  public TextViewSearchHelper(@Nonnull Handler handler, @Nonnull View collapseButton, @Nullable TextView textView, @Nullable View searchButton, @Nullable View view) {
    super(handler, textView, searchButton, view);
    this.textView = textView;
    this.anchorView = collapseButton;
  }

  @Override
  public void onShow() {
    if (textView != null) {
      // While the watcher is attached, clearing the text triggers afterTextChanged and so
      // onQueryChanged.
      textView.setText("");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    textView = null;
    anchorView = null;
  }

  @Override
  public void openSearch() {
    requestAnchorFocus();
    ActivityHelper helper = getHelper();
    // Copied to a local so the null check and the keyboard call see the same reference.
    TextView tv = textView;
    if (helper != null && tv != null) {
      helper.showSoftKeyboard(tv);
    }
  }

  @Override
  public void submitQuery() {
    requestAnchorFocus();
    ActivityHelper helper = getHelper();
    if (helper != null) {
      helper.hideSoftKeyboard();
    }
  }

  @Override
  public boolean hasQuery() {
    // Reports whether the field has focus, not whether it holds any text.
    return textView != null && textView.hasFocus();
  }

  @Override
  protected void onViewsChanged(@Nullable View searchView, @Nullable View searchButton, @Nullable View view) {
    // A search view that is not a TextView clears the field. openSearch, hasQuery and getQuery
    // then act as if there were no input.
    if (searchView instanceof TextView) {
      this.textView = (TextView) searchView;
    } else {
      this.textView = null;
    }
  }

  /**
   * The view is cast directly, so it must be a TextView.
   */
  @Override
  protected void onInputAttached(@Nonnull View view) {
    ((TextView)view).addTextChangedListener(textWatcher);
  }

  @Override
  protected void onInputDetached(@Nonnull View view) {
    ((TextView)view).removeTextChangedListener(textWatcher);
  }

  @Override
  protected String getQuery() {
    TextView tv = this.textView;
    CharSequence query = tv != null ? tv.getText() : null;
    return Strings.toString(query).trim();
  }

  private void requestAnchorFocus() {
    if (anchorView != null) {
      anchorView.requestFocus();
    }
  }

  private ActivityHelper getHelper() {
    if (anchorView != null) {
      return ActivityHelper.from(anchorView.getContext());
    } else {
      return null;
    }
  }
}
