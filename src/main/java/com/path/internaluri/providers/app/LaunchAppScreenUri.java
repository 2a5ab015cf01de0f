/*
 * Resolves an app/{appScreenType} uri to one of the app's screens. The segment arrives as a string
 * through _setAppScreenType, which looks it up in AppScreenType by its wire string. Any unknown
 * value is reported and leaves the type null. createFor sets the type directly instead.
 * getFragmentClass then switches on the stored type and hands the callback one of three things: a
 * ready Intent, an Intent with a transition, or a host activity class paired with a fragment
 * class. A null type, or a type with no case, gets no callback call at all.
 */
package com.path.internaluri.providers.app;

import android.app.Activity;
import android.content.Intent;

import com.path.activities.ActivityFragment;
import com.path.activities.ExploreFragment;
import com.path.activities.FriendRequestsFragment;
import com.path.activities.MainActivity;
import com.path.activities.NoActionBarDividerActivity;
import com.path.activities.OutgoingRequestsFragment;
import com.path.activities.SettingsActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.friendlist.FriendsListFragment2;
import com.path.activities.settings.AccountSettingsFragment;
import com.path.activities.settings.BackupSettingFragment;
import com.path.activities.settings.MainSettingsFragment;
import com.path.activities.settings.OpenAccountSettingsFragment;
import com.path.activities.share.FriendsToolActivity;
import com.path.activities.share.ShareByContactsActivity;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.base.activities.FragmentActivity;
import com.path.base.activities.PortraitFragmentActivity;
import com.path.base.activities.store.StickerReorderFragment;
import com.path.base.activities.store.StoreActivity;
import com.path.common.util.bugs.ErrorReporting;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;
import com.path.talk.activities.ChatListActivity;
import com.path.talk.fragments.ConversationListFragment;

@UriClass(
        internalUri = "app/{appScreenType}",
        serverUri = "app/{appScreenType}",
        internalWithScheme = true,
        serverWithScheme = true
)
public class LaunchAppScreenUri extends BaseInternalUriProvider {

    /**
     * Builds a provider from an enum value and skips the string lookup, so nothing is reported
     * here even when the argument is null.
     */
    public static LaunchAppScreenUri createFor(LaunchAppScreenUri.AppScreenType appScreenType) {
        LaunchAppScreenUri uri = new LaunchAppScreenUri();
        uri.appScreenType = appScreenType;
        return uri;
    }

    /**
     * Null until it is set, and still null after an unrecognized segment; getFragmentClass treats
     * null as nothing to open.
     */
    LaunchAppScreenUri.AppScreenType appScreenType;

    @UriParam(name = "appScreenType")
    void _setAppScreenType(String s) {
        // The lookup is exact and case sensitive: "settings" gives SETTINGS, while "Settings" or
        // null gives null and triggers the report below.
        appScreenType = LaunchAppScreenUri.AppScreenType.fromTypeString(s);

        if(appScreenType == null) {
            ErrorReporting.report("Invalid screen type: " + s);
        }
    }

    /**
     * The reverse of the setter under the same parameter name, giving back the wire string:
     * FRIENDS_LIST gives "friends_list". With no type set it yields an empty string instead of
     * null.
     */
    @UriParam(name = "appScreenType")
    String _getAppScreenType() {
        if (appScreenType != null) {
            return appScreenType.getTypeString();
        } else {
            return "";
        }
    }

