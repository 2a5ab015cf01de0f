/*
 * Gets or creates a conversation with a group of users on the local executor, then posts a
 * navigation request to open it. Input is either a list of jabber ids or a collection of people
 * data. createConversation turns the people data into ids before asking MessageController.
 * Failures are only logged.
 */
package com.path.tasks;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.path.talk.controllers.message.MessageController;
import com.path.events.bus.NavigationBus;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;
import com.path.util.InternalUri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StartConversationTask extends SafeBackgroundTaskWithoutNetwork<Conversation> {
  private List<String> jabberIds;
  private Collection<PeopleDatum> peopleData;

  public StartConversationTask(Activity activity, List<String> jabberIds) {
    super(activity);
    this.jabberIds = jabberIds;
  }

  public StartConversationTask(Fragment fragment, List<String> jabberIds) {
    super(fragment);
    this.jabberIds = jabberIds;
  }

  public StartConversationTask(Fragment fragment, Collection<PeopleDatum> peopleData) {
    super(fragment);
    this.peopleData = peopleData;
  }

  @Override
  public Conversation call() throws Exception {
    return createConversation();
  }

  @Override
  protected void deliverFailure(Throwable throwable) {
    Log.e("StartConversationTask", "could not start conversation", throwable);
  }

  @Override
  protected void deliverResult(Conversation conversation) {
    openConversation(conversation);
  }

  protected void openConversation(Conversation conversation) {
    // The conversation id is turned into an internal URI that NavigationBus delivers.
    NavigationBus.postNavigationRequest(InternalUri.parse(InternalUri.conversationUri(conversation.id)));
  }

  public Conversation createConversation() throws Exception {
    if (peopleData != null) {
      UserModel userModel = UserModel.getInstance();
      // People data, when present, replaces any id list. Ids follow the collection's iteration
      // order.
      jabberIds = new ArrayList<>(peopleData.size());
      for (PeopleDatum datum : peopleData) {
        User user = datum.user;
        if (user != null) {
          // The id on the given user is used first. If it is blank, the stored user with the same
          // id is looked up. If that one is also missing or blank, the whole task fails: for
          // example, three people where one has no resolvable id produce no conversation.
          if (StringUtils.isNotBlank(user.getJabberId())) {
            jabberIds.add(user.getJabberId());
          } else {
            user = userModel.get(user.getId());
            if (user == null || StringUtils.isBlank(user.getJabberId())) {
              throw new Exception("invalid user w/o jabber id ");
            }
            jabberIds.add(user.getJabberId());
          }
        } else {
          throw new Exception("invalid people data. must be a user");
        }
      }
    }
    // An empty list, whether passed in or built from empty people data, fails here before the
    // controller is called.
    if (jabberIds.isEmpty()) {
      throw new Exception("empty user list");
    }
    return MessageController.getInstance().getOrCreateConversation(jabberIds);
  }
}
