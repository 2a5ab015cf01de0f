/*
 * Holds a user's account settings as they are read from and written to JSON through the Parser and
 * Unparser callbacks. The parser calls parse once per key, with the key available from getName.
 * Each parse method either stores the value and returns true, or returns false for a key it does
 * not handle. Settings carries profile data, linked-service tokens and birthday parts, and it owns
 * an AppSettings that splits preference flags between a Sharing section and a Messaging section.
 * unparse walks the same tree outward, and birthday values pass through getters that turn a
 * cleared birthday into zeros.
 */
package com.path.server.path.response2;

import com.path.base.App;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.views.observable.DateObserver;
import com.path.server.path.model2.Features;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Top level of the response: three plain strings beside one nested settings object. parse and
 * unparse handle all four under the same key names.
 */
public class SettingsResponse extends BaseSettingsResponse {
    /**
     * Starts as an empty Settings, so getSettings has an object to return before any settings key
     * is parsed. A parsed settings key or setSettings replaces this instance.
     */
    private Settings settings = new Settings();

    /**
     * Left null when the key is absent from the input. unparse still hands the null to writeField.
     */
    public String language;
    public String locale;
    public String timezone;

    @Override
    public Settings getSettings() {
        return settings;
    }

    /**
     * A settings key replaces the whole Settings instance rather than merging into it, so values
     * set on the old instance before parsing are dropped. Returning false reports that the key was
     * not consumed.
     */
    @Override
    public boolean parse(Parser inspector) {
        switch (inspector.getName()) {
            case "settings":
                settings = inspector.readObject(Settings.class);
                break;
            case "language":
                language = inspector.getString();
                break;
            case "locale":
                locale = inspector.getString();
                break;
            case "timezone":
                timezone = inspector.getString();
                break;
            default:
                // Unknown keys are not passed to a superclass here, unlike Settings.parse, which
                // hands its leftovers to BaseSettings.
                return false;
        }
        return true;
    }

    /**
     * Writes the three strings, then the settings object under the settings key, which mirrors the
     * readObject call in parse.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("language", language)
                .writeField("locale", locale)
                .writeField("timezone", timezone)
                .writeField("settings", settings);
    }

    /**
     * Flat settings record in which most JSON keys map one-to-one onto public fields. The birth
     * fields keep a cached date in step, and app preferences live in the nested appSettings.
     * Because the fields are public, callers can write them directly, which skips the
     * birthday-cache resets done in parse.
     */
    public static class Settings extends BaseSettings {
        /**
         * Fixed stream identifier for Java serialization. Changing it makes previously serialized
         * instances fail to deserialize.
         */
        private static final long serialVersionUID = 7346408526105723952L;
        // Marker for a birthday the user cleared; the birth fields are then written as 0.


        public String facebook_id;
        public String facebook_token;
        public String facebook_token_expires;
        public String gmail_token;
        /**
         * Read with readStringList instead of getString, so it holds a list or stays null when
         * absent.
         */
        public List<String> facebook_token_scope;
        public String user_gender;
        public String tumblr_token_secret;
        public String current_network_info;
        public String twitter_token_secret;
        public String user_primary_email;
        public String wordPressAccessToken;
        public String tumblr_id;
        public String install_info;
        public String instagram_token;
        public String twitter_username;
        public String foursquare_token;
        public String wordPressBlogId;
        public String twitter_token;
        public String wordPressBlogUrl;
        public String twitter_id;
        public String user_first_name;
        public String wordPressTokenType;
        public String tumblr_token;
        /**
         * Filled from the user_phone_number key, not from a key matching the field name.
         */
        public String user_phone;
        /**
         * Boxed so an absent run_nux key stays null, which is distinct from an explicit false.
         */
        public Boolean run_nux;
        public String user_last_name;
        public String user_info;
        public String user_url;
        public String install_id;
        /**
         * Boxed birth parts: null means the key never arrived, while 0 is what clearBirthday
         * stores in each of them.
         */
        public Integer birthYear;
        public Integer birthDate;
        public Integer birthMonth;
        /**
         * Cache built from the birth parts by getBirthdayAsDate, or the CLEAR_BIRTHDAY marker,
         * which is compared by identity. Parsing any birth key resets it to null so the next read
         * rebuilds it.
         */
        private DateObserver.TheDate birthday;
        public String _id;
        /**
         * Read as a string list. unparse in this class writes current_network_info but not this
         * list.
         */
        public List<String> network_info;

        /**
         * Starts as an empty AppSettings so the delegating getters below can reach its sections
         * before any app_settings key is parsed. A parsed app_settings object replaces it whole.
         */
        private AppSettings appSettings = new AppSettings();

        /**
         * Stays null until a features key is parsed or setFeatures is called; getFeatures supplies
         * a default on first read.
         */
        private Features features;

        @Override
        public String getUserPrimaryEmail() {
            return user_primary_email;
        }

        @Override
        public String getFacebookToken() {
            return facebook_token;
        }

        @Override
        public String getFacebookTokenExpires() {
            return facebook_token_expires;
        }

        @Override
        public List<String> getFacebookTokenScope() {
            return facebook_token_scope;
        }

        @Override
        public String getFoursquareToken() {
            return foursquare_token;
        }

        @Override
        public String getInstagramToken() {
            return instagram_token;
        }

        public void setInstagramToken(String instagramToken) {
            instagram_token = instagramToken;
        }

