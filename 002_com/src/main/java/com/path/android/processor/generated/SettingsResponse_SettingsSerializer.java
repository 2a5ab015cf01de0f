/*
 * Writes a SettingsResponse.Settings as a flat JSON object of up to thirty-five user settings.
 * serialize delegates to serializeFields, which emits the start brace, one key for each property
 * whose getter returns non-null, and the end brace. Properties written with writeObject, such as
 * the path_notifications_ and path_emails_ entries, features, user_birthday, public and run_nux,
 * take their shape from the codec. Names, phone, gender, account ids and tokens are written
 * directly as strings. Key order follows the checks below, not any sorting.
 */
package com.path.android.processor.generated;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SettingsResponse;

public class SettingsResponse_SettingsSerializer extends StdSerializer<SettingsResponse.Settings> {
    public SettingsResponse_SettingsSerializer() {
        super(SettingsResponse.Settings.class);
    }

    protected SettingsResponse_SettingsSerializer(Class<SettingsResponse.Settings> t) {
        super(t);
    }

    protected SettingsResponse_SettingsSerializer(JavaType type) {
        super(type);
    }

    protected SettingsResponse_SettingsSerializer(Class<?> t, boolean dummy) {
        super(t,dummy);
    }

    @Override
    public void serialize(SettingsResponse.Settings object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        serializeFields(object, jgen, provider);
    }

