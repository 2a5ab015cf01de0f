/*
 * Adapter data observer that reports both a change and an invalidation to the owning list view as
 * a single data-set-changed call.
 */
package com.path.base.views;

import android.database.DataSetObserver;

class ObservableListDataObserver extends DataSetObserver {


  final ObservableListView owner;

  ObservableListDataObserver(ObservableListView owner) {
    this.owner = owner;
  }

  @Override
  public void onChanged() {
    owner.onDataSetChanged();
  }

  @Override
  public void onInvalidated() {
    owner.onDataSetChanged();
  }
}
