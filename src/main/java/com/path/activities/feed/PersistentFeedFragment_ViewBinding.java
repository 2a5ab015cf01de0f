/*
 * Butter Knife binding for PersistentFeedFragment. The constructor looks up five required views in
 * the source view by id and stores them in the fragment's fields. unbind clears those fields and
 * drops the fragment reference, so it can succeed only once.
 */
package com.path.activities.feed;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.path.R;
import com.path.base.views.ObservableListView;
import com.path.views.search.FeedSearchTermsContainer;

public class PersistentFeedFragment_ViewBinding implements Unbinder {
  private PersistentFeedFragment target;

  public PersistentFeedFragment_ViewBinding(PersistentFeedFragment target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent, and the quoted field name labels that failure;
    // the AsType variants also cast to the given class.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ObservableListView.class);
    target.timelineTrack = Utils.findRequiredView(source, R.id.timeline_track, "field 'timelineTrack'");
    target.activityOverlay = Utils.findRequiredView(source, R.id.activity_overlay, "field 'activityOverlay'");
    target.feedSearchTermsContainer = Utils.findRequiredViewAsType(source, R.id.feed_search_suggestions, "field 'feedSearchTermsContainer'", FeedSearchTermsContainer.class);
    target.feedSearchContainer = Utils.findRequiredViewAsType(source, R.id.feed_search_container, "field 'feedSearchContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PersistentFeedFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.timelineTrack = null;
    target.activityOverlay = null;
    target.feedSearchTermsContainer = null;
    target.feedSearchContainer = null;
  }
}
