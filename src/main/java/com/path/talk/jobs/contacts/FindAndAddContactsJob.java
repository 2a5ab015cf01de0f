/*
 * Job that sends a list of phone numbers to the server, saves the users it returns and posts two
 * events: one to refresh the people list and one carrying the found users and the numbers still to
 * invite.
 */
package com.path.talk.jobs.contacts;

import com.path.PathApiClient;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.response2.FindAndAddContactsResponse;
import com.path.talk.events.messaging.PeopleUpdatedEvent;
import com.path.talk.events.user.FindAndAddContactsEvent;
import com.path.talk.jobs.PaperboyBaseJob;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FindAndAddContactsJob extends PaperboyBaseJob {
  private final List<String> phoneNumbers;

  public FindAndAddContactsJob(List<String> phoneNumbers) {
    // Runs at user-facing priority because the caller waits for the result event.
    super(new JobParamsBuilder(JobPriority.USER_FACING).build());
    this.phoneNumbers = phoneNumbers;
  }

  @Override
  public void onRun() {

    FindAndAddContactsResponse response = PathApiClient.getInstance().findAndAddContacts(phoneNumbers);
    // Saving happens before the events are posted, so listeners reading the users find them
    // stored.
    UserModel.getInstance().saveAll(response.users.values());

    // dispatch/update people list
    EventBus.getDefault().post(new PeopleUpdatedEvent(true));

    // dispatch event
    EventBus.getDefault().post(new FindAndAddContactsEvent(response.users.values(), response.numbersToInvite));
  }

  @Override
  protected boolean shouldReRunOnThrowable(Throwable throwable) {
    // Any failure posts a result with two empty lists, so the waiting screen always gets an
    // answer, and the job is not retried.
    EventBus.getDefault().post(new FindAndAddContactsEvent(Lists.newArrayList(), Lists.newArrayList()));
    return false;
  }

  @Override
  public void onAdded() {
  }

  @Override
  protected void onCancel() {
  }
}