        @Override
        public String getTumblrId() {
            return tumblr_id;
        }

        @Override
        public String getTumblrToken() {
            return tumblr_token;
        }

        @Override
        public String getTumblrTokenSecret() {
            return tumblr_token_secret;
        }

        @Override
        public String getTwitterToken() {
            return twitter_token;
        }

        @Override
        public String getTwitterTokenSecret() {
            return twitter_token_secret;
        }

        @Override
        public String getWordPressAccessToken() {
            return wordPressAccessToken;
        }

        @Override
        public String getWordPressBlogId() {
            return wordPressBlogId;
        }

        @Override
        public String getWordPressBlogUrl() {
            return wordPressBlogUrl;
        }

        @Override
        public String getWordPressTokenType() {
            return wordPressTokenType;
        }

        @Override
        public AppSettings getAppSettings() {
            return appSettings;
        }

        /**
         * Reads the flag from the Sharing section. Messaging.soundEffects is a separate value
         * parsed from messaging_sound_effects and is not consulted here.
         */
        public Boolean getSoundEffects() {
            return appSettings.sharing.soundEffects;
        }

        /**
         * Handles the flat keys of the settings object. Several JSON keys differ from the field
         * names: the wordpress_* keys fill camelCase fields, and user_phone_number fills
         * user_phone. Keys not listed fall through to BaseSettings.parse, whose result is returned
         * unchanged.
         */
        @Override
        public boolean parse(Parser inspector) throws IOException {
            switch (inspector.getName()) {
                case "_id":
                    _id =  inspector.getString();
                    break;
                case "facebook_id":
                    facebook_id = inspector.getString();
                    break;
                case "facebook_token":
                    facebook_token = inspector.getString();
                    break;
                case "facebook_token_expires":
                    facebook_token_expires = inspector.getString();
                    break;
                case "facebook_token_scope":
                    facebook_token_scope = inspector.readStringList();
                    break;
                case "features":
                    // Replaces any default Features that getFeatures may already have created.
                    features = inspector.readObject(Features.class);
                    break;
                case "install_id":
                    install_id = inspector.getString();
                    break;
                case "install_info":
                    install_info = inspector.getString();
                    break;
                case "network_info":
                    network_info = inspector.readStringList();
                    break;
                case "current_network_info":
                    current_network_info = inspector.getString();
                    break;
                case "gmail_token":
                    gmail_token = inspector.getString();
                    break;
                case "user_gender":
                    user_gender = inspector.getString();
                    break;
                case "user_url":
                    user_url = inspector.getString();
                    break;
                case "tumblr_token_secret":
                    tumblr_token_secret = inspector.getString();
                    break;
                case "twitter_token_secret":
                    twitter_token_secret = inspector.getString();
                    break;
                case "user_primary_email":
                    user_primary_email = inspector.getString();
                    break;
                // JSON key in snake case; the field and its getter use camelCase, and unparse
                // writes the same snake-case key back.
                case "wordpress_access_token":
                    wordPressAccessToken = inspector.getString();
                    break;
                case "twitter_username":
                    twitter_username = inspector.getString();
                    break;
                case "instagram_token":
                    instagram_token = inspector.getString();
                    break;
                case "tumblr_id":
                    tumblr_id = inspector.getString();
                    break;
                case "foursquare_token":
                    foursquare_token = inspector.getString();
                    break;
                case "wordpress_blog_id":
                    wordPressBlogId = inspector.getString();
                    break;
                case "twitter_token":
                    twitter_token = inspector.getString();
                    break;
                case "wordpress_blog_url":
                    wordPressBlogUrl = inspector.getString();
                    break;
                case "twitter_id":
                    twitter_id = inspector.getString();
                    break;
                case "user_first_name":
                    user_first_name = inspector.getString();
                    break;
                case "wordpress_token_type":
                    wordPressTokenType = inspector.getString();
                    break;
                case "app_settings":
                    // Replaces the whole AppSettings, so flags set on the previous instance
                    // through setters are lost.
                    appSettings = inspector.readObject(AppSettings.class);
                    break;
                case "tumblr_token":
                    tumblr_token = inspector.getString();
                    break;
                case "run_nux":
                    run_nux = inspector.getBoolean();
                    break;
                case "user_last_name":
                    user_last_name = inspector.getString();
                    break;
                case "user_info":
                    user_info = inspector.getString();
                    break;
                case "user_phone_number":
                    user_phone = inspector.getString();
                    break;
                // Each birth key resets the cached birthday, which also ends a cleared state. For
                // example, after clearBirthday, parsing user_birth_year 1990 leaves month and day
                // at 0, and getBirthYear then returns 1990 instead of the marker's 0.
                case "user_birth_year":
                    birthYear = inspector.getInt();
                    birthday = null;
                    break;
                case "user_birth_month":
                    birthMonth = inspector.getInt();
                    birthday = null;
                    break;
                case "user_birth_date":
                    birthDate = inspector.getInt();
                    birthday = null;
                    break;
                default:
                    // The superclass decides for every remaining key, and its true or false is
                    // passed straight back.
                    return super.parse(inspector);
            }
            return true;
        }

