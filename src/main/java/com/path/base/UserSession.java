/*
 * Keeps the signed-in user's session and many per-user flags in the default SharedPreferences
 * reached through prefs, with no in-memory copy: the getters read the store on each call, and the
 * setters commit at once with commit(). login clears the database and the job queue, writes the
 * identity from a Credentials object and posts UserLoggedInEvent. logout wipes the whole default
 * store, resets jobs and posts UserLoggedOutEvent. updateSettings merges a server settings answer
 * into the same store and posts SettingsUpdatedEvent. Small id lists are held as JSON strings
 * through Jackson, and the cached cover info is spread over several keys and marked present by a
 * creation stamp.
 */
package com.path.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.base.events.user.SettingsUpdatedEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.base.exceptions.ServerResponseException;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.ThreadUtil;
import com.path.base.util.db.DbHelper;
import com.path.common.util.VersionUtil;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Preconditions;
import com.path.gcm.GcmPrefs;
import com.path.jobs.NormalJobManager;
import com.path.model.UserModel;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.GeoData;
import com.path.server.path.model2.User;
import com.path.server.path.model2.Weather;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.SettingsResponse;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Singleton
public class UserSession {
    /**
     * The preference key strings; renaming any of them leaves values written under the old name
     * unread, since every getter looks values up by these exact keys.
     */
    private static final String TOKEN = "token";
    private static final String VERSION = "version";
    private static final String usernameKey = "username";
    private static final String messagingIdKey = "messagingId";
    private static final String userIdKey = "userId";
    private static final String firstNameKey = "firstName";
    private static final String lastNameKey = "lastName";
    private static final String genderKey = "gender";
    private static final String hasPhotoKey = "hasPhoto";
    private static final String photoUrlKey = "photoUrl";
    private static final String photoUrlMediumKey = "photoUrlMedium";
    private static final String coverUrlSmallKey = "coverUrlSmall";
    private static final String coverUrlMediumKey = "coverUrlMedium";
    private static final String runNuxKey = "runNux";
    private static final String phoneNumberKey = "phoneNumber";
    private static final String numMomentsKey = "numMoments";
    private static final String completedNuxKey = "completedNux";
    private static final String shareWithFoursquareKey = "shareWithFoursquare";
    private static final String shareWithTwitterKey = "shareWithTwitter";
    private static final String shareWithTumblrKey = "shareWithTumblr";
    private static final String shareWithFacebookKey = "shareWithFacebook";
    private static final String shareWithInstagramKey = "shareWithInstagram";
    private static final String isPerformingPostSignUpNuxKey = "isPerformingPostSignUpNux";
    private static final String coverInfoCreatedKey = "coverInfoCreated";
    private static final String coverInfoLatKey = "coverInfoLat";
    private static final String coverInfoLngKey = "coverInfoLng";
    private static final String coverInfoTempCKey = "coverInfoTempC";
    private static final String coverInfoTempFKey = "coverInfoTempF";
    private static final String coverInfoCityKey = "coverInfoCity";
    private static final String alreadyShownSimpleTutorialVersionKey = "alreadyShownSimpleTutorialVersion";
    private static final String tutorialKeyPreexistedKey = "tutorialKeyPreexisted";

    private static final String connectedWithFoursquareKey = "connectedWithFoursquare";
    private static final String connectedWithTwitterKey = "connectedWithTwitter";
    private static final String connectedWithTumblrKey = "connectedWithTumblr";
    private static final String connectedWithFacebookKey = "connectedWithFacebook";
    private static final String connectedWithInstagramKey = "connectedWithInstagram";

    /**
     * Public, unlike most keys, so code outside this class can address the same stored entries;
     * toString masks the token key by comparing against this constant.
     */
    public static final String facebookAccessTokenKey = "facebookAccessToken";
    public static final String facebookAccessExpiresKey= "facebookAccessExpires";
    private static final String instagramAccessTokenKey = "instagramAccessToken";
    private static final String foursquareAccessTokenKey = "foursquareAccessToken";
    private static final String facebookNameKey = "facebookName";
    private static final String twitterNameKey = "twitterName";
    private static final String twitterIdKey = "twitterId";
    private static final String foursquareNameKey = "foursquareName";
    private static final String postNotificationCountKey = "postNotificationCount";
    private static final String dontShowScreenErrorDialogKey = "dontShowScreenErrorDialog";

    private static final String settingAutomaticDistanceKey = "settingAutomaticDistance";
    private static final String settingNotifyCommentKey = "settingNotifyComment";
    private static final String settingNotifyEmotionKey = "settingNotifyEmotion";
    private static final String settingNotifyFriendRequestKey = "settingNotifyFriendRequest";
    private static final String settingNotifyMomentKey = "settingNotifyMoment";
    private static final String settingNotifyTaggedKey = "settingNotifyTagged";
    private static final String settingsUploadingKey = "settingsUploading";

