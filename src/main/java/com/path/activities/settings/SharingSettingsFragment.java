/*
 * Settings screen listing the social networks that posts can be shared to, one SocialNetworkItem
 * per network, all in a single section. Feature flags decide which rows are visible, and the whole
 * section is hidden when none are enabled. The Twitter and Foursquare items are also kept in their
 * own fields, so their user-data events can refresh just those rows. Activity results are routed
 * to the item whose request code matches.
 */
package com.path.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.path.R;
import com.path.activities.settings.items.SocialNetworkItem;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.views.observable.ActivityResultListener;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.events.place.FetchedFoursquareUserNameEvent;
import com.path.events.twitter.FetchedTwitterUserDataEvent;
import com.path.server.path.model2.Features;
import com.path.views.observable.SocialNetworkObserver.SocialNetwork;

import java.util.HashMap;
import java.util.List;

public class SharingSettingsFragment extends KirbySettingsFragment {
    final HashMap<String, String> settingsValues = Maps.newHashMap();

    private final SocialNetworkItem twitterItem = new TwitterSharingHandler(this, SocialNetwork.TWITTER);
    private final SocialNetworkItem foursquareItem = new FoursquareSharingHandler(this, SocialNetwork.FOURSQUARE);
    /**
     * twitterItem and foursquareItem are declared above this list, so they are already set when it
     * is built; declaring the list first would put nulls in it. The list holds the same instances,
     * so refreshing a field updates the row built from the list.
     */
    private final List<? extends SocialNetworkItem> items = Lists.newArrayList(new SocialNetworkItem[]{
            new FacebookSharingHandler(this, SocialNetwork.FACEBOOK),
            twitterItem,
            new TumblrSharingHandler(this, SocialNetwork.TUMBLR),
            foursquareItem,
            new WordPressSharingHandler(this, SocialNetwork.WORDPRESS),
            new GoogleSharingHandler(this, SocialNetwork.GMAIL)
    });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribe only to the user data events of Foursquare and Twitter
        eventBus.register(this, FetchedFoursquareUserNameEvent.class, new Class[]{FetchedTwitterUserDataEvent.class});
    }

    public void onEventMainThread(FetchedFoursquareUserNameEvent event) {
        // Skips the refresh when the fragment currently has no view.
        if (getView() != null) {
            foursquareItem.refresh();
        }
    }

    public void onEventMainThread(FetchedTwitterUserDataEvent event) {
        if (getView() != null) {
            twitterItem.refresh();
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings_sub_sharing);
    }

    @Override
    protected void buildSettings() {
        addSection(R.string.settings_sharing, 0, R.string.settings_sharing_footer, 0, items, false);
    }

    /**
     * Each item starts out visible, and a network missing from the switch stays visible and is
     * counted. For example, with only Twitter and Gmail enabled, four rows are set GONE,
     * configedItems ends at 2, and the section stays.
     */
    @Override
    protected void onFeaturesLoaded(Features features) {
        int configedItems = 0;
        for (SocialNetworkItem item : items) {
            boolean needDisplay = true;
            switch (item.getNetwork()) {
                case TWITTER:
                    needDisplay = features.syndication.isTwitterEnabled();
                    break;
                case FOURSQUARE:
                    needDisplay = features.syndication.isFoursquareEnabled();
                    break;
                case FACEBOOK:
                    needDisplay = features.syndication.isFacebookEnabled();
                    break;
                case TUMBLR:
                    needDisplay = features.syndication.isTumblrEnabled();
                    break;
                case GMAIL:
                    needDisplay = features.syndication.isGmailEnabled();
                    break;
                case WORDPRESS:
                    needDisplay = features.syndication.isWordPressEnabled();
                    break;
            }
            item.setVisibility(needDisplay ? View.VISIBLE : View.GONE);
            if (needDisplay) {
                configedItems++;
            }
        }
        // Hide the whole section when no network is enabled
        if (configedItems == 0) {
            // The lookup key is the same title resource that buildSettings passed to addSection.
            View view = getSectionViews().get(R.string.settings_sharing);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Items are refreshed on pause only when a view exists, the profile has no first name, and
        // the session is linked to Facebook but has no Facebook name yet.
        if (getProfile().user_first_name == null &&
                UserSession.getInstance().isConnectedWithFacebook() &&
                UserSession.getInstance().getFacebookName() == null &&
                getView() != null) {
            refreshItems(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.coordinator.trackTiming("settings_sharing", lastResumeTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first item with a matching request code gets the result, because the loop
        // returns after it. A code that no item claims is handled by the base class alone.
        for (ActivityResultListener listener : items)
            if (listener.getRequestCode() == requestCode) {
                listener.onActivityResult(requestCode, resultCode, data);
                return;
            }
    }
}
