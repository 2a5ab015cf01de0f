/*
 * Job that runs the contact sync and announces the result on the EventBus. A PeopleUpdatedEvent
 * marked successful is posted only when the sync returns a map, while cancellation records failure
 * and posts an unsuccessful event.
 */
package com.path.talk.jobs.contacts;

import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.Logger;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;
import com.path.talk.events.messaging.PeopleUpdatedEvent;
import com.path.talk.jobs.PaperboyBaseJob;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class FetchContactsJob extends PaperboyBaseJob {
  boolean isContactsOnly;
  public FetchContactsJob(boolean highPriority, boolean isContactsOnly) {
    // highPriority picks DATA_REFRESH_MEDIUM; otherwise the lower FRIEND_LIST_REFRESH priority is
    // used.
    super(new JobParamsBuilder(highPriority ? JobPriority.DATA_REFRESH_MEDIUM : JobPriority.FRIEND_LIST_REFRESH).build());
    this.isContactsOnly = isContactsOnly;
  }

  @Override
  public void onAdded() {
    Logger.log("fetch contacts list job is added");
  }

  @Override
  public void onRun()
  {
    try {

      Map<String, User> users = ContactsSynchronizer.syncContacts(isContactsOnly);
      // Inside the following check this is always true, so the posted event always reports
      // success.
      boolean myFetchSucceeded = users != null;

      if (users != null) {
        EventBus.getDefault().post(new PeopleUpdatedEvent(myFetchSucceeded));
      }

    } catch (Throwable t) {
      t.printStackTrace();
      // The error is logged and rethrown so the queue sees the failure and, through
      // shouldReRunOnThrowable, retries.
      throw t;
    }
  }

  @Override
  protected void onCancel() {
    // Cancellation after the queue gives up marks the fetch as failed so listeners stop waiting.
    FriendController.getInstance().setContactsFetchResult(false);
    EventBus.getDefault().post(new PeopleUpdatedEvent(false));
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable throwable) {
    return true;
  }
}