    private static final String facebookInviteesKey = "facebookInvitees";
    private static final String contactInviteesKey = "contactInvitees";
    private static final String twitterInviteesKey = "twitterInvitees";
    private static final String gmailInviteesKey = "gmailInvitees";
    private static final String optedInToSendContactsKey = "optedInToSendContacts";
    private static final String sentContactsKey = "sentContacts";
    private static final String lowFriendsLastSeenKey = "lowFriendsLastSeen";
    private static final String employeeKey = "employee";
    private static final String inNuxKey = "inNux";
    private static final String splashNuxPendingKey = "splashNuxPending";
    private static final String postNuxPendingKey = "postNuxPending";
    private static final String friendsNuxPendingKey = "friendsNuxPending";
    private static final String shouldRunNuxUserVerificationKey = "shouldRunNuxUserVerification";
    private static final String showAllNotifsDisabledKey = "showAllNotifsDisabled";
    private static final String acceptedUnsupportedScreenSizeKey = "acceptedUnsupportedScreenSize";
    private static final String needsSyncKey = "needsSync";
    private static final String pmpImageUriKey = "pmpImageUri";
    private static final String bookmarksCreatedKey = "bookmarksCreated";
    private static final String googleContactsFetchedKey = "googleContactsFetched";
    private static final String facebookPublishEnabledKey = "facebookPublishEnabled";
    private static final String lowFriendsDialogHiddenUntilKey = "lowFriendsDialogHiddenUntil";
    private static final String connectedWithGmailKey = "connectedWithGmail";
    private static final String gmailAccessTokenKey = "gmailAccessToken";
    private static final String gmailAccountKey = "gmailAccount";
    private static final String contactsPermittedKey = "contactsPermitted";
    private static final String foursquareIdKey = "foursquareId";
    private static final String connectedWithWordPressKey = "connectedWithWordPress";
    private static final String socialImportPendingKey = "socialImportPending";
    private static final String answeredContactsPromptKey = "answeredContactsPrompt";

    /**
     * Package-visible and not assigned in this class: dbHelper is used by login, gcmPrefs by
     * getAllPreferences, and every preference access goes through prefs, so prefs must be set
     * before any getter or setter runs.
     */
    DbHelper dbHelper;
    GcmPrefs gcmPrefs;
    PathPreferenceManager prefs;

    /**
     * Captured once from App.getAppContext() in the constructor; updateVersion is its only reader,
     * to get the version name from the manifest.
     */
    private final Context context;

    public UserSession() {
        this.context = App.getAppContext();
    }

    /**
     * Looks the session up through App.get instead of constructing one, so callers share whatever
     * instance App.get hands out.
     */
    public static UserSession getInstance() {
        return App.get(UserSession.class);
    }

    /**
     * The LinkedHashMap keeps the default preferences first and the GCM preferences after them;
     * for a key found in both stores, the second putAll overwrites the value, but the key keeps
     * its first position.
     */
    public Map<String, ?> getAllPreferences() {
        Map<String, Object> allPreferences = Maps.newLinkedHashMap();
        allPreferences.putAll(getPreferences().getAll());
        allPreferences.putAll(gcmPrefs.getPrefs().getAll());
        return allPreferences;
    }

    /**
     * All three of username, token and user id must be present; the messaging id is not checked.
     * After resetSession removes only the token, this turns false although the username is still
     * stored.
     */
    public boolean isLoggedIn() {
        return getUsername() != null && getToken() != null && getUserId() != null;
    }

	/**
	 * Order matters: the credentials are checked, the database is cleared and the job queue reset
	 * before the new identity is written, so nothing queued or cached for a previous user is kept.
	 * isValid also accepts credentials whose four identity fields are all null; they pass and are
	 * stored, and isLoggedIn stays false afterwards.
	 */
	public void login(Credentials credentials) throws UserSessionException {
        Preconditions.checkArgument(credentials.isValid(), "Invalid credentials: " + credentials);
        dbHelper.clearForLogin();
        NormalJobManager.getInstance().resetJobs();
		// needsSync is raised here in the same commit as the identity; markSynced lowers it, and
		// needsSync reports it only while logged in.
		boolean result = getPreferences().edit().putString(usernameKey, credentials.username)
				.putString(messagingIdKey, credentials.jabberId)
                .putString(TOKEN, credentials.token)
				.putString(userIdKey, credentials.userId)
				.putString(firstNameKey, credentials.firstName)
				.putString(lastNameKey, credentials.lastName)
				.putBoolean(employeeKey, credentials.employee)
				.putBoolean(needsSyncKey, true)
				.commit();
        // Each URL is its own commit, run before the result of the main commit is checked below.
        setPhotoUrl(credentials.photoUrlSmall);
        setPhotoUrlMedium(credentials.photoUrlMedium);
		// A false commit result means the identity may not be stored; the exception skips the
		// login event.
		if(!result) {
			throw new UserSessionException("Unable to write login session data to shared preferences");
		}
        // Posted only after the write succeeded, so subscribers that read the session see the new
        // identity.
        EventBus.getDefault().post(new UserLoggedInEvent());
	}

	/**
	 * clear() empties the whole default store, tokens, flags and cached lists included; the GCM
	 * preferences held by gcmPrefs are not touched. The commit result is not checked, and the jobs
	 * are reset and the event posted in any case.
	 */
	public void logout() {
		getPreferences().edit().clear().commit();
        NormalJobManager.getInstance().resetJobs();
        EventBus.getDefault().post(new UserLoggedOutEvent());
	}

    public String getMessagingId() {
        return getPreferences().getString(messagingIdKey, null);
    }

	public String getUsername() {
		return getPreferences().getString(usernameKey, null);
	}

	public String getToken() {
		return getPreferences().getString(TOKEN, null);
	}

    public String getUserId() {
        return getPreferences().getString(userIdKey, null);
    }

    public String getFirstName() {
		return getPreferences().getString(firstNameKey, null);
	}

	public String getLastName() {
		return getPreferences().getString(lastNameKey, null);
	}

	public String getFullName() {
		return User.createFullName(getFirstName(), getLastName());
	}

	public User.Gender getGender() {
		// A missing key reads as unspecified. valueOf throws IllegalArgumentException when the
		// stored string is not an exact constant name, and updateSettings stores the server's
		// gender string as it comes.
		return User.Gender.valueOf(getPreferences().getString(genderKey, User.Gender.unspecified.name()));
	}

