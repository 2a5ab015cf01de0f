/*
 * Writes a SettingsResponse.Settings.AppSettings as a flat JSON object whose keys are the same 21
 * names Settings_AppSettingsDeserializer reads, in the order of its case numbers 0 to 20, so that
 * class can parse the output back. Each value is tested for null and left out when absent. Present
 * values are written with writeObject, leaving the generator's codec to render them.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;

/**
 * Has no fields, so a single instance can be shared; the constructors only forward the handled
 * type to StdSerializer.
 */
public class Settings_AppSettingsSerializer extends StdSerializer<SettingsResponse.Settings.AppSettings> {

	protected Settings_AppSettingsSerializer(Class<SettingsResponse.Settings.AppSettings> t) {
		super(t);
	}
	
	public Settings_AppSettingsSerializer() {
		super(SettingsResponse.Settings.AppSettings.class);
	}
	
	protected Settings_AppSettingsSerializer(JavaType type) {
		super(type);
	}
	
	protected Settings_AppSettingsSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}

	
	/**
	 * A null getter result drops the key entirely. When the output is read back, the deserializer
	 * then never calls that setter.
	 */
	@Override
	public void serialize(SettingsResponse.Settings.AppSettings value, JsonGenerator jgen, SerializerProvider provider) 
		throws IOException, JsonGenerationException {

		jgen.writeStartObject();
		if(value.getPathEmailsNudge() != null) {
			
			jgen.writeFieldName("path_emails_nudge");
			// writeObject hands the value to the codec; if the generator has no codec, only simple
			// types can be written.
			jgen.writeObject(value.getPathEmailsNudge());
			
		}
		if(value.getPathNotificationsNudge() != null) {
			
			jgen.writeFieldName("path_notifications_nudge");
			jgen.writeObject(value.getPathNotificationsNudge());
			
		}
		if(value.getPathNotificationsComment() != null) {
			
			jgen.writeFieldName("path_notifications_comment");
			jgen.writeObject(value.getPathNotificationsComment());
			
		}
		if(value.getPathNotificationsMoment() != null) {
			
			jgen.writeFieldName("path_notifications_moment");
			jgen.writeObject(value.getPathNotificationsMoment());
			
		}
		if(value.getPathEmailsComment() != null) {
			
			jgen.writeFieldName("path_emails_comment");
			jgen.writeObject(value.getPathEmailsComment());
			
		}
		if(value.getPathNotificationsTagged() != null) {
			
			jgen.writeFieldName("path_notifications_tagged");
			jgen.writeObject(value.getPathNotificationsTagged());
			
		}
		if(value.getPathEmailsEmotion() != null) {
			
			jgen.writeFieldName("path_emails_emotion");
			jgen.writeObject(value.getPathEmailsEmotion());
			
		}
		if(value.getPathAmbientDistanceMoments() != null) {
			
			jgen.writeFieldName("path_ambient_distance_moments");
			jgen.writeObject(value.getPathAmbientDistanceMoments());
			
		}
		if(value.getInnerCircleNotificationsTagged() != null) {
			
			jgen.writeFieldName("inner_circle_notifications_tagged");
			jgen.writeObject(value.getInnerCircleNotificationsTagged());
			
		}
		if(value.getPathEmailsTagged() != null) {
			
			jgen.writeFieldName("path_emails_tagged");
			jgen.writeObject(value.getPathEmailsTagged());
			
		}
		if(value.getPathEmailsMoment() != null) {
			
			jgen.writeFieldName("path_emails_moment");
			jgen.writeObject(value.getPathEmailsMoment());
			
		}
		if(value.getPathEmailsFriendReq() != null) {
			
			jgen.writeFieldName("path_emails_friend_req");
			jgen.writeObject(value.getPathEmailsFriendReq());
			
		}
		if(value.getInnerCircleNotificationsMoment() != null) {
			
			jgen.writeFieldName("inner_circle_notifications_moment");
			jgen.writeObject(value.getInnerCircleNotificationsMoment());
			
		}
		if(value.getSoundEffects() != null) {
			
			// Key and getter names differ here: getSoundEffects is written as path_sound_effects,
			// the key the deserializer maps to setSoundEffects.
			jgen.writeFieldName("path_sound_effects");
			jgen.writeObject(value.getSoundEffects());
			
		}
		if(value.getInnerCircleNotificationsNudge() != null) {
			
			jgen.writeFieldName("inner_circle_notifications_nudge");
			jgen.writeObject(value.getInnerCircleNotificationsNudge());
			
		}
		if(value.getPathNotificationsFriendReq() != null) {
			
			jgen.writeFieldName("path_notifications_friend_req");
			jgen.writeObject(value.getPathNotificationsFriendReq());
			
		}
		if(value.getPathNotificationsEmotion() != null) {
			
			jgen.writeFieldName("path_notifications_emotion");
			jgen.writeObject(value.getPathNotificationsEmotion());
			
		}
		if(value.getInnerCircleNotificationsComment() != null) {
			
			jgen.writeFieldName("inner_circle_notifications_comment");
			jgen.writeObject(value.getInnerCircleNotificationsComment());
			
		}
		// The getter is isPublic but the key is public, matching the deserializer's case 18, which
		// calls setPublic.
		if(value.isPublic() != null) {
			
			jgen.writeFieldName("public");
			jgen.writeObject(value.isPublic());
			
		}
		if(value.getInnerCircleNotificationsEmotion() != null) {
			
			jgen.writeFieldName("inner_circle_notifications_emotion");
			jgen.writeObject(value.getInnerCircleNotificationsEmotion());
			
		}
		if(value.getLocationEnabled() != null) {
			
			jgen.writeFieldName("location_enabled");
			jgen.writeObject(value.getLocationEnabled());
			
		}
		jgen.writeEndObject();
	}
}
