/*
 * Fetches the next page of friends' photo moments for one place and appends them to the pager
 * adapter. call asks PathApiClient for up to pageSize moments, using lastCreatedInSeconds as the
 * paging cursor. onSuccess drops a repeated boundary moment, records whether more pages may exist,
 * publishes the adapter's list as a sticky PhotoOfFriendsHolderEvent and rebinds the pager. The
 * adapter's momentsLoader field doubles as the in-flight marker: clearing it lets the adapter
 * start another load, while loadedAll stops further loads.
 */
package com.path.base.activities;

import android.app.Activity;

import com.path.PathApiClient;
import com.path.events.PhotoOfFriendsHolderEvent;
import com.path.server.path.model2.Moment;
import com.path.base.task.FragmentAwareTask;

import java.util.List;

class MomentsLoadTask extends FragmentAwareTask<List<Moment>>
    {
        final PhotoPagerAdapter2 adapter;
        private final String placeId;
        private final String lastCreatedInSeconds;
        private final int pageSize;

        public MomentsLoadTask(PhotoPagerAdapter2 adapter, Activity activity, String placeId, String lastCreatedInSeconds, int pageSize) {
            super(activity);

            this.adapter = adapter;
            this.placeId = placeId;
            this.lastCreatedInSeconds = lastCreatedInSeconds;
            this.pageSize = pageSize;
        }

        @Override
        public List<Moment> call() {
            return fetchMoments();
        }

        @Override
        protected void onSuccess(List<Moment> moments) {
            // An empty page leaves the adapter, its flags and the pager untouched.
            if (moments.size() > 0) {
                // the first result may repeat the last moment already shown
                boolean firstRepeatsLast = moments.get(0).createdInSeconds.equals(lastCreatedInSeconds);
                {
                    // The page size is counted before the repeat is removed. A full page means
                    // more may follow, so the loader slot is cleared to allow the next load; a
                    // short page marks the end. For example, with pageSize 12, 12 results clear
                    // momentsLoader and 7 results set loadedAll.
                    if (moments.size() == pageSize) {
                        adapter.momentsLoader = null;
                    } else {
                        adapter.loadedAll = true;
                    }

                    // Removal comes after the size check, so a full page that starts with the
                    // repeated moment still counts as full.
                    if (firstRepeatsLast) {
                        moments.remove(0);
                    }

                    // If the only result was the repeat, nothing new arrived and the else branch
                    // stops further loading.
                    if (moments.size() > 0) {
                        adapter.moments.addAll(moments);

                        if (adapter.moments != null && adapter.moments.size() > 0) {
                            // When no sticky holder event exists yet, the else branch below posts
                            // one unconditionally.
                            Object event = adapter.fragment.eventBus2.getStickyEvent(PhotoOfFriendsHolderEvent.class);
                            if (event instanceof PhotoOfFriendsHolderEvent) {
                                PhotoOfFriendsHolderEvent photoOfFriendsHolderEvent = (PhotoOfFriendsHolderEvent)event;
                                // The shared holder event is replaced when it belongs to another
                                // place or holds fewer moments than the adapter now does.
                                if (!placeId.equals(photoOfFriendsHolderEvent.placeId) || photoOfFriendsHolderEvent.photoOfFriends == null || photoOfFriendsHolderEvent.photoOfFriends.size() < adapter.moments.size()) {
                                    adapter.fragment.eventBus2.postSticky(new PhotoOfFriendsHolderEvent(placeId, adapter.moments));
                                }
                            } else {
                                adapter.fragment.eventBus2.postSticky(new PhotoOfFriendsHolderEvent(placeId, adapter.moments));
                            }
                        }
                    } else {
                        adapter.loadedAll = true;
                    }
                }

                // Setting the adapter again makes the pager rebuild its pages with the new count.
                // The current item is saved first and restored afterwards so the user stays on the
                // same page.
                int currentItem = adapter.fragment.pager.getCurrentItem();
                adapter.fragment.pager.setAdapter(adapter);
                adapter.fragment.pager.setCurrentItem(currentItem);
            }
        }

        @Override
        protected void onFailure(Throwable e) {
            // The slot is cleared without setting loadedAll, so the adapter retries the next time
            // the last moment's page is built. notifyDataSetChanged lets getCount drop the extra
            // loading page.
            adapter.momentsLoader = null;
            adapter.notifyDataSetChanged();
        }

        public List<Moment> fetchMoments() {
            // The cursor is the createdInSeconds of the last moment the adapter already held.
            return PathApiClient.getInstance().getPhotosOfFriends(placeId, lastCreatedInSeconds, pageSize).moments;
        }
    }
