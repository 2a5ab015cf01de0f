/*
 * Writes a SettingsResponse.Settings as one flat JSON object, testing each getter in turn and
 * emitting its snake_case key only when the value is non-null, so absent settings are left out
 * instead of being written as null. Plain text values go through writeString. The birth date and
 * month, Facebook token scope, user networks, app settings and the NUX flag go through
 * writeObject, which hands them to the generator's codec to choose a serializer by their runtime
 * type.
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
 * Holds no fields, so one instance can serve every call; the four constructors only pass the
 * handled type on to StdSerializer.
 */
public class SettingsResponse_SettingsSerializer extends StdSerializer<SettingsResponse.Settings> {

	protected SettingsResponse_SettingsSerializer(Class<SettingsResponse.Settings> t) {
		super(t);
	}
	
	/**
	 * The public no-argument form, which a caller can create directly; it fixes the handled type
	 * to Settings.
	 */
	public SettingsResponse_SettingsSerializer() {
		super(SettingsResponse.Settings.class);
	}
	
	protected SettingsResponse_SettingsSerializer(JavaType type) {
		super(type);
	}
	
	/**
	 * The boolean has no effect here; it only selects the StdSerializer constructor that takes an
	 * unchecked Class<?>.
	 */
	protected SettingsResponse_SettingsSerializer(Class<?> t, boolean dummy) {
		super(t, dummy);
	}

	
	/**
	 * value must be non-null, since the first getter call would fail on null; Jackson normally
	 * writes a null value itself and does not call a serializer with it.
	 */
	@Override
	public void serialize(SettingsResponse.Settings value, JsonGenerator jgen, SerializerProvider provider)
		throws IOException, JsonGenerationException {

		// Every field sits between this start and the closing writeEndObject, so a Settings whose
		// getters all return null still yields {}.
		jgen.writeStartObject();
		// Each getter is called twice, once for the test and once for the write. The order of
		// these blocks fixes the key order in the output.
		if(value.getUserGender() != null) {
			
			jgen.writeFieldName("user_gender");
			jgen.writeString(value.getUserGender());
			
		}
		if(value.getGmailToken() != null) {
			
			jgen.writeFieldName("gmail_token");
			jgen.writeString(value.getGmailToken());
			
		}
		if(value.getTumblrTokenSecret() != null) {
			
			jgen.writeFieldName("tumblr_token_secret");
			jgen.writeString(value.getTumblrTokenSecret());
			
		}
		if(value.getBirthDate() != null) {
			
			jgen.writeFieldName("user_birth_date");
			// writeObject rather than writeString, so the value is rendered according to its own
			// type through the codec; a generator with no codec set can write only simple types
			// here.
			jgen.writeObject(value.getBirthDate());
			
		}
		if(value.getFacebookTokenScope() != null) {
			
			jgen.writeFieldName("facebook_token_scope");
			jgen.writeObject(value.getFacebookTokenScope());
			
		}
		if(value.getUserNetworks() != null) {
			
			jgen.writeFieldName("user_networks");
			jgen.writeObject(value.getUserNetworks());
			
		}
		if(value.getTwitterTokenSecret() != null) {
			
			jgen.writeFieldName("twitter_token_secret");
			jgen.writeString(value.getTwitterTokenSecret());
			
		}
		if(value.getCurrentNetworkInfo() != null) {
			
			jgen.writeFieldName("current_network_info");
			jgen.writeString(value.getCurrentNetworkInfo());
			
		}
		if(value.getInstallId() != null) {
			
			jgen.writeFieldName("install_id");
			jgen.writeString(value.getInstallId());
			
		}
		if(value.getUserPrimaryEmail() != null) {
			
			jgen.writeFieldName("user_primary_email");
			jgen.writeString(value.getUserPrimaryEmail());
			
		}
		if(value.getWordPressAccessToken() != null) {
			
			jgen.writeFieldName("wordpress_access_token");
			jgen.writeString(value.getWordPressAccessToken());
			
		}
		if(value.getTumblrId() != null) {
			
			jgen.writeFieldName("tumblr_id");
			jgen.writeString(value.getTumblrId());
			
		}
		if(value.getInstallInfo() != null) {
			
			jgen.writeFieldName("install_info");
			jgen.writeString(value.getInstallInfo());
			
		}
		if(value.getInstagramToken() != null) {
			
			jgen.writeFieldName("instagram_token");
			jgen.writeString(value.getInstagramToken());
			
		}
		if(value.getTwitterUsername() != null) {
			
			jgen.writeFieldName("twitter_username");
			jgen.writeString(value.getTwitterUsername());
			
		}
		if(value.getFoursquareToken() != null) {
			
			jgen.writeFieldName("foursquare_token");
			jgen.writeString(value.getFoursquareToken());
			
		}
		if(value.getFacebookToken() != null) {
			
			jgen.writeFieldName("facebook_token");
			jgen.writeString(value.getFacebookToken());
			
		}
		if(value.getWordPressBlogId() != null) {
			
			jgen.writeFieldName("wordpress_blog_id");
			jgen.writeString(value.getWordPressBlogId());
			
		}
		if(value.getTwitterToken() != null) {
			
			jgen.writeFieldName("twitter_token");
			jgen.writeString(value.getTwitterToken());
			
		}
		if(value.getWordPressBlogUrl() != null) {
			
			jgen.writeFieldName("wordpress_blog_url");
			jgen.writeString(value.getWordPressBlogUrl());
			
		}
		if(value.getFacebookTokenExpires() != null) {
			
			jgen.writeFieldName("facebook_token_expires");
			jgen.writeString(value.getFacebookTokenExpires());
			
		}
		if(value.getUserFirstName() != null) {
			
			jgen.writeFieldName("user_first_name");
			jgen.writeString(value.getUserFirstName());
			
		}
		if(value.getAppSettings() != null) {
			
			jgen.writeFieldName("app_settings");
			// The nested app settings are written through the codec, so their shape under
			// app_settings is decided by the serializer the codec finds for AppSettings.
			jgen.writeObject(value.getAppSettings());
			
		}
		if(value.getBirthMonth() != null) {
			
			jgen.writeFieldName("user_birth_month");
			jgen.writeObject(value.getBirthMonth());
			
		}
		if(value.getTwitterId() != null) {
			
			jgen.writeFieldName("twitter_id");
			jgen.writeString(value.getTwitterId());
			
		}
		if(value.getWordPressTokenType() != null) {
			
			jgen.writeFieldName("wordpress_token_type");
			jgen.writeString(value.getWordPressTokenType());
			
		}
		if(value.getTumblrToken() != null) {
			
			jgen.writeFieldName("tumblr_token");
			jgen.writeString(value.getTumblrToken());
			
		}
		if(value.getFacebookId() != null) {
			
			jgen.writeFieldName("facebook_id");
			jgen.writeString(value.getFacebookId());
			
		}
		if(value.getRunNux() != null) {
			
			jgen.writeFieldName("run_nux");
			jgen.writeObject(value.getRunNux());
			
		}
		if(value.getUserLastName() != null) {
			
			jgen.writeFieldName("user_last_name");
			jgen.writeString(value.getUserLastName());
			
		}
		jgen.writeEndObject();
	}
}
