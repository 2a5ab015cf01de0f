/*
 * Pulls messaging contacts from the server and merges them into local users and conversations. It
 * sends the last cache validation code kept in default preferences for the chosen mode and gets
 * back null when the server reports no change, when only contacts were asked for (a full fetch is
 * then queued instead), or when the response has no users. Otherwise it replaces local contacts
 * with their server copies, demotes local contacts the server no longer lists, marks conversations
 * of new contacts as having a known sender, saves everything and returns the merged map.
 */
package com.path.talk.jobs.contacts;

import android.content.SharedPreferences;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.common.util.guava.Maps;
import com.path.controllers.FriendController;
import com.path.jobs.NormalJobManager;
import com.path.model.UserModel;
import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.SupportsUpdateNotNull;
import com.path.server.path.model2.User;
import com.path.server.path.response2.ContactsResponse;
import com.path.talk.cache.ConversationModel;

import de.greenrobot.dao.query.LazyList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSynchronizer {

  public static Map<String, User> syncContacts(boolean isContactsOnly) {
    SharedPreferences defaultPreferences = PreferencesManager.getInstance(App.getInstance()).getDefaultPreferences();
    // Each mode keeps its own code, for example "cacheValidationCode_true" for the contacts-only
    // request.
    String cacheKey = "cacheValidationCode_" + String.valueOf(isContactsOnly);
    // An empty string is sent when no code has been stored yet.
    ContactsResponse response = PathApiClient.getInstance().getMessagingContacts(isContactsOnly, defaultPreferences.getString(cacheKey, ""));
    if (response.notModified) {
      return null;
    }
    // The new code is saved before the users are processed, so a later failure still leaves it
    // stored.
    defaultPreferences.edit().putString(cacheKey, response.cacheValidationCode).apply();
    if (isContactsOnly) {
      // Queues a high-priority full fetch (isContactsOnly false), which runs this method again in
      // the full mode.
      NormalJobManager.getInstance().addJob(new FetchContactsJob(true, false));
      return null;
    }
    Map<String, User> users = response.users;

    Map<String, User> friends = Maps.newHashMap();
    if (users != null) {
      LazyList<User> contactsLazy = null;
      try {
        UserModel userModel = UserModel.getInstance();
        contactsLazy = userModel.getContactsLazy(null);
        if (contactsLazy != null) {
          // Example: a local contact with id "5" that the server also lists is replaced by the
          // server's copy; one missing from the server has its contactState cleared.
          for (User localUser : contactsLazy) {
            if (users.containsKey(localUser.getId())) {
              friends.put(localUser.getId(), users.get(localUser.getId()));
            } else {
              localUser.contactState = null;
              friends.put(localUser.getId(), localUser);
            }
          }

          // These are local contacts missing from the server. They are removed from the result and
          // stored in full, so the cleared contactState is saved.
          Map<String, User> contactsToDelete = new HashMap<>(friends);
          contactsToDelete.keySet().removeAll(users.keySet());
          friends.keySet().removeAll(contactsToDelete.keySet());
          userModel.saveAll(contactsToDelete.values());
        }
      } finally {
        if (contactsLazy != null) {
          contactsLazy.close();
        }
      }
      ConversationModel conversationModel;
      String userId = UserSession.getInstance().getUserId();
      for (User user : users.values()) {
        // Only server contacts that were not local contacts reach the inner block, because a
        // friend entry for a server id already holds the server's own copy.
        if (!friends.containsKey(user.getId()) || !friends.get(user.getId()).isContact()) {
          if (user.isContact()) {
            // mark this contact as a known sender in its conversations
            conversationModel = ConversationModel.getInstance();
            List<Conversation> conversations = conversationModel.getByJabberIdPattern(user.getJabberId());
            for(Conversation conversation : conversations) {
              // In a group conversation the sender counts as known only when the first message
              // came from this user or from the signed-in user; a one-to-one conversation always
              // counts.
              if(conversation.getMessageables().size() > 1) {
                if (conversation.firstMessageJabberId != null && (conversation.firstMessageJabberId.equals(user.getJabberId()) || conversation.firstMessageJabberId.equals(userId))) {
                  conversation.isSenderKnown = true;
                }
              } else {
                conversation.isSenderKnown = true;
              }
            }
            conversationModel.saveAll(conversations);

            friends.put(user.getId(), user);
          }
        }
      }
      UserModel.getInstance().saveAll(friends.values());
      // Fetch success is recorded only on this path; every early null return skips it.
      FriendController.getInstance().setContactsFetchResult(true);
      return friends;
    }
    return null;
  }
}
