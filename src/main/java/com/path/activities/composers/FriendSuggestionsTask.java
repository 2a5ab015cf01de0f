/*
 * Background task that loads users and hands the friends among them, as picker entries, to the
 * people-picker activity's friends section. call supplies the user list and onSuccess passes it to
 * populateSuggestions. onFailure does nothing, so a failed load delivers no entries at all.
 */
package com.path.activities.composers;

import android.app.Activity;

import com.path.base.activities.PickerEntry;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.model2.User;

import java.util.List;

class FriendSuggestionsTask extends UserFragmentTask<List<User>> {
  final ComposePeopleActivity activity;

  FriendSuggestionsTask(ComposePeopleActivity activity, Activity fragmentActivity, String taskGroup) {
    super(fragmentActivity, taskGroup);    this.activity = activity;
  }

  @Override
  protected void onSuccess(List<User> response) {
    populateSuggestions(response);
  }

  @Override
  protected void onFailure(Throwable error) {
  }

  protected void populateSuggestions(List<User> fullSuggestions) {
    List<PickerEntry> suggestions = Lists.newArrayList();
    for (User suggestion : fullSuggestions) {
      // Users whose isFriend is false are skipped, and so is any user for whom fromPerson returns
      // null, so the delivered list can be shorter than the input.
      if (suggestion.isFriend()) {
        PickerEntry entry = PickerEntry.fromPerson(suggestion);
        if (entry != null) {
          suggestions.add(entry);
        }
      }
    }
    // The entries go to the friends section, even when none passed the filter and the list is
    // empty.
    activity.onPeopleLoaded(suggestions, activity.friendsSection);
  }

  @Override
  public List<User> call() {
    return loadFriends();
  }

  public List<User> loadFriends() {
    // getUsers is called with a null argument.
    return UserModel.getInstance().getUsers(null);
  }
}
