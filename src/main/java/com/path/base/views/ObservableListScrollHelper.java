/*
 * Header animator tied to an observable list view. Each state update is reported to the list's
 * callbacks when it differs from the current one, stored on the list, and followed by a scroll
 * event built from the visible range. Finishing reports the last nonzero state as stopped and then
 * sends an idle scroll state.
 */
package com.path.base.views;

import com.path.base.views.animation.HeaderAnimator;

class ObservableListScrollHelper extends HeaderAnimator {

  final ObservableListView owner;
  int lastNonZeroState;
  ObservableListScrollHelper(ObservableListView owner){
    this.owner = owner;
  }

  @Override
  protected void onStateUpdate(int newState) {
    super.onStateUpdate(newState);
    final ObservableListViewCallbacks c = owner.scrollCallbacks;
    if (c!=null && owner.scrollState!=newState) {
      c.onScrollStateChanged(owner,owner.scrollState,newState,true);
    }
    owner.scrollState = newState;
    if(newState != 0) {
      // Keeps the state from before any return to 0, so that onFinished can report it.
      lastNonZeroState = newState;
    }

    int firstVisibleItem = owner.getFirstVisiblePosition();
    // For example, first position 3 and last position 7 give 5 visible items.
    int visibleItemCount = owner.getLastVisiblePosition() - firstVisibleItem + 1;
    owner.internalScrollListener.onScroll(owner,firstVisibleItem,visibleItemCount,owner.getCount());
  }

  @Override
  public void onFinished() {
    super.onFinished();
    final ObservableListViewCallbacks c  = owner.scrollCallbacks;
    if (c!=null) {
      c.onScrollStopped(owner,lastNonZeroState,true);
    }
    // The 0 passed here equals SCROLL_STATE_IDLE.
    owner.internalScrollListener.onScrollStateChanged(owner,0);
  }
}
