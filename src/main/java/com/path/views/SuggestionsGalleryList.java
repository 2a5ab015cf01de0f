package com.path.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.path.base.PreferencesManager;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.FriendSuggestion;
import com.path.server.path.model2.User;

import java.util.List;

/**
 * The friends screen's gallery of people to add: the users recommended to the viewer, followed by the users friends
 * suggested. Recommendations are wanted only while the viewer is below the friend limit.
 */
public class SuggestionsGalleryList extends ObservableViewPager {

    private SuggestionsAdapter adapter;
    private final List<User> recommendations = Lists.newArrayList();
    private final List<User> suggestions = Lists.newArrayList();
    private volatile int friendsCount;

    public SuggestionsGalleryList(Context context) {
        super(context);
    }

    public SuggestionsGalleryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Activity activity, SuggestionsAdapter.SuggestionsCallback callback) {
        adapter = new SuggestionsAdapter(activity, callback);
        setAdapter(adapter);
        update();
    }

    /**
     * Set off the main thread as well, before deciding whether to fetch recommendations.
     */
    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public boolean shouldShowRecommendations() {
        // The limit is the one the friend list uses: the "maximum.friends" preference, 500 when unset.
        int maxFriends = PreferencesManager.getInstance(getContext()).getDefaultPreferences().getInt("maximum.friends", 500);
        return friendsCount < maxFriends;
    }

    public void setRecommendationsList(List<User> users) {
        recommendations.clear();
        recommendations.addAll(users);
        update();
    }

    /**
     * Suggestions of users already recommended are left out.
     */
    public void setSuggestionList(List<FriendSuggestion> friendSuggestions) {
        suggestions.clear();
        for (FriendSuggestion friendSuggestion : friendSuggestions) {
            if (friendSuggestion.suggestion != null && !recommendations.contains(friendSuggestion.suggestion)) {
                suggestions.add(friendSuggestion.suggestion);
            }
        }
        update();
    }

    private void update() {
        if (adapter == null) {
            return;
        }
        List<User> users = Lists.newArrayList();
        if (shouldShowRecommendations()) {
            users.addAll(recommendations);
        }
        users.addAll(suggestions);
        adapter.setUsers(users);
        setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
