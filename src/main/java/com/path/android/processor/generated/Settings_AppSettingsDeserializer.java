/*
 * Reads a JSON object into a new SettingsResponse.Settings.AppSettings one key at a time, mapping
 * each recognised key to a boolean setter. Two static tables drive the lookup. valueAssignerMap
 * fixes each of the 21 known keys to a switch case number. internalMap remembers, for every name
 * already seen, either that number or -2 for an unknown key. Unknown keys are skipped along with
 * any nested arrays or objects, and the call returns with the parser on the object's END_OBJECT.
 */
package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Settings_AppSettingsDeserializer extends StdDeserializer<SettingsResponse.Settings.AppSettings> {
	/**
	 * A shared instance built with the private no-argument constructor; all per-call data lives in
	 * locals, so one object can serve every parse.
	 */
	public final static Settings_AppSettingsDeserializer instance = new Settings_AppSettingsDeserializer();
	
	/**
	 * A key-to-case table. Each number must equal the switch case that calls the matching setter,
	 * so adding a key means adding both an entry here and a case below.
	 */
	private static Map<String, Integer> valueAssignerMap = new HashMap<String, Integer>();
	/**
	 * A name cache filled lazily in deserialize. Because it is static, names learned while parsing
	 * one object are reused by every later call.
	 */
	private static InternalizedStringToIntMap internalMap;
	static {
		valueAssignerMap.put("path_emails_nudge", 0);
		valueAssignerMap.put("path_notifications_nudge", 1);
		valueAssignerMap.put("path_notifications_comment", 2);
		valueAssignerMap.put("path_notifications_moment", 3);
		valueAssignerMap.put("path_emails_comment", 4);
		valueAssignerMap.put("path_notifications_tagged", 5);
		valueAssignerMap.put("path_emails_emotion", 6);
		valueAssignerMap.put("path_ambient_distance_moments", 7);
		valueAssignerMap.put("inner_circle_notifications_tagged", 8);
		valueAssignerMap.put("path_emails_tagged", 9);
		valueAssignerMap.put("path_emails_moment", 10);
		valueAssignerMap.put("path_emails_friend_req", 11);
		valueAssignerMap.put("inner_circle_notifications_moment", 12);
		valueAssignerMap.put("path_sound_effects", 13);
		valueAssignerMap.put("inner_circle_notifications_nudge", 14);
		valueAssignerMap.put("path_notifications_friend_req", 15);
		valueAssignerMap.put("path_notifications_emotion", 16);
		valueAssignerMap.put("inner_circle_notifications_comment", 17);
		valueAssignerMap.put("public", 18);
		valueAssignerMap.put("inner_circle_notifications_emotion", 19);
		valueAssignerMap.put("location_enabled", 20);
		// Created only after the table is filled, because its size argument is read from the
		// table; moved above the puts, it would receive 0.
		internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	
	private Settings_AppSettingsDeserializer() {
		super(SettingsResponse.Settings.AppSettings.class);
	}
	
	protected Settings_AppSettingsDeserializer(Class<?> vc) {
		super(vc);
	}

	protected Settings_AppSettingsDeserializer(JavaType valueType) {
		super(valueType);
	}
	
	
	/**
	 * Lets Jackson cache and reuse this deserializer, which fits because nothing from one call is
	 * kept in instance fields.
	 */
	@Override
	public boolean isCachable() {
		return true;
	}
	
	@Override
	public SettingsResponse.Settings.AppSettings deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		SettingsResponse.Settings.AppSettings result = null;
		int assignerKey;
		
		// The parser must already sit on the value's first token. A JSON null gives a null
		// AppSettings rather than an empty one.
		JsonToken t = jp.getCurrentToken();
		if(t == JsonToken.VALUE_NULL)
			return null;
		if(t != JsonToken.START_OBJECT)
			throw ctxt.wrongTokenException(jp, t, "Settings_AppSettingsDeserializer should start with START_OBJECT token");
		result = new SettingsResponse.Settings.AppSettings();

		// Each pass consumes one key and its value; the only normal exit is the END_OBJECT check
		// below.
		while (true) {
			t = jp.nextToken();
			// A null token means the input ended inside the object, for example {"public": true
			// with no closing brace.
			if (t == null) {
				throw ctxt.endOfInputException(SettingsResponse.Settings.AppSettings.class);
			}
			if (t != JsonToken.FIELD_NAME) {
				if (t == JsonToken.END_OBJECT)
					return result;
				throw ctxt.wrongTokenException(jp, t, "this should be a field name token");
			}
			
			// -1: name not cached yet; -2: cached as unknown field
			assignerKey = internalMap.get(jp.getCurrentName());
			if(assignerKey == -1) {
				// On the first sight of a name, it is looked up in the fixed table: "public" gives
				// 18, while an unknown "theme" gives -2. Either result is cached, so later objects
				// with that name skip this branch.
				assignerKey = valueAssignerMap.get(jp.getCurrentName()) != null ? valueAssignerMap.get(jp.getCurrentName()) : -2;
				internalMap.put(jp.getCurrentName(), assignerKey);
			}
			
			// Moves onto the value token. t is kept for the default branch, which must know
			// whether the value opens a structure.
			t = jp.nextToken();
			switch (assignerKey) {
				case 0:
					// getValueAsBoolean coerces rather than rejects: true, a non-zero integer or
					// the string "true" give true, while false, null, 0 or "yes" give false.
					// Because it returns a primitive, the setter always receives a definite value.
					result.setPathEmailsNudge(jp.getValueAsBoolean());
		   			break;
				case 1:
					result.setPathNotificationsNudge(jp.getValueAsBoolean());
		   			break;
				case 2:
					result.setPathNotificationsComment(jp.getValueAsBoolean());
		   			break;
				case 3:
					result.setPathNotificationsMoment(jp.getValueAsBoolean());
		   			break;
				case 4:
					result.setPathEmailsComment(jp.getValueAsBoolean());
		   			break;
				case 5:
					result.setPathNotificationsTagged(jp.getValueAsBoolean());
		   			break;
				case 6:
					result.setPathEmailsEmotion(jp.getValueAsBoolean());
		   			break;
				case 7:
					result.setPathAmbientDistanceMoments(jp.getValueAsBoolean());
		   			break;
				case 8:
					result.setInnerCircleNotificationsTagged(jp.getValueAsBoolean());
		   			break;
				case 9:
					result.setPathEmailsTagged(jp.getValueAsBoolean());
		   			break;
				case 10:
					result.setPathEmailsMoment(jp.getValueAsBoolean());
		   			break;
				case 11:
					result.setPathEmailsFriendReq(jp.getValueAsBoolean());
		   			break;
				case 12:
					result.setInnerCircleNotificationsMoment(jp.getValueAsBoolean());
		   			break;
				case 13:
					result.setSoundEffects(jp.getValueAsBoolean());
		   			break;
				case 14:
					result.setInnerCircleNotificationsNudge(jp.getValueAsBoolean());
		   			break;
				case 15:
					result.setPathNotificationsFriendReq(jp.getValueAsBoolean());
		   			break;
				case 16:
					result.setPathNotificationsEmotion(jp.getValueAsBoolean());
		   			break;
				case 17:
					result.setInnerCircleNotificationsComment(jp.getValueAsBoolean());
		   			break;
				case 18:
					result.setPublic(jp.getValueAsBoolean());
		   			break;
				case 19:
					result.setInnerCircleNotificationsEmotion(jp.getValueAsBoolean());
		   			break;
				case 20:
					result.setLocationEnabled(jp.getValueAsBoolean());
		   			break;
				// Unknown keys (-2) land here. A scalar value was already consumed by the
				// nextToken above. An array or object needs skipChildren, which moves the parser
				// to its matching end token so the next pass reads the following key.
				default:
					switch (t) {
						case START_ARRAY:
						case START_OBJECT:
							jp.skipChildren();
					}
					break;
			}
		}
	}
	
}