    public Boolean getCompletedNux() {
        // contains separates a value never written, which gives null, from a stored false.
        return getPreferences().contains(completedNuxKey) ? getPreferences().getBoolean(completedNuxKey, false) : null;
    }

    public void markNuxCompleted() {
        getPreferences().edit().putBoolean(completedNuxKey, true).commit();
    }

	public void setGender(User.Gender gender) {
		// Writes and schedules the analytics update only on a change, so setting the same gender
		// twice leaves the store and the analytics untouched.
		if(!getGender().equals(gender)) {
			getPreferences().edit().putString(genderKey, gender.name()).commit();
            AnalyticsReporter.getInstance().scheduleSupersUpdate();
		}
	}

	public void setFirstName(String firstName) {
        getPreferences().edit().putString(firstNameKey, firstName).commit();
	}

	public void setLastName(String lastName) {
		getPreferences().edit().putString(lastNameKey, lastName).commit();
	}

	public void setHasPhoto(boolean hasPhoto) {
        Boolean previouslyHadPhoto = getHasPhoto();
		// The null check comes first, so the unboxing in the comparison cannot throw; a first-ever
		// value counts as a change and triggers the analytics update.
		if(previouslyHadPhoto == null || previouslyHadPhoto != hasPhoto) {
			getPreferences().edit().putBoolean(hasPhotoKey, hasPhoto).commit();
            AnalyticsReporter.getInstance().scheduleSupersUpdate();
		}
	}

    public Boolean getHasPhoto() {
        final SharedPreferences prefs = getPreferences();
        return prefs.contains(hasPhotoKey) ? prefs.getBoolean(hasPhotoKey, false) : null;
    }

	public String getPhotoUrl() {
		return getPreferences().getString(photoUrlKey, null);
	}

	public void setPhotoUrl(String photoUrlSmall) {
		getPreferences().edit().putString(photoUrlKey, photoUrlSmall).commit();
	}

    public String getPhotoUrlMedium() {
        return getPreferences().getString(photoUrlMediumKey, null);
    }

    public void setPhotoUrlMedium(String photoUrlMedium) {
        getPreferences().edit().putString(photoUrlMediumKey, photoUrlMedium).commit();
    }

    public String getCoverUrlSmall() {
        return getPreferences().getString(coverUrlSmallKey, null);
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        getPreferences().edit().putString(coverUrlSmallKey, coverUrlSmall).commit();
    }

    public String getCoverUrlMedium() {
        return getPreferences().getString(coverUrlMediumKey, null);
    }

    public void setCoverUrlMedium(String coverUrlMedium) {
        getPreferences().edit().putString(coverUrlMediumKey, coverUrlMedium).commit();
    }

    /**
     * The single path to the store; every read and write in this class goes through it.
     */
    private SharedPreferences getPreferences() {
		return prefs.getDefaultPreferences();
	}

    public void setConnectedWithTwitter(boolean value) {
        putBooleanPref(connectedWithTwitterKey, value);
    }

    public void setConnectedWithFacebook(boolean value){
        putBooleanPref(connectedWithFacebookKey, value);
    }
    
    public void setConnectedWithFoursquare(boolean value) {
        putBooleanPref(connectedWithFoursquareKey, value);
    }

    public void setConnectedWithTumblr(boolean value) {
        putBooleanPref(connectedWithTumblrKey, value);
    }

    public void setConnectedWithInstagram(boolean value) {
        putBooleanPref(connectedWithInstagramKey, value);
    }

    public boolean isConnectedWithFacebook() {
        return getBooleanPref(connectedWithFacebookKey);
    }

    public boolean isConnectedWithTwitter() {
        return getBooleanPref(connectedWithTwitterKey);
    }

    public boolean isConnectedWithTumblr() {
        return getBooleanPref(connectedWithTumblrKey);
    }

    public boolean isConnectedWithFoursquare() {
        return getBooleanPref(connectedWithFoursquareKey);
    }

    public boolean isConnectedWithInstagram() {
        return getBooleanPref(connectedWithInstagramKey);
    }

