/*
 * Loads suggested users for one ad on its own thread and publishes them through FeedAdBinder's
 * static pymk state. The request runs on the shared executor and is awaited up to the ad's request
 * timeout. A timeout, exception, null or empty list sets pymkJoined, clears the whole user cache
 * and posts a refresh. A non-empty list is stored under the ad id with pymkJoined cleared. Every
 * outcome queues one IMPRESS feedback job (with a code and message when nothing was loaded) and
 * then clears the binder's pymkLoadTask.
 */
package com.path.activities.feed;

import android.text.TextUtils;

import com.path.PathApiClient;
import com.path.base.UserSession;
import com.path.base.util.MyHttpRequest.Method;
import com.path.base.util.ThreadUtil;
import com.path.jobs.NormalJobManager;
import com.path.jobs.ad.AdFeedBackJob;
import com.path.model.UserModel;
import com.path.server.path.model.UserWithCover;
import com.path.server.path.model2.Ad;
import com.path.server.path.model2.AdFeedbackType;
import com.path.server.path.model2.User;
import com.path.server.path.response2.UserWithCoverListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

class PymkFetchThread extends Thread {
    final Ad ad;
    final FeedAdBinder fragment;

    public PymkFetchThread(FeedAdBinder feedAdBinder, Ad ad) {
        this.fragment = feedAdBinder;
        this.ad = ad;
    }

    @Override
    public void run() {
        List<UserWithCover> users;
        try {
            FutureTask futureTask = new FutureTask(new Callable<List<UserWithCover>>() {
                @Override
                public List<UserWithCover> call() throws Exception {
                    return PymkFetchThread.this.fetchUsersInBackground();
                }
            });
            FeedAdBinder.executorService.execute(futureTask);
            // A TimeoutException after adRequestTimeout milliseconds, or any other error from get,
            // lands in the catch below.
            users = (List) futureTask.get(this.ad.adRequestTimeout, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            // clear() drops the cached lists for every ad, not just this one.
            FeedAdBinder.pymkJoined = true;
            FeedAdBinder.pymkUsersCache.clear();
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    PymkFetchThread.this.resetPymkStateOnTimeout();
                }
            });
            HashMap<String, Object> additionalData2 = new HashMap<String, Object>();
            additionalData2.put("code", Integer.valueOf(999));
            additionalData2.put("additional_message", "pymk timeout");
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, additionalData2));
            this.fragment.pymkLoadTask = null;
            return;
        }
        // An empty list counts as failure. Null here means fetchUsers threw, and it is reported
        // with the same timeout message as a real timeout.
        if (users == null || users.size() < 1) {
            FeedAdBinder.pymkJoined = true;
            FeedAdBinder.pymkUsersCache.clear();
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    PymkFetchThread.this.resetPymkStateOnTimeout();
                }
            });
            HashMap<String, Object> additionalData = new HashMap<String, Object>();
            additionalData.put("code", Integer.valueOf(999));
            if (users == null) {
                additionalData.put("additional_message", "pymk timeout");
            } else {
                additionalData.put("additional_message", "pymk no result");
            }
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, additionalData));
            this.fragment.pymkLoadTask = null;
            return;
        }
        // The cache is filled before the refresh is posted, so the posted refresh finds the new
        // list in place.
        FeedAdBinder.pymkJoined = false;
        FeedAdBinder.pymkUsersCache.put(this.ad.id, users);
        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                PymkFetchThread.this.resetPymkState();
            }
        });
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, null));
        this.fragment.pymkLoadTask = null;
    }

    /**
     * Turns any error into null, so get returns normally and run's null branch handles it.
     */
    private List<UserWithCover> fetchUsersInBackground() {
        try {
            return fetchUsers();
        } catch (Throwable th) {
            return null;
        }
    }

    private void resetPymkStateOnTimeout() {
        this.fragment.refreshPymk();
    }

    private void resetPymkState() {
        this.fragment.refreshPymk();
    }

    public List<UserWithCover> fetchUsers() {
        UserWithCover userWithCover;
        String userId = UserSession.getInstance().getUserId();
        List<UserWithCover> users = new ArrayList();
        PathApiClient pathApiClient = PathApiClient.getInstance();
        // Only the Method constant whose name matches adRequestMethod, ignoring case, is used. If
        // none matches, the empty list comes back without a request, and run treats that as no
        // result.
        int length = Method.values().length;
        for (int i = 0; i < length; i++) {
            Method method = Method.values()[i];
            if (method.name().equalsIgnoreCase(this.ad.adRequestMethod)) {
                UserWithCoverListResponse response = pathApiClient.getUserWithCoverListByMethod(this.ad.adRequestUrl, method);
                if (response != null) {
                    // Keep suggested users other than the current user who are not yet friends or requested.
                    if (!(response.friendIds == null || response.friendIds.size() <= 0 || response.users == null)) {
                        // Ids are taken in friendIds order and looked up in the users map, and ids
                        // missing from the map are skipped.
                        for (String str : response.friendIds) {
                            if (!TextUtils.equals(userId, str) && response.users.containsKey(str)) {
                                userWithCover = response.users.get(str);
                                // The local user model is checked first, so a user known locally
                                // as a friend or outgoing request is left out whatever the server
                                // copy says. users.contains uses UserWithCover equality to drop
                                // duplicates.
                                User user = UserModel.getInstance().get(userWithCover.id);
                                if (user != null && user.isFriendOrOutgoingRequest()) {
                                    continue;
                                } else if (!(userWithCover == null || userWithCover.isFriendOrOutgoingRequest() || users.contains(userWithCover))) {
                                    users.add(userWithCover);
                                }
                            }
                        }
                    }
                    // Shuffle and cap the suggestions at ten.
                    int size = users.size();
                    if (size > 0) {
                        Collections.shuffle(users);
                        if (size > 10) {
                            // Example: 14 matches are shuffled and the first 10 kept, while 7
                            // matches are shuffled and all kept. subList returns a view of the
                            // shuffled list.
                            users = users.subList(0, 10);
                        }
                    }
                }
                return users;
            }
        }
        return users;
    }
}