        /**
         * Birth parts are written through getBirthYear, getBirthMonth and getBirthDate so the
         * cleared-marker check applies to the output. app_settings goes out under one key, and
         * AppSettings.unparse writes it in nested form even if it was read from flat keys.
         */
        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Called before the chained writes, so the base fields are handed to the unparser
            // ahead of this class's fields.
            super.unparse(unparser);
            unparser.writeField("facebook_id", facebook_id)
                .writeField("facebook_token", facebook_token)
                .writeField("facebook_token_expires", facebook_token_expires)
                .writeField("facebook_token_scope", facebook_token_scope)
                .writeField("user_gender", user_gender)
                .writeField("gmail_token", gmail_token)
                .writeField("tumblr_token_secret", tumblr_token_secret)
                .writeField("current_network_info", current_network_info)
                .writeField("twitter_token_secret", twitter_token_secret)
                .writeField("install_id", install_id)
                .writeField("user_primary_email", user_primary_email)
                .writeField("wordpress_access_token", wordPressAccessToken)
                .writeField("tumblr_id", tumblr_id)
                .writeField("install_info", install_info)
                .writeField("instagram_token", instagram_token)
                .writeField("twitter_username", twitter_username)
                .writeField("foursquare_token", foursquare_token)
                .writeField("wordpress_blog_id", wordPressBlogId)
                .writeField("twitter_token", twitter_token)
                .writeField("wordpress_blog_url", wordPressBlogUrl)
                .writeField("user_birth_year", getBirthYear())
                .writeField("user_birth_month", getBirthMonth())
                .writeField("user_birth_date", getBirthDate())
                .writeField("twitter_id", twitter_id)
                .writeField("user_first_name", user_first_name)
                .writeField("wordpress_token_type", wordPressTokenType)
                .writeField("tumblr_token", tumblr_token)
                .writeField("run_nux", run_nux)
                .writeField("user_last_name", user_last_name)
                .writeField("user_info", user_info)
                .writeField("user_url", user_url)
                .writeField("app_settings", appSettings)
            ;
        }

        /**
         * Builds the date lazily once both month and day are present, and substitutes 1000 when
         * the year is missing. For example, month 5, day 12 and no year give TheDate(1000, 5, 12).
         * The result stays cached in birthday until a birth key is parsed or setBirthdayFromDate
         * runs. A cleared birthday returns null, and so does a missing month or day, because
         * birthday is then still null.
         */
        public DateObserver.TheDate getBirthdayAsDate() {
            if (birthday == null && birthMonth != null && birthDate != null) {
                birthday = new DateObserver.TheDate(
                        (birthYear == null) ? 1000 : birthYear,
                        birthMonth,
                        birthDate);
            }
            return birthday == CLEAR_BIRTHDAY ? null : birthday;
        }

        /**
         * Copies year, month and day into the boxed fields and caches the given object itself,
         * which also replaces the cleared marker. A null argument throws NullPointerException at
         * the first field read, before anything is assigned.
         */
        public void setBirthdayFromDate(DateObserver.TheDate birthday) {
            birthYear = birthday.year;
            birthMonth = birthday.month;
            this.birthday = birthday;
            this.birthDate = birthday.day;
        }

        /**
         * Stores zeros in the raw fields as well as the marker in the cache, so code reading the
         * public fields directly also sees 0. After this call, getBirthdayAsDate returns null
         * until a birth key is parsed or setBirthdayFromDate is called.
         */
        public void clearBirthday() {
            birthday = CLEAR_BIRTHDAY;
            birthYear = 0;
            birthMonth = 0;
            birthDate = 0;
        }

        /**
         * Returns 0 while the birthday is cleared; otherwise it returns the stored year, which is
         * null if no year was ever parsed or set.
         */
        public Integer getBirthYear() {
            return birthday == CLEAR_BIRTHDAY ? Integer.valueOf(0) : (birthYear == null ? null : birthYear);
        }

        /**
         * Same rule as getBirthYear, applied to the month.
         */
        public Integer getBirthMonth() {
            return birthday == CLEAR_BIRTHDAY ? Integer.valueOf(0) : (birthMonth == null ? null : birthMonth);
        }

        /**
         * Same rule as getBirthYear, applied to the day of the month.
         */
        public Integer getBirthDate() {
            return birthday == CLEAR_BIRTHDAY ? Integer.valueOf(0) : (birthDate == null ? null : birthDate);
        }

        /**
         * Fills install_id with the analytics device id for the application context and sets
         * install_info to an empty string. unparse writes both back.
         */
        public void setInstallData() {
            install_id = AnalyticsReporter.getInstance().getDeviceId(App.getAppContext());
            install_info = "";
        }

        /**
         * Creates and keeps a default Features on first call when none was parsed or set, so the
         * result is never null. A later features key or setFeatures replaces it.
         */
        public Features getFeatures() {
            if (features == null) {
                features = new Features();
            }
            return features;
        }

        /**
         * Groups preference flags into a Sharing section and a Messaging section, both created
         * empty when the object is built. The object accepts nested messaging and sharing objects
         * or flat keys on input, and most accessors below read or write Sharing fields directly.
         */
        public static class AppSettings implements JsonSerializable, Serializable {
            private static final long serialVersionUID = 1342408526105727953L;

            public Sharing sharing = new Sharing();
            public Messaging messaging = new Messaging();

            public Boolean getLocationEnabled() {
                return sharing.locationEnabled;
            }

            public void setLocationEnabled(Boolean locationEnabled) {
                sharing.locationEnabled = locationEnabled;
            }

