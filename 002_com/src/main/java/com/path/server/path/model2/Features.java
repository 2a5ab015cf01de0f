package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;

/**
 * Server-driven feature flags and limits. The field defaults apply whenever the server omits a
 * key.
 */
public class Features implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = -5252606049325693514L;

    /**
     * These start non-null so that validate passes even when the server sends no such objects.
     */
    public Features$LifeImporter lifeImporter = new Features$LifeImporter();
    public Features$Nux nux = new Features$Nux();
    public Features$UserSettings userSettings = new Features$UserSettings();
    public Features$NetworkSettings syndication = new Features$NetworkSettings();
    public Features$NetworkSettings friendFinder = new Features$NetworkSettings();
    public Features$Messaging messaging = new Features$Messaging();
    public String youtubeApiKey;
    public boolean useNativeSmsClient = false;
    public boolean sendMultipleNativeSms = false;
    public boolean isFacebookSignUpEnabled = false;
    public boolean isNuxInvitationsEnabled = true;
    public boolean isStickyMomentSharingEnabled = false;
    public boolean isSearchLanguageSupported = false;
    public boolean isSearchEnabled = false;
    public boolean abTestingEnabled = true;
    public boolean networkStatsEnabled = false;
    public boolean combineUserSearchEnabled = false;
    public boolean openSearchEnabled = false;
    public int maxCoverStoryUploadCount = 10;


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
        switch(parser.getName()) {
            case "client_sms_invites_enabled":
                useNativeSmsClient = parser.getBoolean();
                return true;
            case "facebook_signup_enabled":
                isFacebookSignUpEnabled = parser.getBoolean();
                return true;
            case "life_importer":
                lifeImporter = parser.readObject(Features$LifeImporter.class);
                return true;
            case "syndication":
                syndication = parser.readObject(Features$NetworkSettings.class);
                return true;
            case "friend_finder":
                friendFinder = parser.readObject(Features$NetworkSettings.class);
                return true;
            case "nux":
                nux = parser.readObject(Features$Nux.class);
                return true;
            case "user_settings":
                userSettings = parser.readObject(Features$UserSettings.class);
                return true;
            case "who_invited_you_enabled":
                isNuxInvitationsEnabled = parser.getBoolean();
                return true;
            case "client_sms_invites_multiple_enabled":
                sendMultipleNativeSms = parser.getBoolean();
                return true;
            case "messaging":
                messaging = parser.readObject(Features$Messaging.class);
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
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes every parsed field under the same key it is read from, so the values survive a
        // round trip.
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
                .writeField("youtube_android_api_key", youtubeApiKey);
    }
}