    /**
     * Shared by the connection flags and a few others; one commit per call.
     */
    private void putBooleanPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    private boolean getBooleanPref(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setShareWithTwitter(boolean shareWithTwitter) {
        getPreferences().edit().putBoolean(shareWithTwitterKey, shareWithTwitter).commit();
    }

    public void setShareWithFoursquare(boolean shareWithFoursquare) {
        getPreferences().edit().putBoolean(shareWithFoursquareKey, shareWithFoursquare).commit();
    }

    public void setShareWithTumblr(boolean shareWithTumblr) {
        getPreferences().edit().putBoolean(shareWithTumblrKey, shareWithTumblr).commit();
    }

    public void setShareWithFacebook(boolean shareWithFacebook) {
        getPreferences().edit().putBoolean(shareWithFacebookKey, shareWithFacebook).commit();
    }

    public void setShareWithInstagram(boolean shareWithInstagram) {
        getPreferences().edit().putBoolean(shareWithInstagramKey, shareWithInstagram).commit();
    }

    public boolean isShareWithFoursquare() {
        return getPreferences().getBoolean(shareWithFoursquareKey, false);
    }

    public boolean isShareWithTwitter() {
        return getPreferences().getBoolean(shareWithTwitterKey, false);
    }

    public boolean isShareWithTumblr() {
        return getPreferences().getBoolean(shareWithTumblrKey, false);
    }

    public boolean isShareWithFacebook() {
        return getPreferences().getBoolean(shareWithFacebookKey, false);
    }

    public boolean isShareWithInstagram() {
        return getPreferences().getBoolean(shareWithInstagramKey, false);
    }

    public String getFacebookAccessToken() {
        return getPreferences().getString(facebookAccessTokenKey, null);
    }

    public String getInstagramAccessToken() {
        return getPreferences().getString(instagramAccessTokenKey, null);
    }

    public String getFoursquareAccessToken() {
        return getPreferences().getString(foursquareAccessTokenKey, null);
    }

    public long getFacebookAccessExpires() {
        // -1 when no expiry was ever stored.
        return getPreferences().getLong(facebookAccessExpiresKey, -1);
    }

    public void setFacebookAccess(@Nullable String token, long expiresTimestamp) {
        // Token and expiry go in one commit, so a reader never sees a new token with an old
        // expiry.
        getPreferences().edit().putString(facebookAccessTokenKey, token).putLong(facebookAccessExpiresKey, expiresTimestamp).commit();
    }

    public void setInstagramAccessToken(@Nullable String token) {
        getPreferences().edit().putString(instagramAccessTokenKey, token).commit();
    }

    public void setFoursquareAccessToken(@Nullable String token) {
        getPreferences().edit().putString(foursquareAccessTokenKey, token).commit();
    }

    public String getFacebookName() {
        return getPreferences().getString(facebookNameKey, null);
    }

    public String getTwitterName() {
        return getPreferences().getString(twitterNameKey, null);
    }

    public String getTwitterId() {
        return getPreferences().getString(twitterIdKey, null);
    }

    public String getFoursquareName() {
        return getPreferences().getString(foursquareNameKey, null);
    }

    public void setFacebookName(@Nullable String name) {
        getPreferences().edit().putString(facebookNameKey, name).commit();
    }

    public void setTwitterName(@Nullable String name) {
        getPreferences().edit().putString(twitterNameKey, name).commit();
    }

    public void setTwitterId(@Nullable String id) {
        getPreferences().edit().putString(twitterIdKey, id).commit();
    }

    public void setFoursquareName(@Nullable String name) {
        getPreferences().edit().putString(foursquareNameKey, name).commit();
    }

    public boolean isSettingsUploading() {
        return getPreferences().getBoolean(settingsUploadingKey, false);
    }

    public void setSettingsUploading(boolean uploading) {
        getPreferences().edit().putBoolean(settingsUploadingKey, uploading).commit();
    }

    public boolean isSettingAutomaticDistance() {
        return getPreferences().getBoolean(settingAutomaticDistanceKey, false);
    }

	/**
	 * With null settings, nothing is written but SettingsUpdatedEvent is still posted with null.
	 * Otherwise the names are overwritten only when non-null and the gender only when not blank,
	 * so a partial answer keeps the stored values. A failed commit throws before the nux flag,
	 * phone or event are handled.
	 */
	public void updateSettings(SettingsResponse.Settings settings) throws UserSessionException {
		if(settings != null) {
			SharedPreferences.Editor editor = getPreferences().edit();
            // ambientDistanceMoments is a Boolean; the null check guards the unboxing, and null is
            // stored as false. The key is written on every non-null call, which hasSavedSettings
            // relies on.
            editor.putBoolean(settingAutomaticDistanceKey, (settings.getAppSettings().sharing.ambientDistanceMoments != null) && settings.getAppSettings().sharing.ambientDistanceMoments);
            if(settings.user_first_name != null) {
				editor.putString(firstNameKey, settings.user_first_name);
			}
			if(settings.user_last_name != null) {
				editor.putString(lastNameKey, settings.user_last_name);
			}
			if(StringUtils.isNotBlank(settings.user_gender)) {
				editor.putString(genderKey, settings.user_gender);
			}
			if(!editor.commit()) {
				throw new UserSessionException("Unable to write to shared preferences");
			}
		}
        // Runs only after the first commit succeeded; this second commit's result is not checked.
        if(settings != null) {
            saveRunNuxAndPhone(settings);
        }
        EventBus.getDefault().post(new SettingsUpdatedEvent(settings));
	}

    private void saveRunNuxAndPhone(SettingsResponse.Settings settings) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // run_nux null gives false. user_phone is stored even when null, and a null value passed
        // to putString removes the entry, so getPhoneNumber then returns null.
        editor.putBoolean(runNuxKey, settings.run_nux != null && settings.run_nux);
        editor.putString(phoneNumberKey, settings.user_phone);
        editor.commit();
    }

    public boolean shouldRunNux() {
        return getPreferences().getBoolean(runNuxKey, false);
    }

    public String getPhoneNumber() {
        return getPreferences().getString(phoneNumberKey, null);
    }

    public int getNumMoments() {
        // -1 when the count was never stored.
        return getPreferences().getInt(numMomentsKey, -1);
    }

    public void setNumMoments(int numMoments) {
        getPreferences().edit().putInt(numMomentsKey, numMoments).commit();
    }

    /**
     * Null when no version was stored. The dot is escaped because split takes a regex; "3.2.1"
     * gives {3, 2, 1}. A part that is not a plain integer, such as "2b", makes parseInt throw
     * NumberFormatException out of this method.
     */
    public int[] getVersionParts() {
        int[] versionParts = null;
        final String versionString = getPreferences().getString(VERSION, null);
        if(versionString != null) {
            final String[] splitVersion = versionString.split("\\.");
            versionParts = new int[splitVersion.length];
            for(int i = 0; i < splitVersion.length; ++i) {
                versionParts[i] = Integer.parseInt(splitVersion[i]);
            }
        }
        return versionParts;
    }

