/*
 * Connects a compat SearchView to BaseSearchBoxHelper. attachListener installs a listener that
 * stores the trimmed text and calls onQueryChanged on every change. detachListener swaps in a
 * shared listener that ignores events. getQuery returns the last stored text, and onShow resets it
 * to empty and reports the change.
 */
package com.path.tasks;

import android.os.Handler;
import android.support.v4.widget.SearchViewCompat;
import android.view.View;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import roboguice.util.Strings;

public abstract class SearchViewHelper<T> extends BaseSearchBoxHelper<T> {
  String query = "";

  /**
   * Static and shared by all instances. Returning false leaves each event to the view's own
   * handling.
   */
  private final static SearchViewCompat.OnQueryTextListenerCompat noOpListener = new SearchViewCompat.OnQueryTextListenerCompat() {
    @Override public boolean onQueryTextSubmit(String s) { return false; }
    @Override public boolean onQueryTextChange(String s) { return false; }
  };
  private final SearchViewCompat.OnQueryTextListenerCompat queryListener = new SearchViewCompat.OnQueryTextListenerCompat() {
    @Override
    public boolean onQueryTextSubmit(String s) {
      // Submits are consumed without touching the query, so only text changes drive searches.
      return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
      // Trimmed, so " cat " and "cat" yield the same query.
      query = Strings.toString(s).trim();
      onQueryChanged();
      return true;
    }
  };

  public SearchViewHelper(Handler handler, @Nullable View searchView, @Nullable View searchButton, @Nullable View view) {
    super(handler, searchView, searchButton, view);
  }

  @Override
  protected void setViews(@Nullable View searchView, @Nullable View searchButton, @Nullable View view) { }

  @Override
  protected void detachListener(@Nonnull View view) {
    SearchViewCompat.setOnQueryTextListener(view, noOpListener);
  }

  @Override
  protected void attachListener(@Nonnull View view) {
    SearchViewCompat.setOnQueryTextListener(view, queryListener);
  }

  @Override
  protected String getQuery() {
    return query;
  }

  @Override
  public void onShow() {
    query = "";
    onQueryChanged();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
