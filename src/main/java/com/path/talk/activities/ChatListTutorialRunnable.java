/*
 * Runnable posted by ChatListActivity that takes the activity's pending tutorial entry point and
 * clears it before showing, so a later resume does not post it again; it does nothing when no
 * entry point is pending.
 */
package com.path.talk.activities;

import com.path.talk.controllers.PaperboyNuxTutorialController;
import com.path.talk.fragments.nux.PaperboyNuxTutorialCardFragment;

class ChatListTutorialRunnable implements Runnable {
  final ChatListActivity activity;

  ChatListTutorialRunnable(ChatListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    PaperboyNuxTutorialCardFragment.EntryPoint showEntry = activity.pendingEntryPoint;
    activity.pendingEntryPoint = null;
    if (showEntry != null) {
      PaperboyNuxTutorialController.getInstance().showTutorial(showEntry, null);
    }
  }
}
