/*
 * Adapts MixedFeedDataAdapter for background refreshes: the no-argument constructor targets
 * mixed_feed, and shouldNotifyUi always returns false.
 */
package com.path.controllers;

import com.path.activities.feed.dataAdapters.MixedFeedDataAdapter;

class FeedDataSource extends MixedFeedDataAdapter {
  public FeedDataSource(String feedKey) {
    super(feedKey);
  }

  public FeedDataSource() {
    super("mixed_feed");
  }

  public boolean shouldNotifyUi() {
    return false;
  }
}
