/*
 * Abstract base for a page about one media owner, generic over the lookup key, the media type and
 * the leaderboard item type. onViewCreated inflates the page content, shows the loading state,
 * registers for MediaFetchedEvent and calls loadMedia. loadMedia creates the controller on first
 * use and schedules a CacheFetchTask for the key. The fetched media comes back to
 * onEventMainThread, where subclass hooks fill the header, the title and two leaderboard sections
 * before the view switches to loaded. A result of the wrong type switches to the error state, and
 * its retry button runs loadMedia again.
 */
package com.path.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.path.R;
import com.path.base.activities.MainFragment;
import com.path.base.controllers.KeyedSource;
import com.path.base.dialog.ToastHelper;
import com.path.base.events.ApplicationBusEvent;
import com.path.base.util.MyMediaPlayer;
import com.path.base.views.LoadingRefreshViewUtil;
import com.path.common.IgnoreProguard;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.BaseItemLeader;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;
import com.path.views.helpers.LeaderboardSection;
import com.path.views.helpers.leaderboard.LeaderBoardSource;
import com.path.views.helpers.leaderboard.VisitorLeaderBoardAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class MediaOwnerFragment<Key, Media extends ValidateIncoming, LeaderItem extends ValidateIncoming> extends MainFragment {

  /**
   * Created by createController on the first loadMedia call and reused by later retries.
   */
  protected KeyedSource<Key, Media> controller;
  /**
   * Set from the fetched media and returned by getTitle3; it stays null until the first successful
   * fetch.
   */
  protected String title;

  @BindView(R.id.loading_refresh_view)
  View loadingRefreshView;

  private View topItemsView;
  private View topFansView;
  private LoadingRefreshViewUtil loadingRefreshUtil;

  @Override
  protected int getLayoutId() {
    return R.layout.page_activity;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.page_content);
    View content = getLayoutInflater().inflate(R.layout.page_content_media_owner, null);
    contentContainer.addView(content);
    topItemsView = view.findViewById(R.id.top_items);
    topFansView = view.findViewById(R.id.top_fans);

    loadingRefreshUtil = new LoadingRefreshViewUtil(loadingRefreshView, this::onRetryClicked);
    loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADING);

    // The handler is registered before loadMedia runs, so it is in place before the fetch can post
    // its result.
    EventBus.getDefault().register(this, MediaFetchedEvent.class);
    loadMedia();
  }

  private void onRetryClicked(View v) {
    loadMedia();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pauses the shared media player whenever this fragment pauses.
    MyMediaPlayer.getInstance().onPause();
  }

  private void loadMedia() {
    Key key;
    key = getMediaKey();
    if (controller == null) {
      controller = createController();
    }
    // Any failure is treated as a connection error and ends the host activity. This includes the
    // NullPointerException that checkNotNull throws for a null key or controller, and any
    // exception from scheduling the task.
    try {
      Preconditions.checkNotNull(key);
      Preconditions.checkNotNull(controller);
      new CacheFetchTask<>(getMediaKey(), controller).schedule();
    } catch (Throwable t) {
      ToastHelper.showResource(R.string.error_connection);
      getActivity().finish();
    }
  }

  @Override
  protected String getTitle3() {
    return title;
  }

  @Override
  protected void onMenuItemClicked() {
  }

  public void onEventMainThread(MediaFetchedEvent<Media> event) {
    final android.support.v4.app.FragmentActivity activity = getActivity();
    // A fragment that is detached has no activity, so the event is dropped.
    if (activity == null) {
      return;
    }
    final Media media = event.getResult();
    // Every MediaFetchedEvent on the bus reaches this handler whatever its type argument.
    // isInstance is false for a null result and for media of another class, so both cases lead to
    // the error state.
    if (getMediaClass().isInstance(media)) {
      updateHeader(media);
      title = getTitleFor(media);
      updateTitle();

      // The top-items section takes its title from the subclass for this media and gets the two
      // subclass adapters; it has no count.
      new LeaderboardSection<>(
              topItemsView, getTopItemsTitle(media),
              null,
              createFansAdapter(media),
              createTopItemsAdapter(media),
              null).showFriendsTab();

      // The fans section uses fixed title and plural resources, builds a visitor adapter over the
      // subclass's leaders and is given the count from getMediaCount.
      new LeaderboardSection<>(topFansView, R.string.leader_board_title_fans,
              R.plurals.leader_board_title_fans_count,
              new VisitorLeaderBoardAdapter(activity, getLeaderboardType(), getLeaders(media)),
              null,
              getMediaCount(media)).showFriendsTab();
      loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.LOADED);
    } else {
      loadingRefreshUtil.applyViewMode(LoadingRefreshViewUtil.ViewMode.ERROR);
      ToastHelper.showResource(R.string.error_connection);
    }
  }

  protected abstract int getLeaderboardType();

  @Override
  protected String getMenuItemTitle() {
    return null;
  }

  protected abstract void updateHeader(Media media);

  protected abstract int getTopItemsTitle(Media media);

  protected abstract Integer getMediaCount(Media media);

  protected abstract String getTitleFor(Media media);

  protected abstract List<BaseItemLeader<User>> getLeaders(Media media);

  protected abstract LeaderBoardSource<BaseItemLeader<LeaderItem>> createTopItemsAdapter(Media media);

  protected abstract LeaderBoardSource<BaseItemLeader<LeaderItem>> createFansAdapter(Media media);

  protected abstract Class<Media> getMediaClass();

  protected abstract KeyedSource<Key, Media> createController();

  protected abstract Key getMediaKey();

  @IgnoreProguard
  static class MediaFetchedEvent<Media> extends ApplicationBusEvent {
    private final Media result;

    public MediaFetchedEvent(Media result) {
      this.result = result;
    }

    public Media getResult() {
      return result;
    }

  }
}