            /**
             * A nested messaging or sharing object replaces that section whole, which drops values
             * that earlier flat keys put there. For any other key, Sharing.parse runs first and
             * Messaging.parse runs only if it returned false. The two sections share no key, so
             * each flat key lands in exactly one of them, and false comes back only when neither
             * section knows the key.
             */
            @Override
            public boolean parse(Parser inspector) {
                switch (inspector.getName()) {
                    case "messaging":
                        messaging = inspector.readObject(Messaging.class);
                        return true;

                    case "sharing":
                        sharing = inspector.readObject(Sharing.class);
                        return true;

                    // Flat keys are handed to the sharing and messaging sections.
                    default: return sharing.parse(inspector) || messaging.parse(inspector);
                }
            }

            /**
             * Always writes the nested form, messaging before sharing, so settings that were read
             * from flat keys come back out grouped by section.
             */
            @Override
            public void unparse(Unparser unparser) throws IOException {
                unparser.writeField("messaging", messaging)
                        .writeField("sharing", sharing);
            }

            /**
             * Each accessor from here to the end of the class reads or writes one Sharing field.
             * Names with Path drop that prefix, and InnerCircle maps to the ic-prefixed fields;
             * for example, getInnerCircleNotificationsNudge reads icNotificationsNudge.
             */
            public Boolean getPathEmailsNudge() {
                return sharing.emailsNudge;
            }

            public void setPathEmailsNudge(Boolean emailsNudge) {
                sharing.emailsNudge = emailsNudge;
            }

            public Boolean getPathNotificationsNudge() {
                return sharing.notificationsNudge;
            }

            public void setPathNotificationsNudge(Boolean notificationsNudge) {
                sharing.notificationsNudge = notificationsNudge;
            }

            public Boolean getPathNotificationsComment() {
                return sharing.notificationsComment;
            }

            public void setPathNotificationsComment(Boolean notificationsComment) {
                sharing.notificationsComment = notificationsComment;
            }

            public Boolean getPathNotificationsMoment() {
                return sharing.notificationsMoment;
            }

            public void setPathNotificationsMoment(Boolean notificationsMoment) {
                sharing.notificationsMoment = notificationsMoment;
            }

            public Boolean getPathEmailsComment() {
                return sharing.emailsComment;
            }

            public void setPathEmailsComment(Boolean emailsComment) {
                sharing.emailsComment = emailsComment;
            }

            public Boolean getPathNotificationsTagged() {
                return sharing.notificationsTagged;
            }

            public void setPathNotificationsTagged(Boolean notificationsTagged) {
                sharing.notificationsTagged = notificationsTagged;
            }

            public Boolean getPathEmailsEmotion() {
                return sharing.emailsEmotion;
            }

            public void setPathEmailsEmotion(Boolean emailsEmotion) {
                sharing.emailsEmotion = emailsEmotion;
            }

            public Boolean getPathAmbientDistanceMoments() {
                return sharing.ambientDistanceMoments;
            }

            public void setPathAmbientDistanceMoments(Boolean ambientDistanceMoments) {
                sharing.ambientDistanceMoments = ambientDistanceMoments;
            }

            public Boolean getInnerCircleNotificationsTagged() {
                return sharing.icNotificationsTagged;
            }

            public void setInnerCircleNotificationsTagged(Boolean icNotificationsTagged) {
                sharing.icNotificationsTagged = icNotificationsTagged;
            }

            public Boolean getPathEmailsTagged() {
                return sharing.emailsTagged;
            }

            public void setPathEmailsTagged(Boolean emailsTagged) {
                sharing.emailsTagged = emailsTagged;
            }

            public Boolean getPathEmailsMoment() {
                return sharing.emailsMoment;
            }

            public void setPathEmailsMoment(Boolean emailsMoment) {
                sharing.emailsMoment = emailsMoment;
            }

            public Boolean getPathEmailsFriendReq() {
                return sharing.emailsFriendReq;
            }

            public void setPathEmailsFriendReq(Boolean emailsFriendReq) {
                sharing.emailsFriendReq = emailsFriendReq;
            }

            public Boolean getInnerCircleNotificationsMoment() {
                return sharing.icNotificationsMoment;
            }

            public void setInnerCircleNotificationsMoment(Boolean icNotificationsMoment) {
                sharing.icNotificationsMoment = icNotificationsMoment;
            }

            public Boolean getSoundEffects() {
                return sharing.soundEffects;
            }

            public void setSoundEffects(Boolean soundEffects) {
                sharing.soundEffects = soundEffects;
            }

            public Boolean getInnerCircleNotificationsNudge() {
                return sharing.icNotificationsNudge;
            }

            public void setInnerCircleNotificationsNudge(Boolean icNotificationsNudge) {
                sharing.icNotificationsNudge = icNotificationsNudge;
            }

            public Boolean getPathNotificationsFriendReq() {
                return sharing.notificationsFriendReq;
            }

            public void setPathNotificationsFriendReq(Boolean notificationsFriendReq) {
                sharing.notificationsFriendReq = notificationsFriendReq;
            }

            public Boolean getPathNotificationsEmotion() {
                return sharing.notificationsEmotion;
            }

            public void setPathNotificationsEmotion(Boolean notificationsEmotion) {
                sharing.notificationsEmotion = notificationsEmotion;
            }

            public Boolean getInnerCircleNotificationsComment() {
                return sharing.icNotificationsComment;
            }

