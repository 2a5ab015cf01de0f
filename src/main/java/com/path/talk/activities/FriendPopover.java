/*
 * Popover that lists a conversation's members in one titled section. onCreate reads the
 * conversation id, user id and excluded ids from the intent, then starts ConversationLoadTask.
 * When that task delivers, onExitAnimationEnd starts FriendsLoadTask, which fills the adapter and
 * sets the title. Static lastUserId and lastConversationId, shared by all instances, make a second
 * popover for the same user or conversation finish at once while the first is open. Sync or
 * settings updates for the conversation rerun the member load.
 */
package com.path.talk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.path.R;
import com.path.activities.friendpicker.ProfileCardAdapter;
import com.path.base.activities.PopoverActivity;
import com.path.base.events.bus.NavigationBus;
import com.path.base.popover.AnimationState;
import com.path.base.views.SectionHeaderItem;
import com.path.base.views.SectionedAdapter;
import com.path.common.util.IntentBuilder;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.internaluri.providers.users.UserUri;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.Messageable;
import com.path.server.path.model2.User;
import com.path.events.messaging.UpdatedConversationEvent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendPopover extends PopoverActivity {
  /**
   * Comma-separated ids whose rows the adapter excludes.
   */
  private String disabledUserIds;
  ProfileCardAdapter friendsAdapter;
  Conversation conversation;
  ListView listView;
  SectionHeaderItem sectionAdapter;
  private long conversationId;
  /**
   * Written by FriendsLoadTask; friends holds the same entries cast to User.
   */
  List<Messageable> groupMembers = Lists.newArrayList();
  List<User> friends = Lists.newArrayList();

  private boolean pendingFriendsUpdate = false;
  private String userId;

  View.OnClickListener rowClickListener = view -> onRowClicked(view);

  /**
   * Static, so shared by every instance in the process; only a non-duplicate instance clears them,
   * in finish.
   */
  private static String lastUserId;
  private static Long lastConversationId;
  /**
   * Marks an instance closed as a duplicate, so its finish leaves the open popover's shared ids in
   * place.
   */
  private boolean isDuplicate = false;



  public static Intent createIntent(Context context, long conversationId, String disabledUserIds) {
    return new IntentBuilder(context, FriendPopover.class).withExtra("conversationId", conversationId).
        withExtra("disabledUserExists", disabledUserIds).getIntent();
  }


  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Defaults to -1 when the extra is missing.
    conversationId = getIntent().getLongExtra("conversationId", -1);
    userId = getIntent().getStringExtra("userId");
    disabledUserIds = getIntent().getStringExtra("disabledUserExists");

    // A match on either the user id or the conversation id counts as a duplicate; for example,
    // with a popover open for conversation 7, a second request for 7 finishes right away.
    if ((lastUserId != null && lastUserId.equals(userId)) || (lastConversationId != null && lastConversationId.equals(conversationId))){
      isDuplicate = true;
      finish();
      return;
    }else {
      lastUserId = userId;
      lastConversationId = conversationId;
    }

    listView = (ListView) findViewById(R.id.list_view);

    SectionedAdapter sectionedAdapter = new SectionedAdapter(this);
    friendsAdapter = new ProfileCardAdapter(this);

    // Split on commas with no trimming, so "a, b" yields "a" and " b".
    if (StringUtils.isNotEmpty(disabledUserIds)) {
      String[] ids = disabledUserIds.split(",");
      friendsAdapter.setExcludedIds(Arrays.asList(ids));
    }

    friendsAdapter.setItemClickListener(rowClickListener);

    // The title starts with the zero-count plural and is replaced once the members load.
    sectionAdapter = new SectionHeaderItem<>(getResources().getQuantityString(R.plurals.cover_common_friends, 0, 0), true, friendsAdapter, R.layout.popover_section_header);
    sectionedAdapter.addSection(sectionAdapter);
    listView.setAdapter(sectionedAdapter);

    EventBus.getDefault().register(this, UpdatedConversationEvent.class);

    new ConversationLoadTask(this, conversationId, this).restoreRefreshView();
  }

  /**
   * Only rows tagged with a User react; the profile is opened only after the popover finishes.
   */
  private void onRowClicked(View view) {
    Object tag = ViewTags.getTag(view, R.id.friend_row);

    if (tag instanceof User) {

      requestFinish(() -> openUserProfile(view));
    }
  }

  private static void openUserProfile(View view) {
    // Reads the tag from the view again; onRowClicked has already checked that it is a User.
    UserUri uri = UserUri.createFor((User) ViewTags.getTag(view, R.id.friend_row));
    uri.setFrom("messaging");
    NavigationBus.postInternalUriEvent(uri);
  }

  /**
   * The shared ids are cleared only by a non-duplicate instance, so a duplicate closing does not
   * let a third request through while the first is still open.
   */
  @Override
  public void finish() {
    super.finish();
    if (!isDuplicate) {
      lastConversationId = null;
      lastUserId = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected boolean isDismissable() {
    return true;
  }

  /**
   * Starts a FriendsLoadTask for the current conversation; it is called after the conversation
   * loads and on each matching conversation update.
   */
  final void onExitAnimationEnd() {
    new FriendsLoadTask(this, this).restoreRefreshView();
  }

  public void onEventMainThread(UpdatedConversationEvent event) {
    // Only sync and settings-change updates for this popover's conversation trigger a reload;
    // every other update is ignored.
    if (event.getConversationId() == conversationId &&
        (event.getUpdateType() == UpdatedConversationEvent.UpdateType.SYNC_WITH_SERVER
            || event.getUpdateType() == UpdatedConversationEvent.UpdateType.SETTINGS_CHANGED)) {

      onExitAnimationEnd();
    }
  }

  @Override
  public void onAnimationStateChanged(AnimationState state) {
    super.onAnimationStateChanged(state);

    // Both animation-done states add the pending friends and set the title from the size of
    // groupMembers.
    switch (state) {
    case ANIMATION_DONE:
    case ENTER_ANIMATION_DONE:
      if (pendingFriendsUpdate) {
        pendingFriendsUpdate = false;
        friendsAdapter.addUsers((Collection) friends);
        sectionAdapter.setTitle(getResources().getQuantityString(R.plurals.popover_group_members, groupMembers.size(), groupMembers.size()));
      }
      break;
    }
  }


  @Override
  public int getLayoutId() {
    return R.layout.friend_popover;
  }
}
