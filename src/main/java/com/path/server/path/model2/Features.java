/*
 * Holds server-sent feature switches and limits, parsed key by key from JSON into top-level flags
 * and nested groups. The groups are lifeImporter, nux, userSettings, messaging, and
 * NetworkSettings used twice, once for syndication and once for friend finding. Every field starts
 * with a default, so a key the server omits keeps that default. A nested group the server sends
 * replaces the whole default object, and that group's own defaults then fill its missing keys.
 * validate checks three groups for null. unparse writes the same keys parse reads, so a written
 * object parses back with the same effective values.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.views.observable.SocialNetworkObserver;

import java.io.IOException;
import java.io.Serializable;

public class Features implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = -5252606049325693514L;

    /**
     * These groups start as non-null objects, so the getters return an object even when the server
     * omits the group. A parsed group replaces the object wholesale and does not merge into it.
     */
    public Features.LifeImporter lifeImporter = new Features.LifeImporter();
    public Features.Nux nux = new Features.Nux();
    public Features.UserSettings userSettings = new Features.UserSettings();
    /**
     * syndication and friendFinder share the NetworkSettings type but are separate objects, parsed
     * from separate keys.
     */
    public Features.NetworkSettings syndication = new Features.NetworkSettings();
    public Features.NetworkSettings friendFinder = new Features.NetworkSettings();
    public Features.Messaging messaging = new Features.Messaging();
    public String youtubeApiKey;
    /**
     * Set from "client_sms_invites_enabled"; sendMultipleNativeSms comes from
     * "client_sms_invites_multiple_enabled" and has a getter with the same name as the field.
     */
    public boolean useNativeSmsClient = false;
    public boolean sendMultipleNativeSms = false;
    public boolean isFacebookSignUpEnabled = false;
    /**
     * This flag and abTestingEnabled default to true, unlike the other flags, so they stay on
     * unless the server sends false.
     */
    public boolean isNuxInvitationsEnabled = true;
    public boolean isStickyMomentSharingEnabled = false;
    public boolean isSearchLanguageSupported = false;
    public boolean isSearchEnabled = false;
    public boolean abTestingEnabled = true;
    public boolean networkStatsEnabled = false;
    public boolean combineUserSearchEnabled = false;
    public boolean openSearchEnabled = false;
    /**
     * Kept exactly as sent, with no range check, so a value of 0 or a negative value is stored
     * unchanged.
     */
    public int maxCoverStoryUploadCount = 10;
    /**
     * Whether push goes through GCM instead of C2DM; false while the server omits "use_gcm".
     */
    public boolean useGcm = false;

    public Features.Nux getNux() {
        return nux;
    }

    public Features.UserSettings getUserSettings() {
        return userSettings;
    }

    public Features.NetworkSettings getSyndication() {
        return syndication;
    }

    public Features.NetworkSettings getFriendFinder() {
        return friendFinder;
    }

    public boolean doUseNativeSmsClient() {
        return useNativeSmsClient;
    }

    public boolean sendMultipleNativeSms() {
        return sendMultipleNativeSms;
    }

    public boolean isAbTestingEnabled() {
        return abTestingEnabled;
    }

    public boolean isNetworkStatsEnabled() {
        return networkStatsEnabled;
    }

    public boolean shouldUseGcm() {
        return useGcm;
    }

    /**
     * checkNotNull throws on null, and the catch turns that into false, so callers get a boolean
     * instead of an exception. Only lifeImporter, nux and userSettings are checked.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(lifeImporter);
            Preconditions.checkNotNull(nux);
            Preconditions.checkNotNull(userSettings);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        // Each recognised key sets exactly one field and returns true. Any other key returns false
        // and leaves every field untouched. Nested groups are built by readObject from the class
        // given for each key. Some keys differ from their field names: "who_invited_you_enabled"
        // sets isNuxInvitationsEnabled and "ping_stats" sets networkStatsEnabled.
        switch(parser.getName()) {
            case "client_sms_invites_enabled":
                useNativeSmsClient = parser.getBoolean();
                return true;
            case "facebook_signup_enabled":
                isFacebookSignUpEnabled = parser.getBoolean();
                return true;
            case "life_importer":
                lifeImporter = parser.readObject(Features.LifeImporter.class);
                return true;
            case "syndication":
                syndication = parser.readObject(Features.NetworkSettings.class);
                return true;
            case "friend_finder":
                friendFinder = parser.readObject(Features.NetworkSettings.class);
                return true;
            case "nux":
                nux = parser.readObject(Features.Nux.class);
                return true;
            case "user_settings":
                userSettings = parser.readObject(Features.UserSettings.class);
                return true;
            case "who_invited_you_enabled":
                isNuxInvitationsEnabled = parser.getBoolean();
                return true;
            case "client_sms_invites_multiple_enabled":
                sendMultipleNativeSms = parser.getBoolean();
                return true;
            case "messaging":
                messaging = parser.readObject(Features.Messaging.class);
                return true;
            case "sticky_sharing_toggles_enabled":
                isStickyMomentSharingEnabled = parser.getBoolean();
                return true;
            case "search_language_supported":
                isSearchLanguageSupported = parser.getBoolean();
                return true;
            case "search_enabled":
                isSearchEnabled = parser.getBoolean();
                return true;
            case "ab_testing_enabled":
                abTestingEnabled = parser.getBoolean();
                return true;
            case "ping_stats":
                networkStatsEnabled = parser.getBoolean();
                return true;
            case "combine_user_search_enabled":
                combineUserSearchEnabled = parser.getBoolean();
                return true;
            case "open_search_enabled":
                openSearchEnabled = parser.getBoolean();
                return true;
            case "max_coverstory_upload_count":
                maxCoverStoryUploadCount = parser.getInt();
                return true;
            case "youtube_android_api_key":
                youtubeApiKey = parser.getString();
                return true;
            case "use_gcm":
                useGcm = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same twenty keys parse reads, in a different order. The order does not
        // matter, because parse dispatches on each key name.
        unparser
                .writeField("client_sms_invites_enabled", useNativeSmsClient)
                .writeField("life_importer", lifeImporter)
                .writeField("nux", nux)
                .writeField("friend_finder", friendFinder)
                .writeField("who_invited_you_enabled", isNuxInvitationsEnabled)
                .writeField("sticky_sharing_toggles_enabled", isStickyMomentSharingEnabled)
                .writeField("search_language_supported", isSearchLanguageSupported)
                .writeField("search_enabled", isSearchEnabled)
                .writeField("user_settings", userSettings)
                .writeField("syndication", syndication)
                .writeField("client_sms_invites_multiple_enabled", sendMultipleNativeSms)
                .writeField("messaging", messaging)
                .writeField("facebook_signup_enabled", isFacebookSignUpEnabled)
                .writeField("ping_stats", networkStatsEnabled)
                .writeField("ab_testing_enabled", abTestingEnabled)
                .writeField("combine_user_search_enabled", combineUserSearchEnabled)
                .writeField("open_search_enabled", openSearchEnabled)
                .writeField("max_coverstory_upload_count", maxCoverStoryUploadCount)
                .writeField("youtube_android_api_key", youtubeApiKey)
                .writeField("use_gcm", useGcm);
    }

/**
 * Import switches for three networks. All three default to true, so an omitted key leaves that
 * importer on.
 */