    /**
     * Each getter is called twice, once for the null check and once for the value, so it has to
     * return the same result both times for the key and the value to agree. A Settings whose only
     * set property is user_gender "f" yields {"user_gender":"f"}; every unset property is dropped
     * rather than written as null.
     */
    public void serializeFields(SettingsResponse.Settings object, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeStartObject();
        if(object.getUserGender() != null) {
            jgen.writeFieldName("user_gender");
            jgen.writeString(object.getUserGender());
        }
        if(object.getPathNotificationsMessage() != null) {
            jgen.writeFieldName("path_notifications_message");
            jgen.writeObject(object.getPathNotificationsMessage());
        }
        if(object.getPathNotificationsComment() != null) {
            jgen.writeFieldName("path_notifications_comment");
            jgen.writeObject(object.getPathNotificationsComment());
        }
        if(object.getPathNotificationsMoment() != null) {
            jgen.writeFieldName("path_notifications_moment");
            jgen.writeObject(object.getPathNotificationsMoment());
        }
        if(object.getPathEmailsComment() != null) {
            jgen.writeFieldName("path_emails_comment");
            jgen.writeObject(object.getPathEmailsComment());
        }
        if(object.getPathNotificationsTagged() != null) {
            jgen.writeFieldName("path_notifications_tagged");
            jgen.writeObject(object.getPathNotificationsTagged());
        }
        if(object.getPathAmbientDistanceMoments() != null) {
            jgen.writeFieldName("path_ambient_distance_moments");
            jgen.writeObject(object.getPathAmbientDistanceMoments());
        }
        // The token, token-secret and id values of linked accounts are written with writeString,
        // so they appear as JSON strings exactly as their getters return them.
        if(object.getTumblrTokenSecret() != null) {
            jgen.writeFieldName("tumblr_token_secret");
            jgen.writeString(object.getTumblrTokenSecret());
        }
        // The token scope is the one token-related property written through writeObject, so its
        // form depends on the codec and is not forced to a string.
        if(object.getFacebookTokenScope() != null) {
            jgen.writeFieldName("facebook_token_scope");
            jgen.writeObject(object.getFacebookTokenScope());
        }
        if(object.getPathEmailsFriendReq() != null) {
            jgen.writeFieldName("path_emails_friend_req");
            jgen.writeObject(object.getPathEmailsFriendReq());
        }
        if(object.getTwitterTokenSecret() != null) {
            jgen.writeFieldName("twitter_token_secret");
            jgen.writeString(object.getTwitterTokenSecret());
        }
        if(object.getFeatures() != null) {
            jgen.writeFieldName("features");
            jgen.writeObject(object.getFeatures());
        }
        if(object.getTumblrId() != null) {
            jgen.writeFieldName("tumblr_id");
            jgen.writeString(object.getTumblrId());
        }
        if(object.getInstagramToken() != null) {
            jgen.writeFieldName("instagram_token");
            jgen.writeString(object.getInstagramToken());
        }
        if(object.getFoursquareToken() != null) {
            jgen.writeFieldName("foursquare_token");
            jgen.writeString(object.getFoursquareToken());
        }
        if(object.getFacebookToken() != null) {
            jgen.writeFieldName("facebook_token");
            jgen.writeString(object.getFacebookToken());
        }
        if(object.getPathEmailsNudge() != null) {
            jgen.writeFieldName("path_emails_nudge");
            jgen.writeObject(object.getPathEmailsNudge());
        }
        if(object.getPathNotificationsNudge() != null) {
            jgen.writeFieldName("path_notifications_nudge");
            jgen.writeObject(object.getPathNotificationsNudge());
        }
        if(object.getTwitterToken() != null) {
            jgen.writeFieldName("twitter_token");
            jgen.writeString(object.getTwitterToken());
        }
        if(object.getPathEmailsEmotion() != null) {
            jgen.writeFieldName("path_emails_emotion");
            jgen.writeObject(object.getPathEmailsEmotion());
        }
        // The token expiry is written with writeString, so it appears as a JSON string and not as
        // a JSON number.
        if(object.getFacebookTokenExpires() != null) {
            jgen.writeFieldName("facebook_token_expires");
            jgen.writeString(object.getFacebookTokenExpires());
        }
        if(object.getPathEmailsTagged() != null) {
            jgen.writeFieldName("path_emails_tagged");
            jgen.writeObject(object.getPathEmailsTagged());
        }
        if(object.getTwitterId() != null) {
            jgen.writeFieldName("twitter_id");
            jgen.writeString(object.getTwitterId());
        }
        if(object.getUserFirstName() != null) {
            jgen.writeFieldName("user_first_name");
            jgen.writeString(object.getUserFirstName());
        }
        if(object.getPathEmailsMoment() != null) {
            jgen.writeFieldName("path_emails_moment");
            jgen.writeObject(object.getPathEmailsMoment());
        }
        // getSoundEffects is stored under path_sound_effects, so this key cannot be derived from
        // the getter name.
        if(object.getSoundEffects() != null) {
            jgen.writeFieldName("path_sound_effects");
            jgen.writeObject(object.getSoundEffects());
        }
        if(object.getTumblrToken() != null) {
            jgen.writeFieldName("tumblr_token");
            jgen.writeString(object.getTumblrToken());
        }
        if(object.getPathNotificationsFriendReq() != null) {
            jgen.writeFieldName("path_notifications_friend_req");
            jgen.writeObject(object.getPathNotificationsFriendReq());
        }
        if(object.getUserPhone() != null) {
            jgen.writeFieldName("user_phone");
            jgen.writeString(object.getUserPhone());
        }
        if(object.getPathNotificationsEmotion() != null) {
            jgen.writeFieldName("path_notifications_emotion");
            jgen.writeObject(object.getPathNotificationsEmotion());
        }
        // getBirthday maps to user_birthday and goes through writeObject, so the codec, not this
        // method, decides how the birthday value is formatted.
        if(object.getBirthday() != null) {
            jgen.writeFieldName("user_birthday");
            jgen.writeObject(object.getBirthday());
        }
        if(object.getFacebookId() != null) {
            jgen.writeFieldName("facebook_id");
            jgen.writeString(object.getFacebookId());
        }
        // isPublic is compared with null, so it returns a reference type rather than a primitive;
        // its key is the bare word public.
        if(object.isPublic() != null) {
            jgen.writeFieldName("public");
            jgen.writeObject(object.isPublic());
        }
        if(object.getRunNux() != null) {
            jgen.writeFieldName("run_nux");
            jgen.writeObject(object.getRunNux());
        }
        if(object.getUserLastName() != null) {
            jgen.writeFieldName("user_last_name");
            jgen.writeString(object.getUserLastName());
        }
        jgen.writeEndObject();
    }

}
