/*
 * Loads a list of suggested users for one ad on its own thread and publishes them through
 * FeedAdBinder's static pamk state. A list is accepted only if it holds at least three users. The
 * request runs on the shared executor and is awaited up to the ad's request timeout. A timeout,
 * exception, null or too-short list sets pamkJoined, clears the whole pamk cache and posts a
 * refresh. An accepted list is stored under the ad id with pamkJoined cleared. Every outcome
 * queues one IMPRESS feedback job and then clears the binder's pamkLoadTask.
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

class PymkMinFetchThread extends Thread {
    final Ad ad;
    final FeedAdBinder fragment;

    public PymkMinFetchThread(FeedAdBinder feedAdBinder, Ad ad) {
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
                    return PymkMinFetchThread.this.fetchUsersInBackground();
                }
            });
            FeedAdBinder.executorService.execute(futureTask);
            // A TimeoutException after adRequestTimeout milliseconds, or any other error from get,
            // goes to the catch below.
            users = (List) futureTask.get(this.ad.adRequestTimeout, TimeUnit.MILLISECONDS);
        } catch (Throwable th) {
            FeedAdBinder.pamkJoined = true;
            // clear() empties the cache for all ads, not only this ad's entry.
            FeedAdBinder.pamkUsersCache.clear();
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    PymkMinFetchThread.this.resetPymkStateOnTimeout();
                }
            });
            HashMap<String, Object> additionalData2 = new HashMap<String, Object>();
            additionalData2.put("code", Integer.valueOf(999));
            additionalData2.put("additional_message", "pymk timeout");
            NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, additionalData2));
            this.fragment.pamkLoadTask = null;
            return;
        }
        // Example: two users left after filtering are discarded and reported as no result, while
        // three or more are cached. Since fetchUsers keeps at most ten, a cached list holds three
        // to ten users. Null means fetchUsers threw, and it is reported as a timeout.
        if (users == null || users.size() < 3) {
            FeedAdBinder.pamkJoined = true;
            FeedAdBinder.pamkUsersCache.clear();
            ThreadUtil.post2(new Runnable() {
                @Override
                public void run() {
                    PymkMinFetchThread.this.resetPymkStateOnTimeout();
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
            this.fragment.pamkLoadTask = null;
            return;
        }
        // The cache is written before the refresh is posted, so the refresh runs after the list is
        // in place.
        FeedAdBinder.pamkJoined = false;
        FeedAdBinder.pamkUsersCache.put(this.ad.id, users);
        ThreadUtil.post2(new Runnable() {
            @Override
            public void run() {
                PymkMinFetchThread.this.resetPymkState();
            }
        });
        NormalJobManager.getInstance().addJob(new AdFeedBackJob(this.ad, AdFeedbackType.IMPRESS, null));
        this.fragment.pamkLoadTask = null;
    }

    /**
     * Converts any error into null, so get returns normally and the short-list branch in run
     * handles it.
     */
    private List<UserWithCover> fetchUsersInBackground() {
        try {
            return fetchUsers();
        } catch (Throwable th) {
            return null;
        }
    }

    private void resetPymkStateOnTimeout() {
        this.fragment.refreshPamk();
    }

    private void resetPymkState() {
        this.fragment.refreshPamk();
    }

    public List<UserWithCover> fetchUsers() {
        UserWithCover userWithCover;
        String userId = UserSession.getInstance().getUserId();
        List<UserWithCover> users = new ArrayList();
        PathApiClient pathApiClient = PathApiClient.getInstance();
        int length = Method.values().length;
        // The request uses the Method constant matching adRequestMethod ignoring case. With no
        // match no request is made, and the empty list returned counts as no result in run.
        for (int i = 0; i < length; i++) {
            Method method = Method.values()[i];
            if (method.name().equalsIgnoreCase(this.ad.adRequestMethod)) {
                UserWithCoverListResponse response = pathApiClient.getUserWithCoverListForMethod(this.ad.adRequestUrl, method);
                if (response != null) {
                    // Keep suggested users other than the current user who are not yet friends or requested.
                    if (!(response.friendIds == null || response.friendIds.size() <= 0 || response.users == null)) {
                        // Ids are walked in friendIds order and only those present in the users
                        // map are considered.
                        for (String str : response.friendIds) {
                            if (!TextUtils.equals(userId, str) && response.users.containsKey(str)) {
                                userWithCover = response.users.get(str);
                                // A locally known friend or outgoing request is skipped before the
                                // server flags are checked. contains relies on UserWithCover
                                // equality to skip duplicates.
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
                            // Example: 12 matches are shuffled and cut to the first 10, while 4
                            // are shuffled and all kept. subList is a view backed by the shuffled
                            // list.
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