    public void updateVersion() {
        // The manifest's version name is written as is; getVersionParts parses it later.
        final String versionString = VersionUtil.getVersionNameFromManifest(context);
        getPreferences().edit().putString(VERSION, versionString).commit();
    }

    public List<String> getFacebookInvitees() {
        try {
            // The list is kept as one JSON array string; a missing key reads as "[]" and yields an
            // empty list. The returned list is a fresh parse, so changing it stores nothing until
            // it is written back as addFacebookInvitee does.
            return new ObjectMapper().readValue(getPreferences().getString(facebookInviteesKey, "[]"), new TypeReference<List<String>>() { });
        } catch (IOException e) {
            throw new IllegalStateException("stored facebook invitees are no json list", e);
        }
    }

    /**
     * Read, append, write back: duplicates are not checked, so adding the same id twice stores it
     * twice.
     */
    public void addFacebookInvitee(String id) {
        List<String> invitees = getFacebookInvitees();
        invitees.add(id);
        try {
            getPreferences().edit().putString(facebookInviteesKey, new ObjectMapper().writeValueAsString(invitees)).commit();
        } catch (IOException e) {
            throw new IllegalStateException("invitees not writable as json", e);
        }
    }

    public List<String> getContactInvitees() {
        // These three pairs share getInvitees and addInvitee with their own key each.
        return getInvitees(contactInviteesKey);
    }

    public void addContactInvitee(String id) {
        addInvitee(contactInviteesKey, id);
    }

    public List<String> getTwitterInvitees() {
        return getInvitees(twitterInviteesKey);
    }

    public void addTwitterInvitee(String id) {
        addInvitee(twitterInviteesKey, id);
    }

    public List<String> getGmailInvitees() {
        return getInvitees(gmailInviteesKey);
    }

    public void addGmailInvitee(String email) {
        addInvitee(gmailInviteesKey, email);
    }

    // Stored like the facebook invitees: a JSON array of id strings under the given key.
    private List<String> getInvitees(String key) {
        try {
            return new ObjectMapper().readValue(getPreferences().getString(key, "[]"), new TypeReference<List<String>>() { });
        } catch (IOException e) {
            throw new IllegalStateException("stored invitees are no json list", e);
        }
    }

    /**
     * Same read-append-write as addFacebookInvitee; invalid stored JSON surfaces as
     * IllegalStateException from getInvitees before anything is written.
     */
    private void addInvitee(String key, String id) {
        List<String> invitees = getInvitees(key);
        invitees.add(id);
        try {
            getPreferences().edit().putString(key, new ObjectMapper().writeValueAsString(invitees)).commit();
        } catch (IOException e) {
            throw new IllegalStateException("invitees not writable as json", e);
        }
    }

    public boolean isDontShowScreenErrorDialog() {
        return getPreferences().getBoolean(dontShowScreenErrorDialogKey, false);
    }

    public void setDontShowScreenErrorDialog(boolean value) {
        getPreferences().edit().putBoolean(dontShowScreenErrorDialogKey, value).commit();
    }

    @Nullable
    public Boolean getOptedInToSendContacts() {
        // Stored as the string "true" or "false" rather than a boolean; a missing key gives null,
        // and Boolean.valueOf maps any other string to false.
        String string = getPreferences().getString(optedInToSendContactsKey, null);
        return string != null ? Boolean.valueOf(string) : null;
    }

    public void setOptedInToSendContacts(boolean optedInToSendContacts) {
        getPreferences().edit().putString(optedInToSendContactsKey, optedInToSendContacts ? "true" : "false").commit();
    }

    /**
     * The contacts-sync choice, stored as the opt-in to send contacts; null when never made.
     */
    @Nullable
    public Boolean getContactsSyncEnabled() {
        return getOptedInToSendContacts();
    }

    /**
     * The user's answer to the contacts prompt; it also marks the prompt as answered.
     */
    public void setContactsSyncEnabled(boolean enabled) {
        // Two separate commits: the choice is stored first, then the prompt is marked answered.
        setOptedInToSendContacts(enabled);
        putBooleanPref(answeredContactsPromptKey, true);
    }

    public boolean hasAnsweredContactsPrompt() {
        return getBooleanPref(answeredContactsPromptKey);
    }

    public boolean isSentContacts() {
        return getPreferences().getBoolean(sentContactsKey, false);
    }

    public void setSentContacts(boolean sentContacts) {
        getPreferences().edit().putBoolean(sentContactsKey, sentContacts).commit();
    }

    public long getLowFriendsLastSeen() {
        // 0 when never stored.
        return getPreferences().getLong(lowFriendsLastSeenKey, 0);
    }

    public void setLowFriendsLastSeen(long lowFriendsLastSeen) {
        getPreferences().edit().putLong(lowFriendsLastSeenKey, lowFriendsLastSeen).commit();
    }

    public void setPerformingPostSignUpNux(boolean value) {
        getPreferences().edit().putBoolean(isPerformingPostSignUpNuxKey, value).commit();
    }

    public boolean isPerformingPostSignUpNux() {
        return getPreferences().getBoolean(isPerformingPostSignUpNuxKey, false);
    }

    public void setAlreadyShownSimpleTutorialVersion(int alreadyShownSimpleTutorialVersion) {
        getPreferences().edit().putInt(alreadyShownSimpleTutorialVersionKey, alreadyShownSimpleTutorialVersion).commit();
    }

    public int getAlreadyShownSimpleTutorialVersion() {
        // -1 when never stored.
        return getPreferences().getInt(alreadyShownSimpleTutorialVersionKey, -1);
    }