            public void setInnerCircleNotificationsComment(Boolean icNotificationsComment) {
                sharing.icNotificationsComment = icNotificationsComment;
            }

            /**
             * Returns the boxed flag, which is null when the public key was never parsed or set.
             */
            public Boolean isPublic() {
                return sharing.isPublic;
            }

            public void setPublic(Boolean isPublic) {
                sharing.isPublic = isPublic;
            }

            public Boolean getInnerCircleNotificationsEmotion() {
                return sharing.icNotificationsEmotion;
            }

            public void setInnerCircleNotificationsEmotion(Boolean icNotificationsEmotion) {
                sharing.icNotificationsEmotion = icNotificationsEmotion;
            }
        }

        /**
         * Replaces the section that the delegating getters below read. Passing null makes those
         * getters and getSoundEffects throw NullPointerException.
         */
        public void setAppSettings(AppSettings appSettings) {
            this.appSettings = appSettings;
        }

        /**
         * Stores the day only and leaves the cached birthday as it is, so getBirthdayAsDate keeps
         * returning a date built earlier. After clearBirthday, setBirthDate(12) still leaves
         * getBirthDate returning 0, because the marker remains in place.
         */
        public void setBirthDate(Integer birthDate) {
            this.birthDate = birthDate;
        }

        /**
         * Same as setBirthDate, for the month: the cache and any cleared marker are left
         * untouched.
         */
        public void setBirthMonth(Integer birthMonth) {
            this.birthMonth = birthMonth;
        }

        public String getCurrentNetworkInfo() {
            return current_network_info;
        }

        public void setCurrentNetworkInfo(String current_network_info) {
            this.current_network_info = current_network_info;
        }

        public String getFacebookId() {
            return facebook_id;
        }

        public void setFacebookId(String facebook_id) {
            this.facebook_id = facebook_id;
        }

        public void setFacebookToken(String facebook_token) {
            this.facebook_token = facebook_token;
        }

        public void setFacebookTokenExpires(String facebook_token_expires) {
            this.facebook_token_expires = facebook_token_expires;
        }

        public void setFacebookTokenScope(List<String> facebook_token_scope) {
            this.facebook_token_scope = facebook_token_scope;
        }

        public void setFeatures(Features features) {
            this.features = features;
        }

        public void setFoursquareToken(String foursquare_token) {
            this.foursquare_token = foursquare_token;
        }

        public String getGmailToken() {
            return gmail_token;
        }

        public void setGmailToken(String gmail_token) {
            this.gmail_token = gmail_token;
        }

        /**
         * Null until an install_id key is parsed or setInstallData fills it.
         */
        public String getInstallId() {
            return install_id;
        }

        public String getInstallInfo() {
            return install_info;
        }

        public void setNetworkInfo(List<String> network_info) {
            this.network_info = network_info;
        }

        /**
         * Shortcuts for callers holding only Settings. Each one goes through the AppSettings
         * accessor for the matching Sharing field of the current appSettings.
         */
        public Boolean getPathNotificationsMoment() {
            return appSettings.getPathNotificationsMoment();
        }

        public Boolean getPathNotificationsNudge() {
            return appSettings.getPathNotificationsNudge();
        }

        public Boolean getPathNotificationsEmotion() {
            return appSettings.getPathNotificationsEmotion();
        }

        public Boolean getPathNotificationsTagged() {
            return appSettings.getPathNotificationsTagged();
        }

        public Boolean getPathNotificationsComment() {
            return appSettings.getPathNotificationsComment();
        }

        public Boolean getPathNotificationsFriendReq() {
            return appSettings.getPathNotificationsFriendReq();
        }

        public Boolean getPathEmailsComment() {
            return appSettings.getPathEmailsComment();
        }

        public Boolean getPathEmailsEmotion() {
            return appSettings.getPathEmailsEmotion();
        }

        public Boolean getPathEmailsFriendReq() {
            return appSettings.getPathEmailsFriendReq();
        }

        public Boolean getPathEmailsMoment() {
            return appSettings.getPathEmailsMoment();
        }

        public Boolean getPathEmailsNudge() {
            return appSettings.getPathEmailsNudge();
        }

        public Boolean getPathEmailsTagged() {
            return appSettings.getPathEmailsTagged();
        }

        /**
         * Writes through to the sharing section of the current appSettings. A later app_settings
         * parse or setAppSettings discards the value.
         */
        public void setPathAmbientDistanceMoments(Boolean ambientDistanceMoments) {
            appSettings.setPathAmbientDistanceMoments(ambientDistanceMoments);
        }

        /**
         * The one shortcut that reads the Messaging section, with a value that came from the
         * path_notifications_message key.
         */
        public Boolean getPathNotificationsMessage() {
            return appSettings.messaging.notificationsMessage;
        }

        /**
         * Null when run_nux was never parsed or set.
         */
        public Boolean getRunNux() {
            return run_nux;
        }

        public void setRunNux(Boolean run_nux) {
            this.run_nux = run_nux;
        }

        public void setTumblrId(String tumblr_id) {
            this.tumblr_id = tumblr_id;
        }

        public void setTumblrToken(String tumblr_token) {
            this.tumblr_token = tumblr_token;
        }

        public void setTumblrTokenSecret(String tumblr_token_secret) {
            this.tumblr_token_secret = tumblr_token_secret;
        }

        public String getTwitterId() {
            return twitter_id;
        }

        public void setTwitterId(String twitter_id) {
            this.twitter_id = twitter_id;
        }

