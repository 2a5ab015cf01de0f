package com.path.android.processor.generated;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.path.android.processor.helpers.InternalizedStringToIntMap;
import com.path.server.path.model2.Features;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.SettingsResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SettingsResponse_SettingsDeserializer extends StdDeserializer<SettingsResponse.Settings> {
	public static final SettingsResponse_SettingsDeserializer instance = new SettingsResponse_SettingsDeserializer();
	
	/**
	 * The numbers 0 to 30 are the case labels in deserialize, so adding a key needs both an entry
	 * here and a matching case.
	 */
	private static Map<String, Integer> valueAssignerMap;
	/**
	 * Every name met during parsing is stored here with its number, whether or not the name is
	 * known.
	 */
	private static InternalizedStringToIntMap internalMap;
	
	static {
		valueAssignerMap = new HashMap<String, Integer>();
		valueAssignerMap.put("user_gender", 0);
		valueAssignerMap.put("gmail_token", 1);
		valueAssignerMap.put("tumblr_token_secret", 2);
		valueAssignerMap.put("user_birth_date", 3);
		valueAssignerMap.put("user_phone_number", 4);
		valueAssignerMap.put("facebook_token_scope", 5);
		valueAssignerMap.put("user_networks", 6);
		valueAssignerMap.put("current_network_info", 7);
		valueAssignerMap.put("twitter_token_secret", 8);
		valueAssignerMap.put("user_primary_email", 9);
		valueAssignerMap.put("features", 10);
		valueAssignerMap.put("wordpress_access_token", 11);
		valueAssignerMap.put("tumblr_id", 12);
		valueAssignerMap.put("instagram_token", 13);
		valueAssignerMap.put("twitter_username", 14);
		valueAssignerMap.put("foursquare_token", 15);
		valueAssignerMap.put("facebook_token", 16);
		valueAssignerMap.put("wordpress_blog_id", 17);
		valueAssignerMap.put("twitter_token", 18);
		valueAssignerMap.put("network_info", 19);
		valueAssignerMap.put("wordpress_blog_url", 20);
		valueAssignerMap.put("facebook_token_expires", 21);
		valueAssignerMap.put("user_first_name", 22);
		valueAssignerMap.put("app_settings", 23);
		valueAssignerMap.put("user_birth_month", 24);
		valueAssignerMap.put("twitter_id", 25);
		valueAssignerMap.put("wordpress_token_type", 26);
		valueAssignerMap.put("tumblr_token", 27);
		valueAssignerMap.put("facebook_id", 28);
		valueAssignerMap.put("run_nux", 29);
		valueAssignerMap.put("user_last_name", 30);
		internalMap = new InternalizedStringToIntMap(valueAssignerMap.size());
	}
	
	private SettingsResponse_SettingsDeserializer() {
		super(SettingsResponse.Settings.class);
	}
	
	protected SettingsResponse_SettingsDeserializer(Class<?> p) {
		super(p);
	}
	
	protected SettingsResponse_SettingsDeserializer(JavaType p) {
		super(p);
	}
	
	@Override
	public boolean isCachable() {
		return true;
	}
	
	@Override
	public SettingsResponse.Settings deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonToken jsonToken = jp.getCurrentToken();
		// Returns null for VALUE_NULL, which is what SettingsResponseDeserializer gets when its
		// settings value is JSON null.
		if(jsonToken == JsonToken.VALUE_NULL)
			return null;
		else if(jsonToken != JsonToken.START_OBJECT)
			throw ctxt.wrongTokenException(jp, jsonToken, "SettingsResponse_SettingsDeserializer should start with START_OBJECT token");
		
		SettingsResponse.Settings o = new SettingsResponse.Settings();
		
		while(true) {
			jsonToken = jp.nextToken();
			
			if(jsonToken == null)
				throw ctxt.endOfInputException(SettingsResponse.Settings.class);
			else if(jsonToken != JsonToken.FIELD_NAME) {
				if(jsonToken != JsonToken.END_OBJECT)
					throw ctxt.wrongTokenException(jp, jsonToken, "this should be a field name token");
				
				break;
			}
			
			// A result of -1 means the name is not cached yet. Names missing from the table are
			// cached as -2, which no case matches.
			int fieldId = internalMap.get(jp.getCurrentName());
			
			if(fieldId == -1) {
				Integer valueOfKey = valueAssignerMap.get(jp.getCurrentName());
				
				fieldId = (int) (valueOfKey != null ? valueOfKey : -2);
				internalMap.put(jp.getCurrentName(), fieldId);
			}
			
			// Moves onto the value token. Every case reads from it, and the list reader is also
			// handed this token.
			jsonToken = jp.nextToken();
			
			switch(fieldId){
				case 0:
					o.setUserGender(jp.getValueAsString());
					break;
				case 1:
					o.setGmailToken(jp.getValueAsString());
					break;
				case 2:
					o.setTumblrTokenSecret(jp.getValueAsString());
					break;
				case 3:
					// getValueAsInt converts numeric text as well as numbers. JSON null, or a
					// value that cannot be converted, gives 0.
					o.setBirthDate(jp.getValueAsInt());
					break;
				case 4:
					o.setUserPhone(jp.getValueAsString());
					break;
				case 5:
					{
						// jsonToken is passed along so the list reader sees the value token the
						// parser is already on.
						o.setFacebookTokenScope(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, jsonToken));
						break;
					}
				case 6:
					// readValueAs binds the value through the parser's ObjectCodec and leaves the
					// parser on the value's last token, so the loop continues at the next key. It
					// throws if the parser has no codec.
					o.setUserNetworks(jp.readValueAs(BaseSettingsResponse.UserNetworks.class));
					break;
				case 7:
					o.setCurrentNetworkInfo(jp.getValueAsString());
					break;
				case 8:
					o.setTwitterTokenSecret(jp.getValueAsString());
					break;
				case 9:
					o.setUserPrimaryEmail(jp.getValueAsString());
					break;
				case 10:
					o.setFeatures(jp.readValueAs(Features.class));
					break;
				case 11:
					o.setWordPressAccessToken(jp.getValueAsString());
					break;
				case 12:
					o.setTumblrId(jp.getValueAsString());
					break;
				case 13:
					o.setInstagramToken(jp.getValueAsString());
					break;
				case 14:
					o.setTwitterUsername(jp.getValueAsString());
					break;
				case 15:
					o.setFoursquareToken(jp.getValueAsString());
					break;
				case 16:
					o.setFacebookToken(jp.getValueAsString());
					break;
				case 17:
					o.setWordPressBlogId(jp.getValueAsString());
					break;
				case 18:
					o.setTwitterToken(jp.getValueAsString());
					break;
				case 19:
					{
						o.setNetworkInfo(AutoGeneratedModule.deserialize_java_lang_String_List(jp, ctxt, jsonToken));
						break;
					}
				case 20:
					o.setWordPressBlogUrl(jp.getValueAsString());
					break;
				case 21:
					o.setFacebookTokenExpires(jp.getValueAsString());
					break;
				case 22:
					o.setUserFirstName(jp.getValueAsString());
					break;
				case 23:
					// This is called with the parser already on the value token, just as this
					// class's own deserialize is called from SettingsResponseDeserializer.
					o.setAppSettings(Settings_AppSettingsDeserializer.instance.deserialize(jp, ctxt));
					break;
				case 24:
					o.setBirthMonth(jp.getValueAsInt());
					break;
				case 25:
					o.setTwitterId(jp.getValueAsString());
					break;
				case 26:
					o.setWordPressTokenType(jp.getValueAsString());
					break;
				case 27:
					o.setTumblrToken(jp.getValueAsString());
					break;
				case 28:
					o.setFacebookId(jp.getValueAsString());
					break;
				case 29:
					// getValueAsBoolean gives true for JSON true and for non-zero numbers. JSON
					// null, or a value that cannot be converted, gives false.
					o.setRunNux(jp.getValueAsBoolean());
					break;
				case 30:
					o.setUserLastName(jp.getValueAsString());
					break;
				default:
					// For an unknown key, an object or array is skipped to its matching end, and a
					// scalar was already consumed above. For example,
					// {"extra":{"a":1},"run_nux":true} caches extra as -2, skips to its closing
					// brace, and on the next turn sets run_nux to true.
					switch(jsonToken){
						case START_OBJECT:
						case START_ARRAY:
							jp.skipChildren();
							break;
						default:
					}
			}
		}
		
		return o;
	}
}