    public void setTutorialKeyPreexisted(boolean preexisted) {
        getPreferences().edit().putBoolean(tutorialKeyPreexistedKey, preexisted).commit();
    }

    public boolean isTutorialKeyPreexisted() {
        // Defaults to true, unlike the other flags here: a missing key reads as preexisted.
        return getPreferences().getBoolean(tutorialKeyPreexistedKey, true);
    }

    public boolean isLoggedOut() {
        // Exact negation of isLoggedIn, so a session holding only a username still counts as
        // logged out.
        return !isLoggedIn();
    }

    /**
     * Whether the user works for the company, as the login answer said.
     */
    public boolean isEmployee() {
        return getPreferences().getBoolean(employeeKey, false);
    }

    public void setNuxCompleted(boolean completed) {
        getPreferences().edit().putBoolean(completedNuxKey, completed).commit();
    }

    public void setRunNux(boolean runNux) {
        getPreferences().edit().putBoolean(runNuxKey, runNux).commit();
    }

    /**
     * True while the new-user flow runs.
     */
    public boolean isInNux() {
        return getPreferences().getBoolean(inNuxKey, false);
    }

    public void setInNux(boolean inNux) {
        getPreferences().edit().putBoolean(inNuxKey, inNux).commit();
    }

    /**
     * True when the next launch is to show the splash of the new-user flow.
     */
    public boolean isSplashNuxPending() {
        return getPreferences().getBoolean(splashNuxPendingKey, false);
    }

    public void setSplashNuxPending(boolean pending) {
        getPreferences().edit().putBoolean(splashNuxPendingKey, pending).commit();
    }

    /**
     * True until the steps after a sign-up (find friends, invites) have run.
     */
    public boolean isPostNuxPending() {
        return getPreferences().getBoolean(postNuxPendingKey, false);
    }

    public void setPostNuxPending(boolean pending) {
        getPreferences().edit().putBoolean(postNuxPendingKey, pending).commit();
    }

    public boolean isFriendsNuxPending() {
        return getPreferences().getBoolean(friendsNuxPendingKey, false);
    }

    public void setFriendsNuxPending(boolean pending) {
        getPreferences().edit().putBoolean(friendsNuxPendingKey, pending).commit();
    }

    public boolean shouldRunNuxUserVerification() {
        return getPreferences().getBoolean(shouldRunNuxUserVerificationKey, false);
    }

    public void setShouldRunNuxUserVerification(boolean value) {
        getPreferences().edit().putBoolean(shouldRunNuxUserVerificationKey, value).commit();
    }

    public boolean isShowAllNotifsDisabled() {
        return getPreferences().getBoolean(showAllNotifsDisabledKey, false);
    }

    public void setShowAllNotifsDisabled(boolean disabled) {
        getPreferences().edit().putBoolean(showAllNotifsDisabledKey, disabled).commit();
    }

    /**
     * The user chose to go on although the screen of the device is not supported.
     */
    public boolean hasAcceptedUnsupportedScreenSize() {
        return getPreferences().getBoolean(acceptedUnsupportedScreenSizeKey, false);
    }

    public void setAcceptedUnsupportedScreenSize(boolean accepted) {
        getPreferences().edit().putBoolean(acceptedUnsupportedScreenSizeKey, accepted).commit();
    }

    /**
     * True from a login until the session store has taken the new credentials.
     */
    public boolean needsSync() {
        // The flag alone is not enough: with no full identity this is false even if the flag is
        // still stored as true.
        return isLoggedIn() && getPreferences().getBoolean(needsSyncKey, false);
    }

    public void markSynced() {
        getPreferences().edit().putBoolean(needsSyncKey, false).commit();
    }

    /**
     * The composite image last made to promote the user's Path, kept until the promotion screen has used it.
     */
    public String getPmpImageUri() {
        return getPreferences().getString(pmpImageUriKey, null);
    }

    public void setPmpImageUri(String pmpImageUri) {
        getPreferences().edit().putString(pmpImageUriKey, pmpImageUri).commit();
    }

    /**
     * When the moment bookmarks were last fetched, in System.nanoTime terms; -1 when never.
     */
    public long getBookmarksCreated() {
        return getPreferences().getLong(bookmarksCreatedKey, -1);
    }

    public void setBookmarksCreated() {
        // nanoTime has an arbitrary origin and is meaningful only for differences within one
        // running process, so a stamp stored by an earlier run may not compare sensibly with a
        // fresh nanoTime.
        getPreferences().edit().putLong(bookmarksCreatedKey, System.nanoTime()).commit();
    }

    /**
     * When the Gmail contacts were last fetched, in System.nanoTime terms; Long.MIN_VALUE when never.
     */
    public long getGoogleContactsFetched() {
        return getPreferences().getLong(googleContactsFetchedKey, Long.MIN_VALUE);
    }

    public void clearGoogleContactsFetched() {
        // Removing the key makes the getter return Long.MIN_VALUE again.
        getPreferences().edit().remove(googleContactsFetchedKey).commit();
    }

    public void setGoogleContactsFetched() {
        getPreferences().edit().putLong(googleContactsFetchedKey, System.nanoTime()).commit();
    }

    /**
     * Drops the state of a new-user flow in progress; the credentials stay.
     */
    public void reset() {
        // Removes the five flow flags in one commit; completedNux, runNux and
        // isPerformingPostSignUpNux are left as they are.
        getPreferences().edit()
                .remove(inNuxKey)
                .remove(splashNuxPendingKey)
                .remove(postNuxPendingKey)
                .remove(friendsNuxPendingKey)
                .remove(shouldRunNuxUserVerificationKey)
                .commit();
    }

