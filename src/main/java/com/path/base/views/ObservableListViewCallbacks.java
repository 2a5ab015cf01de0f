/*
 * Callbacks for the scroll progress, start, state transitions and stop of an observable list view;
 * each call passes the list view itself.
 */
package com.path.base.views;

public interface ObservableListViewCallbacks {
  public void onScrollProgress(ObservableListView listView, int scrollProgress, int deltaScroll, boolean firstScroll);
  public void onScrollStarted(ObservableListView listView, int scrollProgress, boolean canCauseScrollStop);
  public void onScrollStateChanged(ObservableListView listView, int newState, int lastState, boolean canCauseScrollStop);
  public void onScrollStopped(ObservableListView view, int lastState, boolean isResumed);
}