        public void setTwitterToken(String twitter_token) {
            this.twitter_token = twitter_token;
        }

        public void setTwitterTokenSecret(String twitter_token_secret) {
            this.twitter_token_secret = twitter_token_secret;
        }

        public String getTwitterUsername() {
            return twitter_username;
        }

        public void setTwitterUsername(String twitter_username) {
            this.twitter_username = twitter_username;
        }

        public String getUserFirstName() {
            return user_first_name;
        }

        public void setUserFirstName(String user_first_name) {
            this.user_first_name = user_first_name;
        }

        public String getUserGender() {
            return user_gender;
        }

        public void setUserGender(String user_gender) {
            this.user_gender = user_gender;
        }

        public String getUserLastName() {
            return user_last_name;
        }

        public void setUserLastName(String user_last_name) {
            this.user_last_name = user_last_name;
        }

        /**
         * Stores the value that parse otherwise takes from user_phone_number. No getter exists in
         * this class.
         */
        public void setUserPhone(String user_phone) {
            this.user_phone = user_phone;
        }

        public void setUserPrimaryEmail(String user_primary_email) {
            this.user_primary_email = user_primary_email;
        }

        public void setWordPressAccessToken(String wordPressAccessToken) {
            this.wordPressAccessToken = wordPressAccessToken;
        }

        public void setWordPressBlogId(String wordPressBlogId) {
            this.wordPressBlogId = wordPressBlogId;
        }

        public void setWordPressBlogUrl(String wordPressBlogUrl) {
            this.wordPressBlogUrl = wordPressBlogUrl;
        }