    /**
     * lat and lng come from the parameters, not from coverInfo.geoData. coverInfo, its geoData and
     * its weather must be non-null: the builder arguments are evaluated before commit, so a null
     * throws NullPointerException and nothing is written. The creation stamp goes in the same
     * commit and marks the cache as present.
     */
    public void saveCoverInfo(CoverInfo coverInfo, float lat, float lng) {
        getPreferences().edit()
                .putFloat(coverInfoLatKey, lat)
                .putFloat(coverInfoLngKey, lng)
                .putString(coverInfoCityKey, coverInfo.geoData.city)
                .putFloat(coverInfoTempCKey, coverInfo.weather.temperatureC)
                .putFloat(coverInfoTempFKey, coverInfo.weather.temperatureF)
                .putLong(coverInfoCreatedKey, System.nanoTime())
                .commit();
    }

    public long getCoverInfoCreated() {
        // Long.MIN_VALUE when nothing was saved or after clearCoverInfoCreated.
        return getPreferences().getLong(coverInfoCreatedKey, Long.MIN_VALUE);
    }

    // Long.MIN_VALUE marks the cached cover info as absent
    public void clearCoverInfoCreated() {
        getPreferences().edit().putLong(coverInfoCreatedKey, Long.MIN_VALUE).commit();
    }

    /**
     * Presence is judged only by the creation stamp; the other keys fall back one by one, the
     * coordinates to -1, the temperatures to Integer.MIN_VALUE as a float and the city to null.
     */
    public CoverInfo getCoverInfo() {
        if(getCoverInfoCreated() == Long.MIN_VALUE) {
            return null;
        } else {
            final GeoData geoData = new GeoData();
            final SharedPreferences preferences = getPreferences();
            geoData.city = preferences.getString(coverInfoCityKey, null);
            geoData.lat = preferences.getFloat(coverInfoLatKey, -1);
            geoData.lng = preferences.getFloat(coverInfoLngKey, -1);
            final Weather weather = new Weather(preferences.getFloat(coverInfoTempCKey, Integer.MIN_VALUE),
                    preferences.getFloat(coverInfoTempFKey, Integer.MIN_VALUE));
            final CoverInfo coverInfo = new CoverInfo();
            coverInfo.geoData = geoData;
            coverInfo.weather = weather;
            return coverInfo;
        }
    }

    public void setFacebookPublishEnabled(boolean enabled) {
        putBooleanPref(facebookPublishEnabledKey, enabled);
    }

    /**
     * Whether the current user holds the premium subscription (read from the stored user).
     */
    public boolean isSubscribed() {
        // On the main thread the user comes from loadMe, elsewhere from getMe; a null user gives
        // false.
        User me = ThreadUtil.isMainThread() ? UserModel.getInstance().loadMe() : UserModel.getInstance().getMe();
        return me != null && me.isPremium();
    }

    public void setLowFriendsDialogHiddenUntil(long hiddenUntil) {
        getPreferences().edit().putLong(lowFriendsDialogHiddenUntilKey, hiddenUntil).commit();
    }

    public void setConnectedWithGmail(boolean value) {
        putBooleanPref(connectedWithGmailKey, value);
    }

    public boolean isConnectedWithGmail() {
        return getBooleanPref(connectedWithGmailKey);
    }

    public boolean isGmailConnected() {
        // Alias of isConnectedWithGmail, reading the same key.
        return isConnectedWithGmail();
    }

    public String getGmailAccessToken() {
        return getPreferences().getString(gmailAccessTokenKey, null);
    }

    public void setGmailAccessToken(@Nullable String token) {
        getPreferences().edit().putString(gmailAccessTokenKey, token).commit();
    }

    public String getGmailAccount() {
        return getPreferences().getString(gmailAccountKey, null);
    }

    public void setGmailAccount(@Nullable String account) {
        getPreferences().edit().putString(gmailAccountKey, account).commit();
    }

    /**
     * Tri-state: null when the user was never asked for the address book.
     */
    @Nullable
    public Boolean getContactsPermission() {
        // contains separates never asked, which gives null, from a stored false.
        return getPreferences().contains(contactsPermittedKey) ? getPreferences().getBoolean(contactsPermittedKey, false) : null;
    }

    public void setContactsPermitted(boolean permitted) {
        putBooleanPref(contactsPermittedKey, permitted);
    }

    public boolean isTumblrConnected() {
        // Alias of isConnectedWithTumblr.
        return isConnectedWithTumblr();
    }

    public void setFoursquareConnected(boolean value) {
        // Alias of setConnectedWithFoursquare, writing the same key.
        setConnectedWithFoursquare(value);
    }

    public void setFoursquareId(@Nullable String id) {
        getPreferences().edit().putString(foursquareIdKey, id).commit();
    }

    public void setConnectedWithWordPress(boolean value) {
        putBooleanPref(connectedWithWordPressKey, value);
    }

    public boolean isConnectedWithWordPress() {
        return getBooleanPref(connectedWithWordPressKey);
    }

    public void setWordPressValid(boolean valid) {
        // Writes the WordPress connection flag; there is no separate validity key.
        setConnectedWithWordPress(valid);
    }

    /**
     * The token is gone: the connection ends; the sharing choice stays only when keepSharing.
     */
    public void clearTumblrToken(boolean keepSharing) {
        // The connection flag is set to false in every case, and the share flag is set to false
        // only when keepSharing is false; both changes land in one commit.
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(connectedWithTumblrKey, false);
        if (!keepSharing) {
            editor.putBoolean(shareWithTumblrKey, false);
        }
        editor.commit();
    }