public static class LifeImporter implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFacebookEnabled = true;
    public boolean isFoursquareEnabled = true;
    public boolean isInstagramEnabled = true;

    @Override
    public boolean parse(Parser parser) {
        // Only these three keys are handled; any other key returns false.
        switch (parser.getName()) {
            case "facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return true;
            case "foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return true;
            case "instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("facebook_enabled", isFacebookEnabled)
                .writeField("foursquare_enabled", isFoursquareEnabled)
                .writeField("instagram_enabled", isInstagramEnabled);
    }
}

/**
 * Chat limits plus typing and ambient status settings. maxNumberOfParticipants defaults to 15. The
 * boxed fields stay null until their key arrives, so callers must check them for null before
 * unboxing, or they get a NullPointerException.
 */
public static class Messaging implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 4782715054574536235L;
    private static final int DEFAULT_MAX_NUMBER_OF_PARTICIPANTS = 15;

    public int maxNumberOfParticipants = DEFAULT_MAX_NUMBER_OF_PARTICIPANTS;
    public boolean sendTyping = true;
    /**
     * Stays null, not 0, until "ping_interval" is parsed, so a missing value is distinguishable
     * from a zero one. The int from getInt is boxed into this Integer.
     */
    public Integer pingInterval = null;
    public boolean ambientStatusDisabled = false;
    public Long ambientStatusSendInterval = null;
    public Long maxMessageTimeLimit = null;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "max_number_of_participants":
                maxNumberOfParticipants = parser.getInt();
                return true;
            case "ping_interval":
                pingInterval = parser.getInt();
                return true;
            case "disable_ambient_status":
                ambientStatusDisabled = parser.getBoolean();
                return true;
            case "max_message_time_limit":
                maxMessageTimeLimit = parser.getLong();
                return true;
            case "send_typing":
                sendTyping = parser.getBoolean();
                return true;
            case "ambient_status_send_interval":
                ambientStatusSendInterval = parser.getLong();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("max_number_of_participants", maxNumberOfParticipants)
                .writeField("ping_interval", pingInterval)
                .writeField("disable_ambient_status", ambientStatusDisabled)
                .writeField("max_message_time_limit", maxMessageTimeLimit)
                .writeField("send_typing", sendTyping)
                .writeField("ambient_status_send_interval", ambientStatusSendInterval);
    }
}

