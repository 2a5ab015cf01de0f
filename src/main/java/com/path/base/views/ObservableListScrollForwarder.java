/*
 * Scroll listener for the observable list that handles idle and fling state changes itself. It
 * then passes every event on to the owner's outer listener, if one is set.
 */
package com.path.base.views;

import android.widget.AbsListView;

class ObservableListScrollForwarder implements AbsListView.OnScrollListener {

  final ObservableListView owner;
  ObservableListScrollForwarder(ObservableListView owner) {
    this.owner = owner;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // While the owner's scroll animator is running, state changes are dropped and not forwarded
    // either.
    if (owner.scrollAnimator.isRunning()) {
      return;
    }
    if(scrollState == SCROLL_STATE_IDLE) {
      owner.onScrollIdle();
    }

    // When a fling starts while a header scroll state is nonzero, that state is finished, the
    // tracked touch Y is set to -1 and the state is set to 0.
    if (scrollState==SCROLL_STATE_FLING&&owner.scrollState!=0) {
      owner.finishScroll(owner.scrollState);
      owner.lastMotionY = -1;
      owner.scrollState = 0;
    }

    AbsListView.OnScrollListener l = owner.onScrollListener;
    if (l!=null) {
      l.onScrollStateChanged(view,scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    AbsListView.OnScrollListener l = owner.onScrollListener;
    if (l!=null) {
      l.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
    }
  }
}