    public void clearTwitterToken(boolean keepSharing) {
        // Same as clearTumblrToken, and the stored name and id are removed in the same commit.
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(connectedWithTwitterKey, false)
                .remove(twitterNameKey).remove(twitterIdKey);
        if (!keepSharing) {
            editor.putBoolean(shareWithTwitterKey, false);
        }
        editor.commit();
    }

    public void clearWordPressToken(boolean keepSharing) {
        // Sets the WordPress connection flag to false through setConnectedWithWordPress.
        setConnectedWithWordPress(false);
    }

    /**
     * True once settings from the server have been written (updateSettings always writes the distance flag).
     */
    public boolean hasSavedSettings() {
        // Uses contains rather than the stored value, so a stored false still counts as saved.
        return getPreferences().contains(settingAutomaticDistanceKey);
    }

    public void setSocialImportPending(boolean pending) {
        putBooleanPref(socialImportPendingKey, pending);
    }

    /**
     * Every stored value, for the debug screen.
     */
    public Map<String, ?> getValues() {
        // Same merged map as getAllPreferences, GCM preferences included.
        return getAllPreferences();
    }

    /**
     * Takes the token out of the session for the time of a logout and drops the queued jobs; the
     * identity stays until the logout has cleaned up.
     */
    public void resetSession() {
        // Only the token is removed: isLoggedIn turns false while needsReauthentication and
        // isStoreInitialized turn true, since username and user id remain.
        getPreferences().edit().remove(TOKEN).commit();
        NormalJobManager.getInstance().resetJobs();
    }

    /**
     * A session that lost its token but still holds an identity has to log out (and in) again.
     */
    public boolean needsReauthentication() {
        // Example: token null with username "a" gives true; token null with username and user id
        // both null gives false; any stored token gives false.
        return getToken() == null && (getUsername() != null || getUserId() != null);
    }

    /**
     * Whether the session store holds an account at all.
     */
    public boolean isStoreInitialized() {
        // Either of the two identity keys is enough; the token is not consulted.
        return getUsername() != null || getUserId() != null;
    }

    /**
     * Drops the stored identity (username, messaging id, token, user id).
     */
    public void clearCredentials() {
        // Names, photo URLs, tokens of social accounts and flags stay; afterwards isLoggedIn,
        // isStoreInitialized and needsReauthentication are all false.
        getPreferences().edit().remove(usernameKey).remove(messagingIdKey).remove(TOKEN).remove(userIdKey).commit();
    }

    /**
     * Mutable carrier from an auth answer to login; the with methods return this so fields can be
     * chained, and photo URLs and the employee flag are set directly.
     */
    public static class Credentials {
		public String username;
        public String jabberId;
        public String token;
        public String userId;
        public String firstName;
		public String lastName;
        public String photoUrlSmall;
        public String photoUrlMedium;
        public boolean employee;

        public static Credentials fromAuthResponse(AuthResponse response) throws ServerResponseException {
            // Nothing is built when validate() fails. The photo URLs are filled only when a photo
            // is present; otherwise they stay null and login stores null URLs.
            if (!response.validate()) throw new ServerResponseException();
            Credentials credentials = new Credentials()
                    .withUserId(response.id)
                    .withJabberId(response.jabberId)
                    .withUsername(response.username)
                    .withFirstName(response.firstName)
                    .withLastName(response.lastName)
                    .withToken(response.oauthToken);
            credentials.employee = response.employee;
            if (response.photo != null) {
                credentials.photoUrlSmall = response.photo.getSmallUrl();
                credentials.photoUrlMedium = response.photo.getMediumUrl();
            }
            return credentials;
        }

        public Credentials withUsername(String username) {
            this.username = username;
            return this;
        }

        public Credentials withJabberId(String jabberId) {
            this.jabberId = jabberId;
            return this;
        }
        public Credentials withToken(String token) {
            this.token = token;
            return this;
        }
        public Credentials withUserId(String userId) {
            this.userId = userId;
            return this;
        }
        public Credentials withFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }
        public Credentials withLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Either all four identity fields are null or all four are set; names, photos and employee
         * are not checked. Example: username, token and user id set but jabberId null gives false,
         * and login's precondition rejects it.
         */
        final boolean isValid() {
            return (username == null && token == null && userId == null && jabberId == null) ||
                    (jabberId != null && username != null && token != null && userId != null);
        }

        @Override
        public String toString() {
            // Lists every field by reflection; login puts this text into its precondition message.
            return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
        }
	}

	/**
	 * Checked exception thrown by login and updateSettings when a preference commit returns false.
	 */
	@SuppressWarnings("serial")
	public static class UserSessionException extends Exception {
		public UserSessionException(String message) {
			super(message);
		}
		public UserSessionException(String message, Throwable e) {
			super(message, e);
		}
	}

	// Access tokens are masked
	@Override public String toString() {
		// Walks the merged map in the order of getAllPreferences. The four masked keys print
		// "****" for a non-null value; only keys present in a store appear at all, so a missing
		// token is not listed rather than printed as null.
		StringBuffer sb = new StringBuffer();
		sb.append("[ ");
		Map<String, ?> allPrefs = getAllPreferences();
		for(String key : allPrefs.keySet()) {
			sb.append(key).append("=");
            if(TOKEN.equals(key) || facebookAccessTokenKey.equals(key)
                    || instagramAccessTokenKey.equals(key) || foursquareAccessTokenKey.equals(key)) {
                sb.append(allPrefs.get(key) != null ? "****" : "null");
            } else {
                sb.append(allPrefs.get(key));
            }
			sb.append(" ");
		}
		sb.append("]");
		return sb.toString();
	}

}