/**
 * Per-network on/off flags stored as nullable Booleans, so an absent key can be told apart from an
 * explicit false. The getters resolve null: Facebook counts as off unless the server sent true,
 * and every other network counts as on unless the server sent false.
 */
public static class NetworkSettings implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 4005833245690611297L;

    private Boolean isNativeGoogleOauthEnabled;
    private Boolean isGmailEnabled;
    private Boolean isInstagramEnabled;
    private Boolean isTwitterEnabled;
    private Boolean isTumblrEnabled;
    private Boolean isFacebookEnabled;
    private Boolean isFoursquareEnabled;
    private Boolean isWordPressEnabled;

    /**
     * Opt-in: null or false gives false, and only an explicit true gives true.
     */
    public boolean isFacebookEnabled() {
        return Boolean.TRUE.equals(isFacebookEnabled);
    }


    /**
     * Opt-out: null gives true, so Gmail is on unless the server sends false. The Twitter, Tumblr,
     * Foursquare, Instagram and WordPress getters follow the same rule.
     */
    public boolean isGmailEnabled() {
        return !Boolean.FALSE.equals(isGmailEnabled);
    }

    /**
     * Reads isNativeGoogleOauthEnabled, which is parsed from "android_native_google_enabled". null
     * gives true.
     */
    public boolean isNativeGmailEnabled() {
        return !Boolean.FALSE.equals(isNativeGoogleOauthEnabled);
    }

    public boolean isTwitterEnabled() {
        return !Boolean.FALSE.equals(isTwitterEnabled);
    }

    /**
     * Declared as a boxed Boolean, but the expression is a primitive boolean that gets autoboxed,
     * so the result is never null.
     */
    public Boolean isTumblrEnabled() {
        return !Boolean.FALSE.equals(isTumblrEnabled);
    }

    public Boolean isFoursquareEnabled() {
        return !Boolean.FALSE.equals(isFoursquareEnabled);
    }

    public boolean isInstagramEnabled() {
        return !Boolean.FALSE.equals(isInstagramEnabled);
    }

    public boolean isWordPressEnabled() {
        return !Boolean.FALSE.equals(isWordPressEnabled);
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "android_native_google_enabled":
                isNativeGoogleOauthEnabled = parser.getBoolean();
                return true;
            case "instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            case "twitter_enabled":
                isTwitterEnabled = parser.getBoolean();
                return true;
            case "tumblr_enabled":
                isTumblrEnabled = parser.getBoolean();
                return true;
            case "facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return  true;
            case "gmail_enabled":
                isGmailEnabled = parser.getBoolean();
                return  true;
            case "foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return  true;
            case "wordpress_enabled":
                isWordPressEnabled = parser.getBoolean();
                return  true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the resolved getter values, not the raw fields. An unset flag therefore goes out
        // as an explicit true, or as false for Facebook. Parsing the result gives the same getter
        // results, but no field is null afterwards.
        unparser
                .writeField("android_native_google_enabled", isNativeGmailEnabled())
                .writeField("instagram_enabled", isInstagramEnabled())
                .writeField("twitter_enabled", isTwitterEnabled())
                .writeField("tumblr_enabled", isTumblrEnabled())
                .writeField("facebook_enabled", isFacebookEnabled())
                .writeField("gmail_enabled", isGmailEnabled())
                .writeField("foursquare_enabled", isFoursquareEnabled())
                .writeField("wordpress_enabled", isWordPressEnabled());
    }

    /**
     * Whether sharing to the network is offered; a network without a flag here is not.
     */
    public boolean isEnabled(SocialNetworkObserver.SocialNetwork network) {
        // Each listed network maps to its getter and applies the same null defaults. For example,
        // with no keys parsed, TWITTER gives true and FACEBOOK gives false. A null network throws
        // NullPointerException from the switch.
        switch (network) {
            case FACEBOOK:
                return isFacebookEnabled();
            case TWITTER:
                return isTwitterEnabled();
            case TUMBLR:
                return isTumblrEnabled();
            case FOURSQUARE:
                return isFoursquareEnabled();
            case GMAIL:
                return isGmailEnabled();
            case WORDPRESS:
                return isWordPressEnabled();
            case INSTAGRAM:
                return isInstagramEnabled();
            default:
                return false;
        }
    }
}