    public LaunchAppScreenUri.AppScreenType getAppScreenType() {
        return appScreenType;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean isFirstVisit) {

        if (appScreenType == null) {
            return;
        }

        // Several types share one destination: FRIENDS_DRAWER and FIND_FRIENDS, SETTINGS and
        // LIFE_IMPORTER, SELECT_CHATROOM and MESSAGING.
        switch (appScreenType) {
            case INVITE_FRIENDS:
                callback.handleIntent(new Intent(activity, ShareByContactsActivity.class), isFirstVisit);
                break;
            case SKINNY_INVITES:
                // SKINNY_INVITES is the only destination launched with an explicit transition
                // instead of a plain intent.
                callback.handleIntentWithTransition(new Intent(activity, SkinnyInvitePopover.class), isFirstVisit, 0, 0, 0);
                break;
            case FRIENDS_DRAWER:
            case FIND_FRIENDS:
                callback.handleIntent(new Intent(activity, FriendsToolActivity.class), isFirstVisit);
                break;
            case SETTINGS:
            case LIFE_IMPORTER:
                callback.handleProviderFragment(this, SettingsActivity.class, MainSettingsFragment.class, isFirstVisit);
                break;
            case CHOOSER:
                callback.handleProviderFragment(this, MainActivity.class, PersistentFeedFragment.class, isFirstVisit);
                break;
            case FRIEND_REQUESTS:
                callback.handleProviderFragment(this, FragmentActivity.class, FriendRequestsFragment.class, isFirstVisit);
                break;
            case STICKER_REORDERING:
                callback.handleProviderFragment(this, FragmentActivity.class, StickerReorderFragment.class, isFirstVisit);
                break;
            case MANAGE_OUTGOING_REQUESTS:
                callback.handleProviderFragment(this, FragmentActivity.class, OutgoingRequestsFragment.class, isFirstVisit);
                break;
            case FRIENDS_LIST:
                callback.handleProviderFragment(this, NoActionBarDividerActivity.class, FriendsListFragment2.class, isFirstVisit);
                break;
            case ACTIVITY_LIST:
                callback.handleProviderFragment(this, PortraitFragmentActivity.class, ActivityFragment.class, isFirstVisit);
                break;
            case EXPLORE_LIST:
                callback.handleProviderFragment(this, PortraitFragmentActivity.class, ExploreFragment.class, isFirstVisit);
                break;
            case SETTING_ACCOUNT:
                callback.handleProviderFragment(this, SettingsActivity.class, AccountSettingsFragment.class, isFirstVisit);
                break;
            case SETTING_OPEN_ACCOUNT:
                callback.handleProviderFragment(this, SettingsActivity.class, OpenAccountSettingsFragment.class, isFirstVisit);
                break;
            case SETTING_BACKUP:
                callback.handleProviderFragment(this, FragmentActivity.class, BackupSettingFragment.class, isFirstVisit);
                break;
            case SELECT_CHATROOM:
            case MESSAGING:
                callback.handleProviderFragment(this, ChatListActivity.class, ConversationListFragment.class, isFirstVisit);
                break;
            case SHOP:
                // The store is opened from its own intent factory, tagged with the system_activity
                // source, not as a provider fragment.
                callback.handleIntent(StoreActivity.createIntent(activity, StoreActivity.Source.system_activity, null), isFirstVisit);
                break;
            // CONTACTS_CONVERSATIONS, WELCOME_SCREEN, SIGNUP_FORM and PLACES_TAB end up here, so
            // they parse but the callback is never invoked.
            default:
                break;
        }
    }

/**
 * Each constant carries the string used in the uri path; parsing and serializing compare that
 * string, not the constant name.
 */
public enum AppScreenType {
    SETTING_ACCOUNT("setting_account"),
    SETTINGS("settings"),
    FRIENDS_DRAWER("friends_drawer"),
    MESSAGING("messaging"),
    INVITE_FRIENDS("invite_friends"),
    SKINNY_INVITES("skinny_invites"),
    FIND_FRIENDS("find_friends"),
    CHOOSER("chooser"),
    FRIEND_REQUESTS("friend_requests"),
    MANAGE_OUTGOING_REQUESTS("manage_outgoing_requests"),
    /**
     * Its wire string differs from its name: the uri must say "other_conversations", and
     * "contacts_conversations" would not resolve.
     */
    CONTACTS_CONVERSATIONS("other_conversations"),
    LIFE_IMPORTER("life_importer"),
    WELCOME_SCREEN("welcome_screen"),
    SIGNUP_FORM("signup_form"),
    STICKER_REORDERING("sticker_reordering"),
    FRIENDS_LIST("friends_list"),
    ACTIVITY_LIST("activity_list"),
    EXPLORE_LIST("explore_list"),
    PLACES_TAB("places"),
    SHOP("shop"),
    SELECT_CHATROOM("select_chatroom"),
    SETTING_OPEN_ACCOUNT("setting_open_account"),
    SETTING_BACKUP("setting_backup"),
    ;

    /**
     * Scans the constants in declaration order and returns the first whose string equals the
     * argument. A null or unmatched argument returns null, because equals never matches null.
     */
    public static LaunchAppScreenUri.AppScreenType fromTypeString(String s) {
        for(LaunchAppScreenUri.AppScreenType value : LaunchAppScreenUri.AppScreenType.values()) {
            if(value.typeString.equals(s)) {
                return value;
            }
        }
        return null;
    }

    private final String typeString;
    AppScreenType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return this.typeString;
    }
}
}
