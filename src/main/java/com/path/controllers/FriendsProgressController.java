package com.path.controllers;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.base.controllers.BaseController;
import com.path.base.events.user.UserEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.util.ThreadUtil;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;
import com.path.events.user.FriendListUpdatedEvent;
import com.path.events.user.FriendsProgressEvent;
import com.path.model.KirbyUserModel;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

/**
 * Drives the friends progress bar. Its state persists in the "friends_progress_bar" preferences.
 * Only the dismissed flag is keyed per user ("dismissed" + userId); the other keys are shared.
 */
@Singleton
public class FriendsProgressController extends BaseController {
    final KirbyUserModel userModel;
    private final EventBus eventBus;
    private final UserSession userSession;
    List<String> outgoingRequestIds = Lists.newArrayList();
    List<User> friends = Lists.newArrayList();

    int lastFriendsCount;
    int dayShownCount;
    long lastDayShown;
    boolean dismissed;
    String userId;
    SharedPreferences preferences;
    boolean dirty = true;
    boolean refreshing = false;
    private boolean shouldShowProgressBar = false;
    boolean friendsFetchedOnce = false;

    final Object outgoingLock = new Object();

    /**
     * Friends come first, sorted by full name ignoring case. Non-friends follow, ordered by their
     * position in outgoingRequestIds. Ids not in that list get -1 from indexOf and so sort before
     * any pending request.
     */
    Comparator<User> friendComparator = new Comparator<User>() {
        @Override
        public int compare(User user, User user2) {
            if (user.isFriend() && user2.isFriend()) {
                return user.getFullName().compareToIgnoreCase(user2.getFullName());
            } else if (!user.isFriend() || user2.isFriend()) {
                if (!user.isFriend() && user2.isFriend()) {
                    return 1;
                } else {
                    int pendingPosition1 = outgoingRequestIds.indexOf(user.getId());
                    int pendingPosition2 = outgoingRequestIds.indexOf(user2.getId());
                    if (pendingPosition1 < pendingPosition2) {
                        return -1;
                    } else if (pendingPosition1 > pendingPosition2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }

            return -1;
        }
    };

    @Inject
    public FriendsProgressController(EventBus eventBus, UserSession userSession, KirbyUserModel userModel) {
        this.userModel = userModel;
        this.eventBus = eventBus;
        this.userSession = userSession;

        userId = userSession.getUserId();
        preferences = PathPreferenceManager.getInstance(App.getInstance()).getPreferences("friends_progress_bar");

        loadPreferences();

        eventBus.register(
        	this, 
        	UserEvent.class, 
        	FriendListUpdatedEvent.class, 
        	UserLoggedOutEvent.class, 
        	UserLoggedInEvent.class
    	);
    }
    
    /**
     * A blank userId counts as new. The created timestamp is in seconds and is scaled to
     * milliseconds before comparing, e.g. 1,400,000,000 s becomes 1,400,000,000,000 ms.
     */
    private boolean isNewUser() {
    	boolean nU = true;
    	
    	if (StringUtils.isNotBlank(userId)) {
    		long userCreated = User.getCreatedTimestampFromUserId(userId);
            // Only year, month and day are set, so the cutoff keeps the current time of day.
            Calendar cutoffCal = Calendar.getInstance();
            cutoffCal.set(Calendar.YEAR, 2013);
            cutoffCal.set(Calendar.MONTH, Calendar.JULY);
            cutoffCal.set(Calendar.DAY_OF_MONTH, 10);
            long cutOff = cutoffCal.getTimeInMillis();
            
            nU = (userCreated * 1000) > cutOff;
    	}
    	
    	return nU;
    }
    
    private synchronized void loadPreferences() {
        if (StringUtils.isNotBlank(userId)) {
            dismissed = preferences.getBoolean("dismissed" + userId, false);
        } else {
            dismissed = false;
        }
        
        // Users not counted as new are dismissed permanently on load, which also persists the
        // flag.
        if (!dismissed && !isNewUser()) {
        	dismiss();
        }
        
        if (!dismissed) {
            friendsFetchedOnce = preferences.getBoolean("friends_fetched_once", false);
            dayShownCount = preferences.getInt("day_shown_count", 0);
            lastDayShown = preferences.getLong("last_day_shown", 0);

            lastFriendsCount = preferences.getInt("last_friends_count", 0);
            // The list is stored Java-serialized, with each byte mapped to one ISO-8859-1 char so
            // it round-trips through a String. On failure the error is reported and the in-memory
            // list is kept.
            String pendingSerialized = preferences.getString("outgoing_requests_order", null);
            if (!Strings.isNullOrEmpty(pendingSerialized)) {
                synchronized (outgoingLock) {
                    try {
                        outgoingRequestIds = (List<String>) new ObjectInputStream(new ByteArrayInputStream(pendingSerialized.getBytes("ISO-8859-1"))).readObject();
                    } catch (Throwable t) {
                        ErrorReporting.report(t);
                    }
                }
            }
        }

        updateShouldShowProgressBar();
    }

    private void saveDayShownState() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putLong("last_day_shown", lastDayShown).putInt("day_shown_count", dayShownCount).commit();
            }
        });
    }

    private void saveOutgoingRequests() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Serializing under outgoingLock keeps addFriend and removeFriend from changing
                // the list mid-write.
                synchronized (outgoingLock) {
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ObjectOutputStream oos = new ObjectOutputStream(bos);
                        oos.writeObject(outgoingRequestIds);
                        String pendingSerialized = new String(bos.toByteArray(), "ISO-8859-1");
                        preferences.edit().putString("outgoing_requests_order", pendingSerialized).commit();
                    } catch (Throwable t) {
                        ErrorReporting.report(t);
                    }
                }
            }
        });
    }

    final void saveFriendsCount() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putInt("last_friends_count", lastFriendsCount).commit();
            }
        });
    }

    private void saveFriendsFetchedOnce() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putBoolean("friends_fetched_once", friendsFetchedOnce).commit();
            }
        });
    }

    /**
     * Only one refresh runs while dirty. Otherwise the current state is posted at once, without
     * reloading.
     */
    private synchronized void refreshFriends(final boolean shouldPostProgressEvent) {
        if (dirty && !refreshing) {
            refreshing = true;
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    dirty = false;

                    lastFriendsCount = (int) userModel.countFriends();

                    saveFriendsCount();

                    friends = userModel.friendsPreview();
                    synchronized (outgoingLock) {
                        Collections.sort(friends, friendComparator);
                    }
                    updateShouldShowProgressBar();

                    synchronized (FriendsProgressController.this) {
                        refreshing = false;
                        refreshFriends(shouldPostProgressEvent);
                    }
                }
            });
        } else {
            if (shouldPostProgressEvent) {
                postProgressEvent();
            }
        }
    }

    final void updateShouldShowProgressBar() {
        // Shown only to new, undismissed users after the first friend list fetch, with at most 8
        // friends, on fewer than 7 days.
        shouldShowProgressBar = isNewUser() &&
        		!dismissed && friendsFetchedOnce && lastFriendsCount <= 8 && dayShownCount < 7;
    }

    final void postProgressEvent() {
        eventBus.post(new FriendsProgressEvent(shouldShowProgressBar));
    }

    public void dismiss() {
        dismissed = true;
        updateShouldShowProgressBar();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotBlank(userId)) {
                    preferences.edit().putBoolean("dismissed" + userId, dismissed).commit();
                }
            }
        });
    }

    private void addFriend(UserEvent ue) {
        synchronized (outgoingLock) {
            String userId = ue.getUser().getId();
            if (!outgoingRequestIds.contains(userId)) {
                // Append order is the order the comparator uses for pending requests.
                outgoingRequestIds.add(userId);
                saveOutgoingRequests();
            }
        }
    }

    private void removeFriend(UserEvent ue) {
        synchronized (outgoingLock) {
            String userId = ue.getUser().getId();
            outgoingRequestIds.remove(userId);
            
            saveOutgoingRequests();
        }
    }
    
    // events
    public void onEvent(UserEvent userEvent) {
        // User events are ignored until the friend list has been fetched once.
        if (friendsFetchedOnce) {
            switch (userEvent.getType()) {
                case AddFriend:
                    addFriend(userEvent);
                    break;
                case RemoveFriend:
                case CancelFriendRequest:
                case AcceptFriendRequest:
                    removeFriend(userEvent);
                    break;
            }

            dirty = true;
            refreshFriends(true);
        }
    }

    public void onEvent(FriendListUpdatedEvent event) {
        if (!friendsFetchedOnce) {
            friendsFetchedOnce = true;
            saveFriendsFetchedOnce();
        }

        dirty = true;
        refreshFriends(true);
    }

    public void onEvent(UserLoggedInEvent event) {
        // reset persists cleared shared state. The dismissed flag is then reloaded from the new
        // user's own key.
        reset();

        userId = userSession.getUserId();
        if (StringUtils.isNotBlank(userId)) {
            dismissed = preferences.getBoolean("dismissed" + userId, false);
        }
    }

    public void onEvent(UserLoggedOutEvent event) {
        reset();
    }

    /**
     * Clears in-memory state and writes the cleared values back, except the per-user dismissed
     * key.
     */
    private void reset() {
        dirty = true;
        dismissed = false;
        friendsFetchedOnce = false;
        lastFriendsCount = 0;
        lastDayShown = 0;
        dayShownCount = 0;

        synchronized (outgoingLock) {
            outgoingRequestIds.clear();
        }

        saveDayShownState();
        saveOutgoingRequests();
        saveFriendsCount();
        saveFriendsFetchedOnce();

        updateShouldShowProgressBar();
    }
}