/**
 * Contact limits, autocheck switches and a friend finder flow choice for the nux group.
 * maxAutoCheckedContacts defaults to 150 and maxContactsDisplayed to 1000000. Neither limit is
 * range-checked when parsed.
 */
public static class Nux implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFamilyFriendsEnabled = true;

    public int maxAutoCheckedContacts = 150;

    public int maxContactsDisplayed = 1000000;

    public boolean autocheckInvitesEnabled = true;

    public boolean autocheckFriendsEnabled = false;

    /**
     * Stays null until a "friend_finder_flow" value matches the string of one of the
     * FriendFinderFlow constants.
     */
    public Features.Nux.FriendFinderFlow friendFinderFlow = null;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "family_friends_enabled":
                isFamilyFriendsEnabled = parser.getBoolean();
                return true;
            case "max_auto_checked_contacts":
                maxAutoCheckedContacts = parser.getInt();
                return true;
            case "autocheck_friends_enabled":
                autocheckFriendsEnabled = parser.getBoolean();
                return true;
            case "autocheck_invites_enabled":
                autocheckInvitesEnabled = parser.getBoolean();
                return true;
            case "max_contacts_to_display":
                maxContactsDisplayed = parser.getInt();
                return true;
            case "friend_finder_flow":
                // Compares the string with each constant's val, not its name. For example, "undo"
                // gives UNDO_POPUP, while "UNDO_POPUP" matches nothing. An unmatched or null
                // string leaves friendFinderFlow unchanged, yet the key still counts as handled.
                String str = parser.getString();
                for (Features.Nux.FriendFinderFlow v : Features.Nux.FriendFinderFlow.values()) {
                    if (v.val.equals(str)) {
                        friendFinderFlow = v;
                        break;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // friendFinderFlow is written as its val string, which parse matches again on re-read.
        // When it is unset, null is written.
        unparser
                .writeField("autocheck_friends_enabled", autocheckFriendsEnabled)
                .writeField("max_contacts_to_display", maxContactsDisplayed)
                .writeField("autocheck_invites_enabled", autocheckInvitesEnabled)
                .writeField("family_friends_enabled", isFamilyFriendsEnabled)
                .writeField("max_auto_checked_contacts", maxAutoCheckedContacts)
                .writeField("friend_finder_flow", friendFinderFlow != null ? friendFinderFlow.val : null);
    }

/**
 * Each constant carries the string used for "friend_finder_flow" in both directions, and parse
 * matches on that string.
 */
public enum FriendFinderFlow {
    CONFIRM_POPUP("confirm"),
    UNDO_POPUP("undo"),
    INVITE_X("invite_x"),
    ;

    String val;
    FriendFinderFlow(String val) { this.val = val; }


}
}

/**
 * The same three importer switches as LifeImporter, under keys prefixed with "life_importer_". All
 * three default to true.
 */
public static class UserSettings implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isFacebookEnabled = true;
    public boolean isFoursquareEnabled = true;
    public boolean isInstagramEnabled = true;

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName()) {
            case "life_importer_facebook_enabled":
                isFacebookEnabled = parser.getBoolean();
                return true;
            case "life_importer_instagram_enabled":
                isInstagramEnabled = parser.getBoolean();
                return true;
            case "life_importer_foursquare_enabled":
                isFoursquareEnabled = parser.getBoolean();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("life_importer_facebook_enabled", isFacebookEnabled)
                .writeField("life_importer_instagram_enabled", isInstagramEnabled)
                .writeField("life_importer_foursquare_enabled", isFoursquareEnabled);
    }

    /**
     * Whether importing from the network is offered in settings; only Facebook, Foursquare and
     * Instagram have importers.
     */
    public boolean isLifeImporterEnabled(SocialNetworkObserver.SocialNetwork network) {
        // Reads the fields directly, so with no keys parsed each of the three networks gives true.
        // As with isEnabled, a null network throws NullPointerException from the switch.
        switch (network) {
            case FACEBOOK:
                return isFacebookEnabled;
            case FOURSQUARE:
                return isFoursquareEnabled;
            case INSTAGRAM:
                return isInstagramEnabled;
            default:
                return false;
        }
    }
}
}
