/*
 * Background task that fetches tagging-recommended users from the friend controller and delivers
 * them as picker entries to the people-picker activity's selected section. In private sharing mode
 * a user is kept only if the selection target is PRIVATE_SHARING, the user's primary network is
 * path, and the user is a friend or has an outgoing request. Failures are ignored.
 */
package com.path.activities.composers;

import android.app.Activity;

import com.path.base.activities.PickerEntry;
import com.path.base.task.UserFragmentTask;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.util.List;

class PeopleLoadTask extends UserFragmentTask<List<User>> {
  final ComposePeopleActivity activity;

  PeopleLoadTask(ComposePeopleActivity activity, Activity fragmentActivity, String taskGroup) {
    super(fragmentActivity, taskGroup);    this.activity = activity;
  }

  @Override
  protected void onSuccess(List<User> authorResponse) {
    populateSuggestions(authorResponse);
  }

  @Override
  protected void onFailure(Throwable error) {
  }

  protected void populateSuggestions(List<User> peopleResponse) {
    // A null response delivers nothing to the activity, while an empty list still delivers an
    // empty entry list.
    if (peopleResponse != null) {
      List<PickerEntry> peopleEntries = Lists.newArrayList();
      for(User person : peopleResponse) {
        // With private sharing on and any target other than PRIVATE_SHARING, every user fails this
        // test and the list comes back empty.
        if (!activity.privateSharing ||
            (person.getPrimaryNetwork() == Person.Network.path
                && activity.selectionTarget == ComposePeopleActivity.SelectionTarget.PRIVATE_SHARING
                && person.isFriendOrOutgoingRequest())) {
          // The position is the entry's index among the kept entries, so positions run 0, 1, 2
          // even when users are skipped. PeopleSelectionTracker counts any position of zero or
          // more as a suggestion pick.
          PickerEntry entry = PickerEntry.fromUserAtPosition(person, peopleEntries.size());
          peopleEntries.add(entry);
        }
      }
      activity.onPeopleLoaded(peopleEntries, activity.selectedSection);
    }
  }

  @Override
  public List<User> call() {
    return loadPeople();
  }

  public List<User> loadPeople() {
    FriendController friendController = FriendController.getInstance();
    return friendController.getTaggingRecommendedUsers();
  }
}