        public void setWordPressTokenType(String wordPressTokenType) {
            this.wordPressTokenType = wordPressTokenType;
        }
    }

    /**
     * Sharing and notification preferences parsed from path_*, inner_circle_* and a few other flat
     * keys. Most flags are boxed Booleans that stay null when absent, but some fields carry
     * defaults. Both coverstory notification flags start true, the auto-play modes start at
     * wifiOnly and all, and path_video_sound_silence and mainTabIndex are primitives that start at
     * false and 0.
     */
    public static class Sharing implements JsonSerializable, Serializable {
            private static final long serialVersionUID = 451916901203739874L;
            public Boolean locationEnabled;
            public Boolean shareLocationMetadata;
            public Boolean icNotificationsComment;
            public Boolean icNotificationsEmotion;
            public Boolean icNotificationsMessage;
            public Boolean icNotificationsMoment;
            public Boolean icNotificationsNudge;
            public Boolean notificationsComment;
            public Boolean icNotificationsTagged;
            public Boolean notificationsEmotion;
            public Boolean notificationsMoment;
            public Boolean notificationsNudge;
            public Boolean notificationsSharingMessage;
            public Boolean notificationsSharingMessageSounds;
            public Boolean notificationsCoverstory = true;
            public Boolean notificationsCoverstoryEmotion = true;
            public Boolean soundEffects;
            public Boolean emailsComment;
            public Boolean emailsDigest;
            public Boolean emailsEmotion;
            public Boolean emailsFriendReq;
            public Boolean emailsMoment;
            public Boolean emailsNudge;
            public Boolean emailsShareMoment;
            public Boolean emailsTagged;
            public Boolean ambientDistanceMoments;
            public Boolean notificationsFriendReq;
            public Boolean notificationsTagged;
            public Boolean noMoreFriends;
            public Boolean onlyFriendsCanTagMe;
            public Boolean onlyFriendsCanSeeMyCoverstories;
            /**
             * Primitive, so it reads false when absent and always has a concrete value to write.
             */
            public boolean path_video_sound_silence;
            public Boolean isPublic;
            /**
             * Filled from path_photo_upload_count_limit as a boxed Integer, so it stays null when
             * absent.
             */
            public Integer pathPhotoUploadCountLimit;
            /**
             * This starting value is also passed as the second argument to AutoPlayMode.valueOf
             * when path_video_auto_play is parsed.
             */
            public AutoPlayMode inlineVideoAutoPlayMode = AutoPlayMode.wifiOnly;
            /**
             * Likewise passed to AutoPlayMode.valueOf when path_coverstory_auto_play is parsed.
             */
            public AutoPlayMode coverstoryAutoPlayMode = AutoPlayMode.all;
            /**
             * Filled from path_initial_tab_index and stored as read, with no range check in this
             * class.
             */
            public int mainTabIndex = 0;

            /**
             * Stores the value for each key it knows and returns false for every other key. That
             * false lets AppSettings.parse go on to try the same key on Messaging.
             */
            @Override
            public boolean parse(Parser inspector) {
                switch (inspector.getName()) {
                    case "no_more_friends":
                        noMoreFriends = inspector.getBoolean();
                        break;
                    case "public":
                        isPublic = inspector.getBoolean();
                        break;
                    case "path_photo_upload_count_limit":
                        pathPhotoUploadCountLimit = inspector.getInt();
                        break;
                    case "only_friends_can_tag":
                        onlyFriendsCanTagMe = inspector.getBoolean();
                        break;
                    case "only_friends_can_see_coverstory":
                        onlyFriendsCanSeeMyCoverstories = inspector.getBoolean();
                        break;
                    case "path_ambient_distance_moments":
                        ambientDistanceMoments = inspector.getBoolean();
                        break;
                    case "location_enabled":
                        locationEnabled = inspector.getBoolean();
                        break;
                    case "path_share_location_metadata":
                        shareLocationMetadata = inspector.getBoolean();
                        break;
                    case "path_notifications_friend_req":
                        notificationsFriendReq = inspector.getBoolean();
                        break;
                    case "path_notifications_moment":
                        notificationsMoment = inspector.getBoolean();
                        break;
                    case "path_notifications_comment":
                        notificationsComment = inspector.getBoolean();
                        break;
                    case "path_notifications_nudge":
                        notificationsNudge = inspector.getBoolean();
                        break;
                    case "path_notifications_sharing_message":
                        notificationsSharingMessage = inspector.getBoolean();
                        break;
                    case "path_notifications_tagged":
                        notificationsTagged = inspector.getBoolean();
                        break;
                    case "path_notifications_emotion":
                        notificationsEmotion = inspector.getBoolean();
                        break;
                    case "path_notifications_sharing_message_sounds":
                        notificationsSharingMessageSounds = inspector.getBoolean();
                        break;
                    case "path_notifications_coverstory":
                        notificationsCoverstory = inspector.getBoolean();
                        break;
                    case "path_notifications_coverstory_emotion":
                        notificationsCoverstoryEmotion = inspector.getBoolean();
                        break;
                    case "path_emails_share_moment":
                        emailsShareMoment = inspector.getBoolean();
                        break;
                    case "path_emails_moment":
                        emailsMoment = inspector.getBoolean();
                        break;
                    case "path_emails_comment":
                        emailsComment = inspector.getBoolean();
                        break;
                    case "path_emails_nudge":
                        emailsNudge = inspector.getBoolean();
                        break;
                    case "path_emails_emotion":
                        emailsEmotion = inspector.getBoolean();
                        break;
                    case "path_emails_tagged":
                        emailsTagged = inspector.getBoolean();
                        break;
                    case "path_emails_friend_req":
                        emailsFriendReq = inspector.getBoolean();
                        break;
                    case "path_emails_digest":
                        emailsDigest = inspector.getBoolean();
                        break;
                    case "path_sound_effects":
                        soundEffects = inspector.getBoolean();
                        break;
                    case "path_video_sound_silence":
                        path_video_sound_silence = inspector.getBoolean();
                        break;
                    case "path_video_auto_play":
                        // The incoming string goes through AutoPlayMode.valueOf with the field's
                        // initial value as the second argument, so the same mode is used as the
                        // starting value and as the argument here.
                        inlineVideoAutoPlayMode = AutoPlayMode.valueOf(inspector.getString(), AutoPlayMode.wifiOnly);
                        break;
                    case "path_coverstory_auto_play":
                        coverstoryAutoPlayMode = AutoPlayMode.valueOf(inspector.getString(), AutoPlayMode.all);
                        break;
                    case "path_initial_tab_index":
                        mainTabIndex = inspector.getInt();
                        break;
                    case "inner_circle_notifications_nudge":
                        icNotificationsNudge = inspector.getBoolean();
                        break;
                    case "inner_circle_notifications_message":
                        icNotificationsMessage = inspector.getBoolean();
                        break;
                    case "inner_circle_notifications_emotion":
                        icNotificationsEmotion = inspector.getBoolean();
                        break;
                    case "inner_circle_notifications_comment":
                        icNotificationsComment = inspector.getBoolean();
                        break;
                    case "inner_circle_notifications_moment":
                        icNotificationsMoment = inspector.getBoolean();
                        break;
                    case "inner_circle_notifications_tagged":
                        icNotificationsTagged = inspector.getBoolean();
                        break;

                    default:
                        return false;
                }
                return true;
            }

            /**
             * Writes the auto-play modes under the same keys that parse reads them from. The
             * primitive fields are written even when the input never contained them, as false and
             * 0.
             */
            @Override
            public void unparse(Unparser unparser) throws IOException {
                unparser.writeField("path_video_auto_play", inlineVideoAutoPlayMode)
                        .writeField("path_video_sound_silence", path_video_sound_silence)
                        .writeField("inner_circle_notifications_comment", icNotificationsComment)
                        .writeField("inner_circle_notifications_emotion", icNotificationsEmotion)
                        .writeField("inner_circle_notifications_message", icNotificationsMessage)
                        .writeField("inner_circle_notifications_moment", icNotificationsMoment)
                        .writeField("inner_circle_notifications_nudge", icNotificationsNudge)
                        .writeField("inner_circle_notifications_tagged", icNotificationsTagged)
                        .writeField("location_enabled", locationEnabled)
                        .writeField("only_friends_can_tag", onlyFriendsCanTagMe)
                        .writeField("path_ambient_distance_moments", ambientDistanceMoments)
                        .writeField("path_emails_comment", emailsComment)
                        .writeField("path_emails_digest", emailsDigest)
                        .writeField("path_emails_emotion", emailsEmotion)
                        .writeField("path_emails_friend_req", emailsFriendReq)
                        .writeField("path_emails_moment", emailsMoment)
                        .writeField("path_emails_nudge", emailsNudge)
                        .writeField("path_emails_share_moment", emailsShareMoment)
                        .writeField("path_emails_tagged", emailsTagged)
                        .writeField("path_notifications_comment", notificationsComment)
                        .writeField("path_notifications_emotion", notificationsEmotion)
                        .writeField("path_notifications_friend_req", notificationsFriendReq)
                        .writeField("path_notifications_moment", notificationsMoment)
                        .writeField("path_notifications_nudge", notificationsNudge)
                        .writeField("path_notifications_tagged", notificationsTagged)
                        .writeField("path_notifications_sharing_message", notificationsSharingMessage)
                        .writeField("path_notifications_sharing_message_sounds", notificationsSharingMessageSounds)
                        .writeField("path_notifications_coverstory", notificationsCoverstory)
                        .writeField("path_notifications_coverstory_emotion", notificationsCoverstoryEmotion)
                        .writeField("path_share_location_metadata", shareLocationMetadata)
                        .writeField("path_sound_effects", soundEffects)
                        .writeField("only_friends_can_see_coverstory", onlyFriendsCanSeeMyCoverstories)
                        .writeField("path_coverstory_auto_play", coverstoryAutoPlayMode)
                        .writeField("no_more_friends", noMoreFriends)
                        .writeField("public", isPublic)
                        .writeField("path_initial_tab_index", mainTabIndex)
                ;
            }
    }

    /**
     * Messaging preferences, read mostly from messaging_* keys plus _id, the phone-lookup opt-out
     * and two path_* keys. Every field is a boxed Boolean or a String, so each one stays null when
     * its key is absent.
     */
    public static class Messaging implements JsonSerializable, Serializable {
        private static final long serialVersionUID = -3773039257661480610L;

        public Boolean placesAllowed;
        public Boolean placesFeatureAvailable;
        public Boolean ambientLocation;
        public Boolean ambientAccepted;
        public Boolean ambientPresence;
        public Boolean ambientMusic;
        public Boolean ambientWorkout;
        public Boolean ambientTransit;
        public Boolean ambientLowBattery;
        /**
         * Filled from messaging_location_enabled and independent of Sharing.locationEnabled.
         */
        public Boolean location;
        public Boolean locationReceipt;
        public Boolean readReceipt;
        /**
         * Independent of Sharing.soundEffects, which is the flag Settings.getSoundEffects reads.
         */
        public Boolean soundEffects;
        /**
         * Holds this section's own _id key, separate from Settings._id.
         */
        public String _id;
        public Boolean optOutOfPhoneLookup;
        public Boolean notificationsMessage;
        public Boolean previewsEnabled;

        /**
         * Returns false for any key outside its list; inside AppSettings that false ends the
         * search for a flat key.
         */
        @Override
        public boolean parse(Parser inspector) {
            switch (inspector.getName()) {
                case "messaging_ambient_location":
                    ambientLocation = inspector.getBoolean();
                    break;
                case "messaging_places_allowed":
                    placesAllowed = inspector.getBoolean();
                    break;
                case "messaging_places_feature_available":
                    placesFeatureAvailable = inspector.getBoolean();
                    break;
                case "messaging_ambient_accepted":
                    ambientAccepted = inspector.getBoolean();
                    break;
                case "messaging_ambient_presence":
                    ambientPresence = inspector.getBoolean();
                    break;
                case "messaging_ambient_music":
                    ambientMusic = inspector.getBoolean();
                    break;
                case "messaging_ambient_workout":
                    ambientWorkout = inspector.getBoolean();
                    break;
                case "messaging_ambient_transit":
                    ambientTransit = inspector.getBoolean();
                    break;
                case "messaging_ambient_low_battery":
                    ambientLowBattery = inspector.getBoolean();
                    break;
                case "messaging_location_enabled":
                    location = inspector.getBoolean();
                    break;
                case "messaging_location_receipt":
                    locationReceipt = inspector.getBoolean();
                    break;
                case "messaging_read_receipt":
                    readReceipt = inspector.getBoolean();
                    break;
                case "messaging_sound_effects":
                    soundEffects = inspector.getBoolean();
                    break;
                case "_id":
                    _id = inspector.getString();
                    break;
                case "opt_out_phone_number_lookup":
                    optOutOfPhoneLookup = inspector.getBoolean();
                    break;
                case "path_notifications_message":
                    notificationsMessage = inspector.getBoolean();
                    break;
                case "path_message_previews_enabled":
                    previewsEnabled = inspector.getBoolean();
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Writes keys in alphabetical order, using the same names that parse accepts.
         */
        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("messaging_ambient_accepted", ambientAccepted)
                    .writeField("messaging_ambient_location", ambientLocation)
                    .writeField("messaging_ambient_low_battery", ambientLowBattery)
                    .writeField("messaging_ambient_music", ambientMusic)
                    .writeField("messaging_ambient_presence", ambientPresence)
                    .writeField("messaging_ambient_transit", ambientTransit)
                    .writeField("messaging_ambient_workout", ambientWorkout)
                    .writeField("messaging_location_enabled", location)
                    .writeField("messaging_location_receipt", locationReceipt)
                    .writeField("messaging_places_allowed", placesAllowed)
                    .writeField("messaging_places_feature_available", placesFeatureAvailable)
                    .writeField("messaging_read_receipt", readReceipt)
                    .writeField("messaging_sound_effects", soundEffects)
                    .writeField("opt_out_phone_number_lookup", optOutOfPhoneLookup)
                    .writeField("path_message_previews_enabled", previewsEnabled)
                    .writeField("path_notifications_message", notificationsMessage)
            ;
        }
    }

    /**
     * Replaces the whole Settings, and getSettings then returns exactly this argument, including
     * null.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }
}
